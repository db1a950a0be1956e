package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static server.DoppletServer.fail;
import static server.DoppletServer.map;
import static server.DoppletServer.ok;
import static server.DoppletServer.page;

/**
 * The server stand-in's paths about people: follow, favourite, block, report, the follower lists,
 * discovery by topic, popular profiles and search (people here; answers and topics handed on).
 */
final class PeopleApi {

    private PeopleApi() {
    }

    static void register(DoppletServer s) {
        Store st = s.store;
        s.route("follow_user", true, r -> {
            Store.User u = st.user(r.i("followable_id", -1));
            if (u == null || u == r.me || st.blockedBetween(r.me, u)) {
                return fail("This user can't be followed.");
            }
            if (r.me.following.add(u.id)) {
                r.me.notifyFrom.add(u.id);
            }
            return ok("You are following " + u.username + ".", map("allow_notification_from", r.me.notifyFrom.contains(u.id)));
        });
        s.route("unfollow_user", true, r -> {
            int id = r.i("followable_id", -1);
            r.me.following.remove(id);
            r.me.notifyFrom.remove(id);
            return ok("You have unfollowed this user.", map("allow_notification_from", false));
        });
        s.route("follower_users", true, r -> people(st, r, u -> st.followers(u)));
        s.route("following_users", true, r -> people(st, r,
                u -> u.following.stream().map(st::user).collect(Collectors.toList())));
        s.route("change_notification_flag_specific_user", true, r -> {
            int id = r.i("notification_from_user_id", -1);
            if (r.b("is_allowed")) {
                r.me.notifyFrom.add(id);
            } else {
                r.me.notifyFrom.remove(id);
            }
            return ok(null);
        });
        s.route("favorite_user", true, r -> {
            Store.User u = st.user(r.i("favorite_user_id", -1));
            if (u == null || u == r.me) {
                return fail("This user can't be added to your favourites.");
            }
            if (r.me.favourites.stream().noneMatch(f -> f.target == u.id)) {
                r.me.favourites.add(new Store.Ref(st.id(), u.id));
            }
            return favourites(st, r);
        });
        s.route("unfavorite_user", true, r -> {
            int id = r.i("favorite_user_id", -1);
            r.me.favourites.removeIf(f -> f.target == id);
            return favourites(st, r);
        });
        s.route("favorite_users_list", true, r -> favourites(st, r));
        s.route("update_favorite_users_list", true, r -> {
            move(r.me.favourites, r.i("id", -1), r.i("new_position", 1));
            return favourites(st, r);
        });
        s.route("block_user", true, r -> {
            Store.User u = st.user(r.i("blocked_user_id", -1));
            if (u == null || u == r.me) {
                return fail("This user can't be blocked.");
            }
            if (r.b("is_blocked")) {
                r.me.blocked.add(u.id);
                r.me.following.remove(u.id);
                u.following.remove(r.me.id);
                r.me.favourites.removeIf(f -> f.target == u.id);
                u.favourites.removeIf(f -> f.target == r.me.id);
                return ok("You have blocked " + u.username + ".", null);
            }
            r.me.blocked.remove(u.id);
            return ok("You have unblocked " + u.username + ".", null);
        });
        s.route("report_functionality", true, r -> {
            Map<String, String> report = new HashMap<>(r.p);
            report.remove("authentication_token");
            report.put("reported_by", String.valueOf(r.me.id));
            st.reports.add(report);
            return ok("Thank you for your report.", null);
        });
        s.route("discovery", true, r -> {
            List<Object> byTopic = new ArrayList<>();
            if (!r.b("popular_suggestions")) {
                for (Store.Category c : st.categories.values()) {
                    List<Object> people = st.others(r.me).stream().filter(u -> u.interests.contains(c.id))
                            .map(u -> Views.person(st, u, r.me)).collect(Collectors.toList());
                    boolean asked = r.s("category_id").trim().isEmpty() || r.i("category_id", -1) == c.id;
                    if (asked && !people.isEmpty()) {
                        byTopic.add(map("category_id", c.id, "category_name", c.name, "influencers", people));
                    }
                }
            }
            List<Object> popular = st.others(r.me).stream().map(u -> Views.person(st, u, r.me)).collect(Collectors.toList());
            List<Object> data = new ArrayList<>();
            data.add(map("categoroywise_influencers", byTopic, "most_popular", popular));
            return ok(data);
        });
        s.route("popular_profiles_without_search", true, r -> {
            Map<String, Object> data = st.release();
            data.put("users", page(st.others(r.me), r, data).stream().map(u -> Views.person(st, u, r.me)).collect(Collectors.toList()));
            return ok(data);
        });
        s.route("search_by_type", true, r -> {
            switch (r.s("search_type")) {
                case "answers":
                    return PostApi.searchAnswers(st, r);
                case "topics":
                    return TopicApi.searchTopics(st, r);
                default:
                    return searchPeople(st, r);
            }
        });
    }

    /**
     * Finds people by name (users) and by the words of their bio (bios), popular first; none found
     * is two empty lists (rstatus 1), which the app shows as its no-result text.
     */
    private static Object searchPeople(Store st, DoppletServer.Req r) {
        String text = r.s("search_text").trim();
        List<Object> users = new ArrayList<>();
        List<Object> bios = new ArrayList<>();
        for (Store.User u : st.others(r.me)) {
            if (text.isEmpty() || !Store.matched(text, u.username, u.fullName).isEmpty()) {
                Map<String, Object> found = Views.person(st, u, r.me);
                // A name match carries no bio: the app heads it "Name" and shows no bio line.
                found.remove("bio_text");
                users.add(found);
            } else if (!Store.matched(text, u.bio).isEmpty()) {
                bios.add(Views.person(st, u, r.me));
            }
        }
        return ok(map("users", users, "bios", bios));
    }

    private interface Lister {
        List<Store.User> list(Store.User u);
    }

    /** A page of a user's followers or followings (user_id, or the caller when empty). */
    private static Object people(Store st, DoppletServer.Req r, Lister lister) {
        Store.User u = r.s("user_id").trim().isEmpty() ? r.me : st.user(r.i("user_id", -1));
        if (u == null) {
            return fail("This user has been deleted.");
        }
        List<Store.User> all = lister.list(u).stream().filter(x -> x != null && !st.blockedBetween(r.me, x)).collect(Collectors.toList());
        Map<String, Object> data = map();
        data.put("users", page(all, r, data).stream().map(x -> Views.person(st, x, r.me)).collect(Collectors.toList()));
        return ok(data);
    }

    /** The caller's favourite users, in their order; id is the entry's id, user_id the user's. */
    private static Object favourites(Store st, DoppletServer.Req r) {
        List<Object> all = new ArrayList<>();
        for (Store.Ref f : r.me.favourites) {
            Map<String, Object> m = Views.person(st, st.user(f.target), r.me);
            m.put("id", f.id);
            m.put("user_id", f.target);
            all.add(m);
        }
        Map<String, Object> data = map("android_version", "0", "android_alert_message", "");
        data.put("users", page(all, r, data));
        return ok(data);
    }

    /** Moves the entry with that id to a 1-based position of its list. */
    static void move(List<Store.Ref> list, int id, int position) {
        for (Store.Ref ref : list) {
            if (ref.id == id) {
                list.remove(ref);
                list.add(Math.max(0, Math.min(list.size(), position - 1)), ref);
                return;
            }
        }
    }
}
