package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static server.DoppletServer.fail;
import static server.DoppletServer.map;
import static server.DoppletServer.ok;
import static server.DoppletServer.page;

/**
 * The server stand-in's paths about questions and answers: asking, the inbox and notifications,
 * posting and editing answers (their videos kept as files), merging, deleting, the answer lists,
 * the feed, favourites, ratings, views and searches.
 */
final class PostApi {

    private PostApi() {
    }

    static void register(DoppletServer s) {
        Store st = s.store;
        s.route("question_submit_after_search", true, r -> {
            Store.User to = st.user(r.i("user_id", -1));
            if (to == null) {
                return fail("This user has been deleted.");
            }
            if (st.blockedBetween(r.me, to)) {
                return fail("You can't ask " + to.username + " a question.");
            }
            if (r.s("question").trim().isEmpty()) {
                return fail("Please enter a question.");
            }
            Store.Question q = st.ask(r.me, to, r.s("question"), r.s("keywords"));
            Store.Question same = st.questions.get(r.i("question_id", -1));
            if (same != null && same.postId != 0 && same.askedId == to.id && to != r.me) {
                q.postId = same.postId;
            }
            return ok("Your question has been sent.", null);
        });
        s.route("all_questions", true, r -> {
            List<Store.Question> followers = st.inbox(r.me);
            List<Store.Question> uploaded = st.questions.values().stream().filter(q -> q.askerId == r.me.id
                    && q.askedId == r.me.id && q.postId == 0 && !q.deleted).collect(Collectors.toList());
            if (r.p.containsKey("type")) {
                List<Store.Question> list = r.s("type").equals("uploaded") ? uploaded
                        : r.s("type").equals("followers") ? followers : new ArrayList<>();
                return ok(list.stream().map(q -> inboxRow(st, q)).collect(Collectors.toList()));
            }
            int unseenFollowers = (int) followers.stream().filter(q -> !q.seen).count();
            int unseenUploaded = (int) uploaded.stream().filter(q -> !q.seen).count();
            return ok(map("follower_questions", followers.stream().map(q -> inboxRow(st, q)).collect(Collectors.toList()),
                    "bulk_questions", uploaded.stream().map(q -> inboxRow(st, q)).collect(Collectors.toList()),
                    "general_questions", new ArrayList<>(), "followers_q_count", unseenFollowers,
                    "bulk_q_count", unseenUploaded, "general_q_count", 0, "total_count", unseenFollowers + unseenUploaded));
        });
        s.route("get_notifications", true, r -> {
            Map<String, Object> data = map();
            if (r.b("is_follower_questions")) {
                data.put("notifications", page(st.inbox(r.me), r, data).stream()
                        .map(q -> map("question", Views.asked(st, q))).collect(Collectors.toList()));
                data.put("can_create", true);
            } else {
                data.put("notifications", page(st.asked(r.me), r, data).stream()
                        .map(q -> Views.post(st, st.posts.get(q.postId), q, r.me)).collect(Collectors.toList()));
            }
            return ok(data);
        });
        s.route("search_you_asked_notifications", true, r -> {
            List<Store.Question> found = new ArrayList<>();
            for (Store.Question q : st.asked(r.me)) {
                Store.Post p = st.posts.get(q.postId);
                Store.User to = st.user(q.askedId);
                if (!Store.matched(r.s("search_text"), q.text, p == null ? "" : p.text, to.username, to.fullName).isEmpty()) {
                    found.add(q);
                }
            }
            Map<String, Object> data = map();
            data.put("notifications", page(found, r, data).stream()
                    .map(q -> Views.post(st, st.posts.get(q.postId), q, r.me)).collect(Collectors.toList()));
            return ok(data);
        });
        s.route("update_read_notifications", true, r -> {
            int id = r.i("notification_id", 0);
            String flag = r.s("flag");
            for (Store.Question q : st.questions.values()) {
                if (id != 0 && q.id != id) {
                    continue;
                }
                if (flag.equals("asked_notify") && q.askedId == r.me.id) {
                    q.askRead = true;
                } else if (flag.equals("answered_notify") && q.askerId == r.me.id) {
                    q.answerRead = true;
                    q.answerSeen = true;
                } else if (flag.equals("answered_tab_notify") && q.askerId == r.me.id && q.postId != 0) {
                    q.answerSeen = true;
                }
            }
            return ok(null);
        });
        s.route("delete_notification", true, r -> {
            Store.Question q = st.questions.get(r.i("notification_id", -1));
            if (q == null || q.askerId != r.me.id) {
                return fail("This notification no longer exists.");
            }
            q.answerHidden = true;
            return ok("Notification deleted.", null);
        });
        s.route("unread_notification_available", true, r -> {
            int from = r.i("user_id", 0);
            boolean answers = st.asked(r.me).stream().anyMatch(q -> q.postId != 0 && !q.answerSeen && (from == 0 || q.askedId == from));
            boolean asked = st.inbox(r.me).stream().anyMatch(q -> !q.askRead);
            return ok(map("is_unread_answer", answers, "is_unread_notifications", asked));
        });
        s.route("unanswered_count", true, r -> ok(map("unanswered_questions_count", unseen(st, r.me))));
        s.route("update_unread_questions_count", true, r -> {
            for (Store.Question q : st.questions.values()) {
                boolean mine = q.askedId == r.me.id && q.postId == 0;
                boolean uploaded = q.askerId == r.me.id;
                if (mine && (uploaded ? r.s("flag").equals("uploaded") : r.s("flag").equals("followers"))) {
                    q.seen = true;
                }
            }
            return ok(map("total_count", unseen(st, r.me)));
        });
        s.route("delete_post", true, r -> {
            Store.Post p = st.posts.get(r.i("post_id", -1));
            if (!r.b("delete_question") && p != null && p.ownerId == r.me.id) {
                st.posts.remove(p.id);
                for (Store.Question q : st.questions.values()) {
                    if (q.postId == p.id) {
                        q.postId = 0;
                        q.deleted |= q.id == p.questionId && q.askerId == q.askedId;
                    }
                }
                return ok("Your answer has been deleted.", null);
            }
            int deleted = 0;
            for (int id : Store.ids(r.s("question_id"))) {
                Store.Question q = st.questions.get(id);
                if (q != null && q.askedId == r.me.id && q.postId == 0) {
                    q.deleted = true;
                    deleted++;
                }
            }
            return deleted > 0 ? ok("Question deleted.", null) : fail("This question no longer exists.");
        });
        s.route("link_question", true, r -> {
            Store.Question root = st.questions.get(r.i("root_question_id", -1));
            Store.Post p = root == null ? null : st.posts.get(root.postId);
            if (p == null || p.ownerId != r.me.id) {
                return fail("Please choose one of your answers.");
            }
            for (int id : Store.ids(r.s("link_question_id"))) {
                Store.Question q = st.questions.get(id);
                if (q != null && q.askedId == r.me.id && q.postId == 0) {
                    q.postId = p.id;
                    q.seen = true;
                }
            }
            return ok("These questions have been successfully merged.", null);
        });
        s.route("edit_question", true, r -> answer(st, r, st.questions.get(r.i("question_id", -1))));
        s.route("add_question_with_answer", true, r -> {
            if (r.s("question").trim().isEmpty() || !r.files.containsKey("avatar")) {
                return fail("Please add a question and its video.");
            }
            return answer(st, r, st.ask(r.me, r.me, r.s("question"), r.s("keywords")));
        });
        s.route("answered_questions", true, r -> {
            Store.User u = r.s("user_id").trim().isEmpty() ? r.me : st.user(r.i("user_id", -1));
            if (u == null) {
                return fail("This user has been deleted.");
            }
            List<Store.Post> list = st.canSee(r.me, u) ? st.postsOf(u) : new ArrayList<>();
            int topic = r.i("category_id", 0);
            list.removeIf(p -> topic != 0 && !p.categories.contains(topic));
            list.sort(order(r.s("order")));
            return posts(st, r, list, "answered_questions");
        });
        s.route("category_wise_questions", true, r -> {
            Store.User u = r.s("user_id").trim().isEmpty() ? r.me : st.user(r.i("user_id", -1));
            if (u == null) {
                return fail("This user has been deleted.");
            }
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (Store.Post p : st.canSee(r.me, u) ? st.postsOf(u) : new ArrayList<Store.Post>()) {
                p.categories.forEach(c -> counts.merge(c, 1, Integer::sum));
            }
            List<Object> topics = new ArrayList<>();
            counts.forEach((id, n) -> topics.add(map("category_id", String.valueOf(id), "category_name",
                    st.categories.get(id).name, "total_answered", String.valueOf(n), "category_image", "")));
            return ok(map("categories", topics));
        });
        s.route("search_questions", true, r -> {
            Store.User u = st.user(r.i("influencer_id", -1));
            List<Store.Post> list = u == null || !st.canSee(r.me, u) ? new ArrayList<>() : st.postsOf(u);
            return search(st, r, list, "answered_questions");
        });
        s.route("search_my_answered_questions", true, r -> {
            List<Store.Post> found = st.postsOf(r.me).stream().filter(p -> r.s("search_text").trim().isEmpty()
                    || !Store.matched(r.s("search_text"), p.text, String.join(" ", p.keywords)).isEmpty()).collect(Collectors.toList());
            Map<String, Object> data = map();
            data.put("answered_questions", page(found, r, data).stream()
                    .map(p -> map("question", Views.post(st, p, r.me).get("question"))).collect(Collectors.toList()));
            return ok(data);
        });
        s.route("users_feed", true, r -> {
            List<Store.Post> list = st.visiblePosts(r.me).stream()
                    .filter(p -> r.me.following.contains(p.ownerId)).collect(Collectors.toList());
            Map<String, Object> data = st.release();
            data.putAll(map("can_create", true, "following_count", r.me.following.size(), "unanswered_questions_count", unseen(st, r.me)));
            data.put("after_suggested", page(list, r, data).stream().map(p -> Views.post(st, p, r.me)).collect(Collectors.toList()));
            return ok(data);
        });
        s.route("favourite_posts_list", true, r -> posts(st, r, st.visiblePosts(r.me).stream()
                .filter(p -> p.favouredBy.contains(r.me.id)).collect(Collectors.toList()), "favourite_questions"));
        s.route("marked_posts", true, r -> {
            Store.Post p = st.posts.get(r.i("post_id", -1));
            if (p == null) {
                return fail("This answer has been deleted.");
            }
            int stars = r.i("ratings", -1);
            if (stars > 0) {
                p.ratings.put(r.me.id, Math.min(5, stars));
            } else if (stars == 0) {
                p.ratings.remove(r.me.id);
            }
            if (!r.s("is_favourite").isEmpty()) {
                if (r.b("is_favourite")) {
                    p.favouredBy.add(r.me.id);
                } else {
                    p.favouredBy.remove(r.me.id);
                }
            }
            double average = p.ratings.values().stream().mapToInt(i -> i).average().orElse(0);
            return ok(map("average_ratings", (int) Math.round(average), "ratings_count", p.ratings.size()));
        });
        s.route("increment_view_count", true, r -> {
            Store.Post p = st.posts.get(r.i("post_id", -1));
            if (p == null) {
                return fail("This answer has been deleted.");
            }
            p.views++;
            Map<String, Object> out = ok(null);
            out.put("can_view", true);
            out.put("considered_daily", true);
            return out;
        });
        s.route("question_answered_push_notifications", true, r -> {
            Store.Post p = st.posts.get(r.i("post_id", -1));
            Store.Question q = st.questions.get(r.i("question_id", -1));
            if (p == null || !st.canSee(r.me, st.user(p.ownerId))) {
                return fail("This answer has been deleted.");
            }
            return ok(Views.post(st, p, q != null && q.postId == p.id ? q : st.questions.get(p.questionId), r.me));
        });
    }

