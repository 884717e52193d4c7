/*
 * The account endpoints of the replacement API server (http://api.comics.example/v2/api/default/...):
 * register, login (need_merge 0 for a member account), forgetPassword, updateEmail and sign (an SNS
 * account and its user name), on the Store's users. A taken e-mail (2001) or user name (2008) is
 * refused, an unknown e-mail (2002) or a wrong password (2003) fails, and updateEmail needs a known
 * user_key (2004).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * Registers the account routes on a StubServer, each a handler that takes the request's parameters
 * as a map and returns a StubServer.ok or StubServer.error reply. Every handler holds the Store's
 * lock while it looks users up and changes them. Users are JSON objects kept in store.users under
 * their key: find scans them by a field, create adds one, and answer turns one into the reply
 * body.
 */
public class AccountRoutes {

    static void add(StubServer server) {
        Store store = server.store;
        server.route("/v2/api/default/register", p -> {
            // The lock keeps the e-mail check and the create together, so two registrations of one
            // e-mail cannot both pass the check.
            synchronized (store) {
                if (empty(p, "email") || empty(p, "password")) {
                    return StubServer.error(2005, "E-mail and password are required");
                }
                if (find(store, "email", p.get("email")) != null) {
                    return StubServer.error(2001, "This e-mail is already registered");
                }
                return StubServer.ok(answer(create(store).put("email", p.get("email")).put("password", p.get("password"))));
            }
        });
        server.route("/v2/api/default/login", p -> {
            synchronized (store) {
                JSONObject user = find(store, "email", p.get("email"));
                if (user == null) {
                    return StubServer.error(2002, "No account has this e-mail");
                }
                // If the password parameter is missing, it never matches, since equals(null) is
                // false.
                if (!user.optString("password").equals(p.get("password"))) {
                    return StubServer.error(2003, "Wrong password");
                }
                // need_merge 0: a member account may take in the data of the account signed in
                // before (the app names none, so any member account may); a guest's (1) may not.
                return StubServer.ok(answer(user).put("need_merge", user.optInt("type") == 1 ? 1 : 0));
            }
        });
        server.route("/v2/api/default/forgetPassword", p -> {
            synchronized (store) {
                JSONObject user = find(store, "email", p.get("email"));
                if (user == null) {
                    return StubServer.error(2002, "No account has this e-mail");
                }
                // The reset mail is only counted on the user. The reply echoes the stored e-mail,
                // which may differ in case from the request.
                user.put("password_mails", user.optInt("password_mails") + 1);
                return StubServer.ok(new JSONObject().put("email", user.getString("email")));
            }
        });
        server.route("/v2/api/default/updateEmail", p -> {
            synchronized (store) {
                // The user_key is an exact map lookup, unlike the case-free find.
                JSONObject user = store.users.get(p.get("user_key"));
                if (user == null) {
                    return StubServer.error(2004, "Please log in first");
                }
                if (!user.optString("password").equals(p.get("password"))) {
                    return StubServer.error(2003, "Wrong password");
                }
                if (empty(p, "email")) {
                    return StubServer.error(2005, "The new e-mail is required");
                }
                JSONObject owner = find(store, "email", p.get("email"));
                // Allowing owner == user lets a user re-send their own e-mail, for example to
                // change only its case.
                if (owner != null && owner != user) {
                    return StubServer.error(2001, "This e-mail is already registered");
                }
                return StubServer.ok(answer(user.put("email", p.get("email"))));
            }
        });
        server.route("/v2/api/default/sign", p -> {
            synchronized (store) {
                if (empty(p, "sns_id") || empty(p, "sns_type")) {
                    return StubServer.error(2005, "sns_id and sns_type are required");
                }
                // An SNS account is keyed as type and id, such as "google:42". Because find
                // ignores case, "Google:42" is the same account.
                String sns = p.get("sns_type") + ":" + p.get("sns_id");
                JSONObject user = find(store, "sns", sns);
                String name = p.get("user_name");
                // The name is checked before any user is made, so a refused sign creates nobody.
                if (name != null) {
                    JSONObject owner = find(store, "name", name);
                    if (owner != null && owner != user) {
                        return StubServer.error(2008, "This user name is taken");
                    }
                }
                // A new SNS user starts with name "", so answer gives status 1 until a sign
                // carries user_name.
                if (user == null) {
                    user = create(store).put("sns", sns);
                }
                if (name != null) {
                    user.put("name", name);
                }
                return StubServer.ok(answer(user));
            }
        });
    }

    private static boolean empty(Map<String, String> p, String key) {
        // A value of only spaces counts as empty.
        return p.get(key) == null || p.get(key).trim().isEmpty();
    }

    /** The user whose field equals value, ignoring case. */
    static JSONObject find(Store store, String field, String value) {
        for (JSONObject user : store.users.values()) {
            // A user without the field gives null and never matches, and a null value matches
            // nobody. The first match in the map's order wins.
            if (value != null && value.equalsIgnoreCase(user.optString(field, null))) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject create(Store store) throws Exception {
        // The new id is the highest existing id plus one. For ids 1, 2 and 5, the new id is 6; an
        // empty store gives 1.
        int id = 0;
        for (JSONObject user : store.users.values()) {
            id = Math.max(id, user.optInt("id"));
        }
        // This key is both the map key and the user_key the app sends back to updateEmail.
        JSONObject user = new JSONObject().put("id", id + 1).put("key", "u-" + UUID.randomUUID())
                .put("name", "").put("type", 2).put("favourites", new JSONArray());
        store.users.put(user.getString("key"), user);
        return user;
    }

    /** What the app reads of a user; an SNS account without a name has status 1. */
    private static JSONObject answer(JSONObject user) throws Exception {
        // Only type 1 counts as a guest; create always makes type 2. A user without an id answers
        // user_id -1.
        int guest = user.optInt("type") == 1 ? 1 : 0;
        return new JSONObject().put("user_id", user.optInt("id", -1)).put("user_key", user.getString("key"))
                .put("user_type", guest).put("login_status", guest)
                .put("status", user.has("sns") && user.optString("name").isEmpty() ? 1 : 0);
    }
}
