package server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The server stand-in's data: users, sessions, codes, follows, topics, questions, answers and
 * reports, kept in memory; the uploaded files are kept in the data folder.
 */
final class Store {
    static final int PAGE = 10;
    /** The standard topics every server starts with. */
    static final String[] STANDARD_TOPICS = {"Sports", "Music", "Food", "Travel", "Technology", "Fashion", "Fitness", "Business"};
    /** The coach-mark flags, in the order of update_user_meta_data's type 0 to 8. */
    static final String[] COACH_MARKS = {"fav_profile", "fav_topic", "feed", "personal_profile", "multiple_fav",
            "first_notification", "help_center", "edit_button", "delete_merge"};
    static final String[] NOTIFY_FLAGS = {"notify_answered_questions", "notify_asked_questions", "notify_unanswered_questions",
            "notify_followings_posts", "notify_recommendations", "notify_follow_people"};

    static final class User {
        int id, primaryTopic, logins;
        String email = "", phone = "", username = "", fullName = "", password = "", bio = "", website = "";
        String pic = "", cover = "", bioVideo = "", provider = "", uid = "", deviceType = "", deviceToken = "";
        boolean isPublic = true, online;
        final List<Integer> interests = new ArrayList<>();
        final Set<Integer> following = new LinkedHashSet<>(), notifyFrom = new HashSet<>(), blocked = new HashSet<>();
        /** Favourite users and followed topics, in the user's order. */
        final List<Ref> favourites = new ArrayList<>(), topics = new ArrayList<>();
        final Map<String, Boolean> flags = new HashMap<>();
    }

    /** An entry of an ordered list: its own id and the id of what it points at. */
    static final class Ref {
        final int id, target;

        Ref(int id, int target) {
            this.id = id;
            this.target = target;
        }
    }

    static final class Category {
        int id, ownerId;
        String name;
    }

    /**
     * A question asked by askerId to askedId (the same user for a question one uploads oneself).
     * postId is its answer (0 while unanswered). The flags are its notifications: askRead for the
     * asked user's inbox, answerRead/answerSeen/answerHidden for the asker's "you asked" list.
     */
    static final class Question {
        int id, askerId, askedId, postId;
        String text = "", keywords = "";
        long at = System.currentTimeMillis();
        boolean seen, deleted, askRead, answerRead, answerSeen, answerHidden;
    }

    /** An answer: a video by ownerId to its question. */
    static final class Post {
        int id, questionId, ownerId, views;
        String text = "", link = "", video = "", thumb = "";
        long size, at = System.currentTimeMillis(), updated = at;
        boolean locked;
        List<Integer> categories = new ArrayList<>();
        List<String> keywords = new ArrayList<>(), suggested = new ArrayList<>();
        final Map<Integer, Integer> ratings = new HashMap<>();
        final Set<Integer> favouredBy = new HashSet<>();
    }

    final File dir;
    int port;
    private int nextId = 1;
    private final Random random = new SecureRandom();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    /** Codes sent, by purpose ("signup:EMAIL", "reset:ID", "change:ID", "contact:ID"). */
    final Map<String, String> codes = new HashMap<>();
    final Set<String> verifiedEmails = new HashSet<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Integer, Question> questions = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    /** The help-center account the operator runs, made at the start; its password is set by a reset. */
    final User help = new User();

    Store(File dir, String helpUser) throws IOException {
        this.dir = dir;
        Files.createDirectories(dir.toPath());
        for (String name : STANDARD_TOPICS) {
            category(name, 0);
        }
        help.id = id();
        help.username = helpUser;
        help.fullName = "Help Center";
        help.email = helpUser + "@example.com";
        users.put(help.id, help);
    }

    int id() {
        return nextId++;
    }

    User user(int id) {
        return users.get(id);
    }

    User userByToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User byEmail(String email) {
        return users.values().stream().filter(u -> !email.trim().isEmpty() && u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    User byPhone(String phone) {
        return users.values().stream().filter(u -> !phone.trim().isEmpty() && u.phone.equals(phone.trim())).findFirst().orElse(null);
    }

    User byUsername(String name) {
        return users.values().stream().filter(u -> !name.trim().isEmpty() && u.username.equalsIgnoreCase(name.trim())).findFirst().orElse(null);
    }

    String newToken(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u.id);
        return token;
    }

    /** Makes a code for the purpose and prints it, as a real server would mail or text it. */
    String sendCode(String purpose, String to) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(purpose, code);
        System.out.println("[server] verification code for " + to + ": " + code);
        return code;
    }

    /** True when the code is the one sent for the purpose; it is then used up. */
    boolean useCode(String purpose, String code) {
        if (code.trim().isEmpty() || !code.trim().equals(codes.get(purpose))) {
            return false;
        }
        codes.remove(purpose);
        return true;
    }

    /** Keeps an uploaded file in the data folder and returns its name. */
    String save(DoppletServer.Part part) throws IOException {
        String ext = part.fileName.replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
        String name = "f" + id() + ext;
        Files.write(new File(dir, name).toPath(), part.data);
        return name;
    }