    /** Posts or replaces the caller's answer to question q (the video in part "avatar"). */
    private static Object answer(Store st, DoppletServer.Req r, Store.Question q) throws Exception {
        if (q == null || q.deleted || q.askedId != r.me.id) {
            return fail("This question is no longer available.");
        }
        Store.Post p = st.posts.get(q.postId);
        DoppletServer.Part video = r.files.get("avatar");
        if (p == null) {
            if (video == null) {
                return fail("Please add the video of your answer.");
            }
            p = new Store.Post();
            p.id = st.id();
            p.questionId = q.id;
            p.ownerId = r.me.id;
            p.text = q.text;
            st.posts.put(p.id, p);
            q.postId = p.id;
            q.seen = true;
        }
        if (video != null) {
            p.video = st.save(video);
            p.size = video.data.length;
        }
        if (r.files.containsKey("thumbnail")) {
            p.thumb = st.save(r.files.get("thumbnail"));
        }
        if (!r.s("question").trim().isEmpty()) {
            p.text = r.s("question").trim();
        }
        p.categories = Store.ids(r.s("category_id")).stream().filter(st.categories::containsKey).collect(Collectors.toList());
        p.keywords = Store.split(r.s("keywords"), ",");
        p.suggested = Store.split(r.s("suggested_questions"), "\\?");
        p.link = r.s("external_link").trim();
        p.locked = r.b("is_locked");
        p.updated = System.currentTimeMillis();
        return ok("Your answer has been posted.", Views.post(st, p, q, r.me));
    }

