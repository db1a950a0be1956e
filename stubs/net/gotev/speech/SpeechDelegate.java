package net.gotev.speech;

import java.util.List;

/**
 * Stand-in for the Android Speech library's SpeechDelegate (the library is not served): told how
 * a {@link Speech#startListening(SpeechDelegate)} goes.
 */
public interface SpeechDelegate {

    /** The recogniser is ready and listening. */
    void onStartOfSpeech();

    void onSpeechRmsChanged(float value);

    /** The words heard so far. */
    void onSpeechPartialResults(List<String> results);

    /** The text heard; empty when listening ended without a result (an error or silence). */
    void onSpeechResult(String result);
}