    /** The address the app is handed for a kept file: without scheme, the callers put one in front. */
    String url(String file) {
        return file.isEmpty() ? "" : "//localhost:" + port + "/files/" + file;
    }

    /** The link a user's profile is shared with: it names the user, as an answer's names its video. */
    String link(User u) {
        return u.username.isEmpty() ? "" : "http://localhost:" + port + "/users/" + u.username;
    }

    /**
     * The app release that the operators published, as the update check reads it: the version
     * code and the message on the two lines of the data folder's file android_release; "0" and
     * no message when there is none.
     */
    Map<String, Object> release() throws IOException {
        File f = new File(dir, "android_release");
        List<String> lines = f.isFile() ? Files.readAllLines(f.toPath()) : new ArrayList<>();
        return DoppletServer.map("android_version", lines.isEmpty() ? "0" : lines.get(0).trim(),
                "android_alert_message", lines.size() < 2 ? "" : lines.get(1).trim());
    }

    Category category(String name, int ownerId) {
        Category c = new Category();
        c.id = id();
        c.name = name.trim();
        c.ownerId = ownerId;
        categories.put(c.id, c);
        return c;
    }

    /** The standard topic or the user's own topic of that name, made if there is none. */
    Category categoryNamed(String name, User owner) {
        for (Category c : categories.values()) {
            if (c.name.equalsIgnoreCase(name.trim()) && (c.ownerId == 0 || c.ownerId == owner.id)) {
                return c;
            }
        }
        return category(name, owner.id);
    }

    boolean blockedBetween(User a, User b) {
        return a.blocked.contains(b.id) || b.blocked.contains(a.id);
    }

    /** Whether the viewer may see the owner's answers: own, public or followed, and not blocked. */
    boolean canSee(User viewer, User owner) {
        return owner != null && !blockedBetween(viewer, owner)
                && (owner.id == viewer.id || owner.isPublic || viewer.following.contains(owner.id));
    }

    List<User> followers(User u) {
        return users.values().stream().filter(f -> f.following.contains(u.id)).collect(Collectors.toList());
    }

    /** Everyone but the viewer and those blocked either way, most followed first. */
    List<User> others(User viewer) {
        return users.values().stream().filter(u -> u.id != viewer.id && !blockedBetween(viewer, u))
                .sorted(Comparator.comparingInt((User u) -> -followers(u).size()).thenComparingInt(u -> -postsOf(u).size()))
                .collect(Collectors.toList());
    }

    List<Post> postsOf(User u) {
        return posts.values().stream().filter(p -> p.ownerId == u.id).collect(Collectors.toList());
    }

    /** Answers the viewer may see, newest first. */
    List<Post> visiblePosts(User viewer) {
        List<Post> list = posts.values().stream().filter(p -> canSee(viewer, user(p.ownerId))).collect(Collectors.toList());
        list.sort(Comparator.comparingLong((Post p) -> -p.updated));
        return list;
    }

    long answersIn(Category c) {
        return posts.values().stream().filter(p -> p.categories.contains(c.id)).count();
    }

    Question ask(User asker, User asked, String text, String keywords) {
        Question q = new Question();
        q.id = id();
        q.askerId = asker.id;
        q.askedId = asked.id;
        q.text = text.trim();
        q.keywords = keywords;
        q.seen = asker.id == asked.id;
        questions.put(q.id, q);
        return q;
    }

    /** Questions asked to the user by others and not yet answered nor deleted, newest first. */
    List<Question> inbox(User u) {
        List<Question> list = questions.values().stream().filter(q -> q.askedId == u.id && q.askerId != u.id
                && q.postId == 0 && !q.deleted && !blockedBetween(u, user(q.askerId))).collect(Collectors.toList());
        list.sort(Comparator.comparingLong((Question q) -> -q.at));
        return list;
    }

    /** Questions the user asked others, as in the "you asked" list, newest first. */
    List<Question> asked(User u) {
        List<Question> list = questions.values().stream().filter(q -> q.askerId == u.id && q.askedId != u.id
                && !q.deleted && !q.answerHidden && user(q.askedId) != null).collect(Collectors.toList());
        list.sort(Comparator.comparingLong((Question q) -> -q.at));
        return list;
    }

    static List<Integer> ids(String text) {
        List<Integer> out = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(text);
        while (m.find()) {
            out.add(Integer.parseInt(m.group()));
        }
        return out;
    }

    /** The non-empty trimmed pieces of text between the separators (a regex). */
    static List<String> split(String text, String separator) {
        List<String> out = new ArrayList<>();
        for (String s : text.split(separator)) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** The words of the query (two letters or more) found in the texts; all of them match an empty query. */
    static List<String> matched(String query, String... texts) {
        String hay = String.join(" ", texts).toLowerCase();
        List<String> out = new ArrayList<>();
        for (String w : query.toLowerCase().split("[^\\p{L}\\p{N}']+")) {
            if (w.length() > 1 && hay.contains(w) && !out.contains(w)) {
                out.add(w);
            }
        }
        return out;
    }
}