    /** A question in all_questions: the inbox rows block and report user_id, the asker. */
    private static Map<String, Object> inboxRow(Store st, Store.Question q) {
        Map<String, Object> row = Views.asked(st, q);
        row.put("user_id", q.askerId);
        return row;
    }

    /** Questions asked to the user that the user has not looked at yet (the inbox badge). */
    private static int unseen(Store st, Store.User u) {
        return (int) st.inbox(u).stream().filter(q -> !q.seen).count();
    }

    /** The order of an answer list: most viewed, best rated, oldest (updated_at) or newest first. */
    private static Comparator<Store.Post> order(String order) {
        switch (order) {
            case "view_count":
                return Comparator.comparingInt((Store.Post p) -> -p.views);
            case "likes_count":
                return Comparator.comparingDouble((Store.Post p) -> -p.ratings.values().stream().mapToInt(i -> i).average().orElse(0))
                        .thenComparingInt(p -> -p.favouredBy.size());
            case "updated_at":
                return Comparator.comparingLong((Store.Post p) -> p.updated);
            default:
                return Comparator.comparingLong((Store.Post p) -> -p.at);
        }
    }

    /** A page of answers under the key, with total_pages. */
    private static Object posts(Store st, DoppletServer.Req r, List<Store.Post> list, String key) {
        Map<String, Object> data = map();
        data.put(key, page(list, r, data).stream().map(p -> Views.post(st, p, r.me)).collect(Collectors.toList()));
        return ok(data);
    }

    /** The answers whose question or keywords hold words of search_text, best match first. */
    private static Object search(Store st, DoppletServer.Req r, List<Store.Post> list, String key) {
        String text = r.s("search_text").trim();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Store.Post p : list) {
            List<String> words = Store.matched(text, p.text, String.join(" ", p.keywords));
            if (text.isEmpty() || !words.isEmpty()) {
                Map<String, Object> m = Views.post(st, p, r.me);
                ((Map<String, Object>) m.get("question")).put("matched_words", words);
                found.add(m);
            }
        }
        found.sort(Comparator.comparingInt(m -> -((List<?>) ((Map<?, ?>) m.get("question")).get("matched_words")).size()));
        Map<String, Object> data = map();
        data.put(key, page(found, r, data));
        return ok(data);
    }

    /** search_by_type for answers: all answers the caller may see, most viewed first when empty. */
    static Object searchAnswers(Store st, DoppletServer.Req r) {
        List<Store.Post> list = st.visiblePosts(r.me);
        if (r.s("search_text").trim().isEmpty()) {
            list.sort(order("view_count"));
        }
        return search(st, r, list, "questions");
    }
}
