package server;

import java.util.Map;

import static server.DoppletServer.fail;
import static server.DoppletServer.map;
import static server.DoppletServer.ok;

/**
 * The server stand-in's account paths: sign-up with an e-mailed code, log-in (password or social
 * account), password and contact changes by code, profile, bio video and settings.
 */
final class AccountApi {

    private AccountApi() {
    }

    static void register(DoppletServer s) {
        Store st = s.store;
        s.route("users/already_exists", false, r -> {
            Store.User u = st.byUsername(r.s("username"));
            return u == null || u == r.me ? ok("This username is available.", null) : fail("This username is already taken.");
        });
        s.route("send_confirmation", false, r -> {
            String email = r.s("email").trim();
            if (email.isEmpty()) {
                return fail("Please enter your email.");
            }
            if (st.byEmail(email) != null) {
                return fail("This email is already registered.");
            }
            if (st.byPhone(r.s("mobile_number")) != null) {
                return fail("This mobile number is already registered.");
            }
            st.sendCode("signup:" + email.toLowerCase(), email);
            return ok("A verification code has been sent to " + email + ".", null);
        });
        s.route("verify_confirmation", false, r -> {
            String email = r.s("email").trim().toLowerCase();
            if (!st.useCode("signup:" + email, r.s("confirmation_token"))) {
                return fail("Please enter a valid verification code.");
            }
            st.verifiedEmails.add(email);
            return ok("Your email has been verified.", null);
        });
        s.route("users", false, r -> {
            String email = r.s("email").trim();
            if (!st.verifiedEmails.contains(email.toLowerCase())) {
                return fail("Please verify your email first.");
            }
            if (st.byEmail(email) != null) {
                return fail("This email is already registered.");
            }
            if (r.s("username").trim().isEmpty() || st.byUsername(r.s("username")) != null) {
                return fail("This username is already taken.");
            }
            if (r.s("password").isEmpty()) {
                return fail("Please enter a password.");
            }
            Store.User u = new Store.User();
            u.id = st.id();
            u.email = email;
            u.phone = r.s("mobile_number").trim();
            u.username = r.s("username").trim();
            u.fullName = r.s("full_name").trim();
            u.password = r.s("password");
            st.users.put(u.id, u);
            st.verifiedEmails.remove(email.toLowerCase());
            return ok("Your account has been created.", session(st, u, r, "1"));
        });
        s.route("login", false, r -> {
            Store.User u = st.byEmail(r.s("email"));
            if (u == null) {
                u = st.byUsername(r.s("email"));
            }
            if (u == null || u.password.isEmpty() || !u.password.equals(r.s("password"))) {
                return fail("Invalid email or password.");
            }
            return ok("Logged in.", session(st, u, r, "1"));
        });
        s.route("social_login", false, r -> {
            Store.User u = null;
            for (Store.User x : st.users.values()) {
                if (!r.s("uid").isEmpty() && x.provider.equals(r.s("provider")) && x.uid.equals(r.s("uid"))) {
                    u = x;
                }
            }
            if (u == null) {
                u = st.byEmail(r.s("email"));
            }
            boolean known = u != null;
            if (!known) {
                if (r.s("email").trim().isEmpty()) {
                    return fail("Please log into your account with an email.");
                }
                u = new Store.User();
                u.id = st.id();
                u.email = r.s("email").trim();
                u.fullName = r.s("full_name").trim();
                u.username = st.byUsername(r.s("username")) == null ? r.s("username").trim() : "";
                st.users.put(u.id, u);
            }
            u.provider = r.s("provider");
            u.uid = r.s("uid");
            Map<String, Object> data = session(st, u, r, known ? "1" : "0");
            // "1": the provider's username is taken by someone else, so it could not be given.
            data.put("username_exist", known || u.username.equalsIgnoreCase(r.s("username").trim()) ? "0" : "1");
            return ok("Logged in.", data);
        });
        s.route("logout", true, r -> {
            st.tokens.remove(r.s("authentication_token"));
            return ok("Logged out.", null);
        });
        s.route("api_user_session", true, r -> {
            r.me.online = r.b("user_session");
            return ok(null);
        });
        s.route("forgot_passwords", false, r -> {
            Store.User u = st.byEmail(r.s("email"));
            if (u == null) {
                u = st.byPhone(r.s("mobile_number"));
            }
            if (u == null) {
                return fail("No account is registered with this email.");
            }
            st.sendCode("reset:" + u.id, u.email);
            return ok("A verification code has been sent to " + u.email + ".", null);
        });
        s.route("reset_password", false, r -> {
            for (Store.User u : st.users.values()) {
                if (st.useCode("reset:" + u.id, r.s("validation_code"))) {
                    if (r.s("new_password").isEmpty()) {
                        return fail("Please enter a new password.");
                    }
                    u.password = r.s("new_password");
                    return ok("Your password has been reset.", null);
                }
            }
            return fail("Please enter valid verification code to reset password.");
        });
        s.route("send_token", true, r -> {
            String to = r.b("is_mobile") && !r.me.phone.isEmpty() && !r.b("is_email") ? r.me.phone : r.me.email;
            st.sendCode("change:" + r.me.id, to);
            return ok("A verification code has been sent to " + to + ".", null);
        });
        s.route("change_password", true, r -> {
            if (!st.codes.getOrDefault("change:" + r.me.id, "").equals(r.s("validation_code").trim())) {
                return fail("Please enter valid verification code to change password.");
            }
            if (!r.me.password.equals(r.s("old_password"))) {
                return fail("Your current password is incorrect.");
            }
            if (r.s("new_password").isEmpty()) {
                return fail("Please enter a new password.");
            }
            st.useCode("change:" + r.me.id, r.s("validation_code"));
            r.me.password = r.s("new_password");
            return ok("Your password has been changed.", null);
        });
        s.route("send_email_mobile_token", true, r -> {
            Store.User byEmail = st.byEmail(r.s("email"));
            Store.User byPhone = st.byPhone(r.s("mobile_number"));
            if (byEmail != null && byEmail != r.me) {
                return fail("This email is already registered.");
            }
            if (byPhone != null && byPhone != r.me) {
                return fail("This mobile number is already registered.");
            }
            String to = r.s("email").trim().isEmpty() ? r.s("mobile_number") : r.s("email").trim();
            st.sendCode("contact:" + r.me.id, to);
            return ok("A verification code has been sent to " + to + ".", null);
        });
        s.route("update_email_or_mobile", true, r -> {
            if (!st.useCode("contact:" + r.me.id, r.s("validation_code"))) {
                return fail("Please enter a valid verification code.");
            }
            if (!r.s("email").trim().isEmpty()) {
                r.me.email = r.s("email").trim();
            }
            if (!r.s("mobile_number").trim().isEmpty()) {
                r.me.phone = r.s("mobile_number").trim();
            }
            return ok("Your email and mobile number have been updated.", null);
        });
        s.route("update_username", true, r -> {
            Store.User other = st.byUsername(r.s("username"));
            if (r.s("username").trim().isEmpty() || (other != null && other != r.me)) {
                return fail("This username is already taken.");
            }
            r.me.username = r.s("username").trim();
            return ok("Your username has been updated.", null);
        });
        s.route("get_profile", true, r -> {
            Store.User u = r.s("user_id").trim().isEmpty() ? r.me : st.user(r.i("user_id", -1));
            return u == null ? fail("This user has been deleted.") : ok(Views.profile(st, u, r.me));
        });
        s.route("edit_profile", true, r -> {
            Store.User me = r.me;
            Store.User other = st.byUsername(r.s("username"));
            if (other != null && other != me) {
                return fail("This username is already taken.");
            }
            if (!r.s("username").trim().isEmpty()) {
                me.username = r.s("username").trim();
            }
            me.fullName = r.p.containsKey("full_name") ? r.s("full_name").trim() : me.fullName;
            me.bio = r.p.containsKey("bio_text") ? r.s("bio_text").trim() : me.bio;
            me.website = r.p.containsKey("website") ? r.s("website").trim() : me.website;
            if (r.files.containsKey("profile_pic")) {
                me.pic = st.save(r.files.get("profile_pic"));
            }
            if (r.files.containsKey("cover_pic")) {
                me.cover = st.save(r.files.get("cover_pic"));
            }
            return ok("Your profile has been updated.", Views.profile(st, me, me));
        });
        s.route("upload_bio", true, r -> {
            if (!r.files.containsKey("video")) {
                return fail("Please choose a video.");
            }
            r.me.bioVideo = st.save(r.files.get("video"));
            return ok("Your bio video has been uploaded.", null);
        });
        s.route("change_public_account_flag", true, r -> {
            r.me.isPublic = r.b("is_public");
            return ok(r.me.isPublic ? "Your account is public." : "Your account is private.", null);
        });
        s.route("get_notification_flags", true, r -> {
            Map<String, Object> flags = map();
            for (String k : Store.NOTIFY_FLAGS) {
                flags.put(k, r.me.flags.getOrDefault(k, true));
            }
            return ok(flags);
        });
        s.route("update_notification_flag", true, r -> {
            for (String k : Store.NOTIFY_FLAGS) {
                if (r.p.containsKey(k)) {
                    r.me.flags.put(k, r.b(k));
                }
            }
            return ok("Your notification settings have been saved.", null);
        });
        s.route("update_user_meta_data", true, r -> {
            int type = r.i("type", -1);
            if (type >= 0 && type < Store.COACH_MARKS.length) {
                r.me.flags.put(Store.COACH_MARKS[type], false);
            }
            return ok(coachMarks(r.me));
        });
    }

