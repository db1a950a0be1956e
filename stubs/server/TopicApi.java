package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static server.DoppletServer.fail;
import static server.DoppletServer.map;
import static server.DoppletServer.ok;
import static server.DoppletServer.page;

/**
 * The server stand-in's topic paths: the standard and user-made topics, a user's interests and
 * primary topic, followed topics in the user's order, a topic's answers, and topic search.
 */
final class TopicApi {

    private TopicApi() {
    }

    static void register(DoppletServer s) {
        Store st = s.store;
        s.route("standard_categories", true, r -> ok(topics(st, r.me, c -> c.ownerId == 0)));
        s.route("categories", true, r -> ok(topics(st, r.me, c -> c.ownerId == 0 || c.ownerId == r.me.id)));
        s.route("create_single_category", true, r -> {
            if (r.s("category_name").trim().isEmpty()) {
                return fail("Please enter a topic.");
            }
            Store.Category c = st.categoryNamed(r.s("category_name"), r.me);
            return ok("Topic added.", map("category", Views.topic(st, c, r.me)));
        });
        s.route("add_categories", true, r -> {
            List<Integer> chosen = Store.ids(r.s("category_id")).stream().filter(st.categories::containsKey).collect(Collectors.toList());
            for (String name : Store.split(r.s("category_names"), ",")) {
                chosen.add(st.categoryNamed(name, r.me).id);
            }
            r.me.interests.clear();
            chosen.stream().distinct().forEach(r.me.interests::add);
            // The chosen topics are also the ones the user follows, in the order already set.
            r.me.topics.removeIf(t -> !r.me.interests.contains(t.target));
            r.me.interests.stream().filter(id -> r.me.topics.stream().noneMatch(t -> t.target == id))
                    .forEach(id -> r.me.topics.add(new Store.Ref(st.id(), id)));
            if (!r.me.interests.contains(r.me.primaryTopic)) {
                r.me.primaryTopic = r.me.interests.isEmpty() ? 0 : r.me.interests.get(0);
            }
            return ok("Your topics have been saved.", null);
        });
        s.route("update_primary_category", true, r -> {
            int id = r.i("category_id", -1);
            if (!st.categories.containsKey(id)) {
                return fail("This topic does not exist.");
            }
            if (!r.me.interests.contains(id)) {
                r.me.interests.add(id);
            }
            r.me.primaryTopic = id;
            return ok("Your primary topic has been saved.", null);
        });
        s.route("follow_topic", true, r -> {
            int id = r.i("category_id", -1);
            if (!st.categories.containsKey(id)) {
                return fail("This topic does not exist.");
            }
            if (!r.b("is_follow")) {
                r.me.topics.removeIf(t -> t.target == id);
            } else if (r.me.topics.stream().noneMatch(t -> t.target == id)) {
                r.me.topics.add(new Store.Ref(st.id(), id));
            }
            return ok(r.b("is_follow") ? "You are following this topic." : "You have unfollowed this topic.", null);
        });
        s.route("update_favorite_topics_list", true, r -> {
            PeopleApi.move(r.me.topics, r.i("id", -1), r.i("new_position", 1));
            return ok(null);
        });
        s.route("home_topics", true, r -> {
            List<Object> followed = new ArrayList<>();
            for (Store.Ref t : r.me.topics) {
                Map<String, Object> m = Views.topic(st, st.categories.get(t.target), r.me);
                m.put("user_category_id", t.id);
                followed.add(m);
            }
            List<Object> suggested = topics(st, r.me, c -> c.ownerId == 0 && r.me.topics.stream().noneMatch(t -> t.target == c.id));
            return ok(map("topics", followed, "suggested_topics", suggested));
        });
        s.route("topics_feed", true, r -> {
            Store.Category c = st.categories.get(r.i("category_id", -1));
            if (c == null) {
                return fail("This topic does not exist.");
            }
            List<Store.Post> list = st.visiblePosts(r.me).stream().filter(p -> p.categories.contains(c.id)).collect(Collectors.toList());
            if (r.b("popular")) {
                list.sort(Comparator.comparingInt((Store.Post p) -> -p.views));
            }
            long followers = st.users.values().stream().filter(u -> u.topics.stream().anyMatch(t -> t.target == c.id)).count();
            Map<String, Object> data = map("is_follow", String.valueOf(r.me.topics.stream().anyMatch(t -> t.target == c.id)),
                    "followers_count", String.valueOf(followers), "answers_count", String.valueOf(list.size()));
            data.put("questions", page(list, r, data).stream().map(p -> Views.post(st, p, r.me)).collect(Collectors.toList()));
            return ok(data);
        });
    }

    private interface Filter {
        boolean keep(Store.Category c);
    }

    /** The topics kept by the filter, most answered first. */
    private static List<Object> topics(Store st, Store.User me, Filter filter) {
        return st.categories.values().stream().filter(filter::keep)
                .sorted(Comparator.comparingLong(c -> -st.answersIn(c)))
                .map(c -> Views.topic(st, c, me)).collect(Collectors.toList());
    }

    /**
     * search_by_type for topics: those whose name holds search_text, most answered first; none
     * found is an empty list (rstatus 1), which the app shows as its no-result text.
     */
    static Object searchTopics(Store st, DoppletServer.Req r) {
        String text = r.s("search_text").trim().toLowerCase();
        List<Object> found = topics(st, r.me, c -> (c.ownerId == 0 || c.ownerId == r.me.id) && c.name.toLowerCase().contains(text));
        Map<String, Object> data = map();
        data.put("categories", page(found, r, data));
        return ok(data);
    }
}
