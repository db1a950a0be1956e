package server;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.data.POS;
import net.sf.extjwnl.data.Pointer;
import net.sf.extjwnl.data.PointerType;
import net.sf.extjwnl.data.Synset;
import net.sf.extjwnl.data.Word;
import net.sf.extjwnl.dictionary.Dictionary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.DoppletServer.map;

/**
 * Stand-in for the word service behind ApiClient.getOtherClient() ("words?ml=TEXT"): words whose
 * meaning is like the text, looked up in WordNet 3.1 (extjwnl and its packaged data). Each word
 * of the text gives the other words of its first senses and of their broader senses; a word
 * found through several words of the text ranks higher.
 */
final class Words {
    private static final int SENSES = 3;
    private static Dictionary dictionary;

    private Words() {
    }

    /** The answer to words?ml=TEXT: [{word, score}], best first. */
    static List<Map<String, Object>> like(String text) throws JWNLException {
        if (dictionary == null) {
            dictionary = Dictionary.getDefaultResourceInstance();
        }
        String[] tokens = text.toLowerCase().split("[^a-z'-]+");
        Set<String> own = new HashSet<>(Arrays.asList(tokens));
        Map<String, Integer> scores = new LinkedHashMap<>();
        for (String token : tokens) {
            if (token.length() < 3) {
                continue;
            }
            for (POS pos : POS.getAllPOS()) {
                IndexWord entry = dictionary.lookupIndexWord(pos, token);
                if (entry == null) {
                    continue;
                }
                own.add(entry.getLemma());
                List<Synset> senses = entry.getSenses();
                for (int i = 0; i < Math.min(SENSES, senses.size()); i++) {
                    add(scores, senses.get(i), 100 - 20 * i);
                    for (PointerType type : new PointerType[]{PointerType.HYPERNYM, PointerType.SIMILAR_TO}) {
                        for (Pointer pointer : senses.get(i).getPointers(type)) {
                            add(scores, pointer.getTargetSynset(), 50 - 10 * i);
                        }
                    }
                }
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        scores.entrySet().stream().filter(e -> !own.contains(e.getKey()))
                .sorted((a, b) -> b.getValue() - a.getValue()).limit(100)
                .forEach(e -> out.add(map("word", e.getKey(), "score", e.getValue())));
        return out;
    }

    private static void add(Map<String, Integer> scores, Synset synset, int score) {
        for (Word w : synset.getWords()) {
            scores.merge(w.getLemma().replace('_', ' ').toLowerCase(), score, Integer::sum);
        }
    }
}