    /** The coach marks still to show the user (true: not seen yet). */
    private static Map<String, Object> coachMarks(Store.User u) {
        Map<String, Object> m = map();
        for (String k : Store.COACH_MARKS) {
            m.put(k, u.flags.getOrDefault(k, true));
        }
        return m;
    }

    /** Opens a session for the user and answers with what login and signup callers store. */
    private static Map<String, Object> session(Store st, Store.User u, DoppletServer.Req r, String signedUp) {
        if (r.p.containsKey("device_token")) {
            u.deviceToken = r.s("device_token");
        }
        u.deviceType = r.s("device_type");
        u.logins++;
        Store.User help = st.help;
        Map<String, Object> m = map("id", String.valueOf(u.id), "auth_token", st.newToken(u), "username", u.username,
                "full_name", u.fullName, "email", u.email, "mobile_number", u.phone, "device_type", u.deviceType,
                "device_token", u.deviceToken, "provider", u.provider, "deep_link", st.link(u), "is_public", u.isPublic,
                "is_first", u.logins == 1, "following_count", String.valueOf(u.following.size()),
                "already_sign_up", signedUp, "username_exist", u.username.isEmpty() ? "0" : "1",
                "have_primary_category", u.primaryTopic != 0, "help_user_id", String.valueOf(help.id),
                "help_username", help.username, "help_email", help.email,
                "can_view", true, "can_create", true, "can_ask", true, "considered_daily", true,
                "subscribed_plan_id", "", "subscribed_plan_name", "");
        m.putAll(coachMarks(u));
        return m;
    }
}
