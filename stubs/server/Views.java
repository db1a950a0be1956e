package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.DoppletServer.map;

/**
 * The JSON shapes the server stand-in answers in, as the app's response models read them (a
 * shape may carry a few more keys than one model reads, so that several models share it).
 */
final class Views {

    private Views() {
    }

    static String ago(long time) {
        long s = (System.currentTimeMillis() - time) / 1000;
        long n = s < 3600 ? s / 60 : s < 86400 ? s / 3600 : s / 86400;
        String unit = s < 3600 ? "minute" : s < 86400 ? "hour" : "day";
        return s < 60 ? "just now" : n + " " + unit + (n == 1 ? "" : "s") + " ago";
    }

    /** A person in a list: discovery, search, followers, popular profiles. */
    static Map<String, Object> person(Store st, Store.User u, Store.User viewer) {
        List<Object> topics = new ArrayList<>();
        for (int id : u.interests) {
            Store.Category c = st.categories.get(id);
            if (c != null) {
                topics.add(map("category_id", c.id, "category_name", c.name));
            }
        }
        return map("id", u.id, "username", u.username, "full_name", u.fullName, "bio_text", u.bio,
                "profile_pic", st.url(u.pic), "is_follow", String.valueOf(viewer.following.contains(u.id)),
                "is_public", u.isPublic, "answer_count", st.postsOf(u).size(), "user_bio", bio(st, u), "categories", topics);
    }

    static Map<String, Object> bio(Store st, Store.User u) {
        return map("file_name", u.bioVideo, "file_url", u.bioVideo.isEmpty() ? null : st.url(u.bioVideo), "local_file_name", "", "local_file_url", "");
    }

    /** get_profile's and edit_profile's data: the user's details, bio video and interests. */
    static Map<String, Object> profile(Store st, Store.User u, Store.User viewer) {
        List<Object> interests = new ArrayList<>();
        for (int id : u.interests) {
            if (st.categories.containsKey(id)) {
                interests.add(topic(st, st.categories.get(id), u));
            }
        }
        boolean self = u.id == viewer.id;
        Map<String, Object> details = map("id", String.valueOf(u.id), "username", u.username, "full_name", u.fullName,
                "email", self ? u.email : "", "mobile_number", self ? u.phone : "", "profile_pic", st.url(u.pic),
                "cover_pic", st.url(u.cover), "bio_text", u.bio, "website", u.website, "deep_link", st.link(u),
                "answer_count", String.valueOf(st.postsOf(u).size()), "followers_count", String.valueOf(st.followers(u).size()),
                "following_count", String.valueOf(u.following.size()), "is_follow", String.valueOf(viewer.following.contains(u.id)),
                "allow_notification_from", viewer.notifyFrom.contains(u.id),
                "is_favourite", viewer.favourites.stream().anyMatch(f -> f.target == u.id));
        return map("categories", interests, "user_bio", bio(st, u), "user_details", details);
    }

    /** A topic, with the keys of InterestModel, Topic, SuggestedTopic and search's Category. */
    static Map<String, Object> topic(Store st, Store.Category c, Store.User viewer) {
        int views = st.posts.values().stream().filter(p -> p.categories.contains(c.id)).mapToInt(p -> p.views).sum();
        return map("category_id", c.id, "category_name", c.name, "thumbnail", "", "category_image", "",
                "answers_count", st.answersIn(c), "views", views, "primary_category", viewer.primaryTopic == c.id,
                "is_follow", viewer.topics.stream().anyMatch(t -> t.target == c.id));
    }

    /**
     * A question as the asked user's lists read it (asked-you notifications, all_questions): the
     * asker is follower_id, user_name, profile_pic; the asked user is user_id.
     */
    static Map<String, Object> asked(Store st, Store.Question q) {
        Store.User asker = st.user(q.askerId);
        return map("id", q.id, "question", q.text, "category_id", "", "category_name", "", "categories", new ArrayList<>(),
                "external_link", "", "keywords", Store.split(q.keywords, ","), "hashtag", Store.split(q.keywords, ","),
                "suggested_questions", new ArrayList<>(), "notification_id", q.id, "user_id", q.askedId,
                "follower_id", q.askerId, "user_name", asker.username, "user_name_1", asker.username,
                "full_name_1", asker.fullName, "profile_pic", st.url(asker.pic), "is_public", asker.isPublic,
                "asked_time", Views.ago(q.at), "uploaded_time", "", "number_of_viewers", 0, "number_of_likes", 0,
                "asked_notify", !q.askRead);
    }

    /**
     * An answer as a PostModel, seen from the viewer and reached through question q (its own
     * question, or another one linked to it). With no post, q is a question not yet answered.
     * The answerer is user_id, ask_to_id and follower_id; the asker is ask_from_id.
     */
    static Map<String, Object> post(Store st, Store.Post p, Store.Question q, Store.User viewer) {
        Store.User owner = st.user(p != null ? p.ownerId : q.askedId);
        int mine = p == null ? 0 : p.ratings.getOrDefault(viewer.id, 0);
        int average = p == null ? 0 : (int) Math.round(p.ratings.values().stream().mapToInt(i -> i).average().orElse(0));
        Map<String, Object> question = map("id", String.valueOf(q.id), "question", p != null ? p.text : q.text,
                "old_question", p != null && !p.text.equalsIgnoreCase(q.text) ? q.text : "",
                "keywords", p != null ? p.keywords : Store.split(q.keywords, ","),
                "hashtag", p != null ? p.keywords : new ArrayList<>(),
                "suggested_questions", p != null ? p.suggested : new ArrayList<>(), "matched_words", new ArrayList<>(),
                "external_link", p != null ? p.link : "", "uploaded_time", p != null ? ago(p.at) : "",
                "number_of_viewers", String.valueOf(p != null ? p.views : 0),
                "number_of_likes", String.valueOf(p != null ? p.favouredBy.size() : 0),
                "user_id", String.valueOf(owner.id), "ask_to_id", String.valueOf(owner.id), "follower_id", String.valueOf(owner.id),
                "ask_from_id", String.valueOf(q.askerId), "user_name", owner.username, "full_name", owner.fullName,
                "full_name_1", owner.fullName, "profile_pic", st.url(owner.pic), "is_public", owner.isPublic,
                "my_ratings", mine, "average_ratings", average, "category_id", "", "category_name", "");
        List<Object> topics = new ArrayList<>();
        for (int id : p != null ? p.categories : new ArrayList<Integer>()) {
            Store.Category c = st.categories.get(id);
            if (c != null) {
                if (topics.isEmpty()) {
                    question.put("category_id", String.valueOf(c.id));
                    question.put("category_name", c.name);
                }
                topics.add(map("category_id", c.id, "category_name", c.name));
            }
        }
        question.put("categories", topics);
        boolean answered = p != null;
        boolean notifies = answered && q.askerId == viewer.id && q.askedId != viewer.id;
        return map("id", answered ? String.valueOf(p.id) : "", "file_name", answered ? p.video : "",
                "file_url", answered ? st.url(p.video) : "", "thumbnail", answered ? st.url(p.thumb) : "",
                "file_type", "video", "file_size", String.valueOf(answered ? p.size : 0),
                "local_file_name", "", "local_file_url", "", "local_thumbnail", "",
                "is_locked", String.valueOf(answered && p.locked), "is_favourite", String.valueOf(answered && p.favouredBy.contains(viewer.id)),
                "is_like", String.valueOf(mine > 0), "is_answered", String.valueOf(answered), "asked_time", ago(q.at),
                "deep_link", answered ? "http:" + st.url(p.video) : "", "notification_id", notifies ? q.id : 0,
                "answered_notify", notifies && !q.answerRead, "my_ratings", mine, "average_ratings", average,
                "ratings_count", answered ? p.ratings.size() : 0, "question", question);
    }

    /** An answer reached through its own question. */
    static Map<String, Object> post(Store st, Store.Post p, Store.User viewer) {
        return post(st, p, st.questions.get(p.questionId), viewer);
    }
}
