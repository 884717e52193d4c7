/*
 * The comment endpoints of the replacement API server, served under both /v2/api/manga/ and
 * /v2/api/comic/ (the screens call both) on the one list Store.comments. A stored comment is
 * {id, type, manga (its obj_id), pid (0, or the comment its reply belongs to), user, text, time,
 * reply_to?, reports?}; the seed's times ("yyyy-MM-dd HH:mm", UTC) are answered as seconds.
 * commentList / replycmtlist / reply list (newest first, or "sort=hot": most replies first;
 * replycmtlist answers state 1 for a comment while it has replies its writer has not seen, in the
 * notifications or in its thread, which reply shows them);
 * comment adds a comment or reply; commentEdit, commentDel (with its replies) and commentReport
 * (kept in the comment's "reports") refuse unknown comments, guests and other users' comments.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommentRoutes {

    /** Report reasons 0 to REASONS - 1: spam, abuse, spoiler, other. */
    static final int REASONS = 4;

    private final Store store;

    private CommentRoutes(Store store) {
        this.store = store;
    }

    static void add(StubServer server) {
        CommentRoutes c = new CommentRoutes(server.store);
        for (String prefix : new String[]{"/v2/api/manga/", "/v2/api/comic/"}) {
            server.route(prefix + "commentList", c::list);
            server.route(prefix + "replycmtlist", c::repliedList);
            server.route(prefix + "reply", c::thread);
            server.route(prefix + "comment", c::post);
            server.route(prefix + "commentEdit", c::edit);
            server.route(prefix + "commentDel", c::delete);
            server.route(prefix + "commentReport", c::report);
        }
    }

    private static long seconds(JSONObject c) {
        Object time = c.opt("time");
        if (time instanceof String) {
            return LocalDateTime.parse((String) time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")).toEpochSecond(ZoneOffset.UTC);
        }
        return c.optLong("time");
    }

    private static String avatar(String userKey) {
        return Store.IMAGE_HOST + String.format("%06x", userKey.hashCode() & 0xffffff) + ".png";
    }

    private JSONObject find(String id) {
        for (int i = 0; i < store.comments.length(); i++) {
            if (String.valueOf(store.comments.optJSONObject(i).optInt("id")).equals(id)) {
                return store.comments.optJSONObject(i);
            }
        }
        return null;
    }

    private List<JSONObject> where(Predicate<JSONObject> test) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < store.comments.length(); i++) {
            if (test.test(store.comments.optJSONObject(i))) {
                found.add(store.comments.optJSONObject(i));
            }
        }
        return found;
    }

    private List<JSONObject> replies(JSONObject c) {
        return where(r -> r.optInt("pid") == c.optInt("id"));
    }

    /** The fields the screens read of a comment. */
    private JSONObject item(JSONObject c) throws Exception {
        JSONObject user = store.users.get(c.getString("user"));
        return new JSONObject().put("id", String.valueOf(c.getInt("id"))).put("cid", String.valueOf(c.getInt("id")))
                .put("pid", String.valueOf(c.optInt("pid"))).put("obj_id", String.valueOf(c.getInt("manga")))
                .put("user_key", c.getString("user")).put("username", user.getString("name"))
                .put("avatar", avatar(c.getString("user"))).put("content", c.getString("text"))
                .put("time", String.valueOf(seconds(c))).put("reply_count", String.valueOf(replies(c).size()))
                .put("level", "0").put("floor", String.valueOf(where(o -> o.optInt("pid") == 0
                        && o.optInt("manga") == c.optInt("manga") && o.optInt("id") <= c.optInt("id")).size()))
                .put("state", "0");
    }

    /** One page of the comments, newest first or ("hot") with the most replies first, as key; state 1 where marked. */
    private JSONObject page(List<JSONObject> list, Map<String, String> p, String key, Predicate<JSONObject> marked) throws Exception {
        Comparator<JSONObject> newest = Comparator.comparingInt((JSONObject o) -> o.optInt("id")).reversed();
        list.sort("hot".equals(p.get("sort")) ? Comparator.comparingInt((JSONObject o) -> replies(o).size()).reversed().thenComparing(newest) : newest);
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        JSONArray items = new JSONArray();
        for (JSONObject c : list.subList(Math.min(list.size(), (page - 1) * Store.PAGE_SIZE), Math.min(list.size(), page * Store.PAGE_SIZE))) {
            items.put(item(c).put("state", marked.test(c) ? "1" : "0"));
        }
        return new JSONObject().put("totalpage", Math.max(1, (list.size() + Store.PAGE_SIZE - 1) / Store.PAGE_SIZE))
                .put("page", page).put(key, items);
    }

    private static int type(Map<String, String> p) {
        return Integer.parseInt(p.getOrDefault("type", "1"));
    }

    /** An object's comments (obj_id) or a user's (user_key). */
    private JSONObject list(Map<String, String> p) throws Exception {
        synchronized (store) {
            String obj = p.get("obj_id");
            String user = p.get("user_key");
            if (obj == null && user == null) {
                return StubServer.error(4002, "obj_id or user_key needed");
            }
            List<JSONObject> list = where(c -> c.optInt("pid") == 0 && c.optInt("type", 1) == type(p)
                    && (obj != null ? String.valueOf(c.optInt("manga")).equals(obj) : c.optString("user").equals(user)));
            return StubServer.ok(page(list, p, "comments", c -> false));
        }
    }

    /** The user's comments that others replied to; state 1 while one has replies the user has not seen. */
    private JSONObject repliedList(Map<String, String> p) throws Exception {
        synchronized (store) {
            String user = p.get("user_key");
            if (!store.users.containsKey(user)) {
                return StubServer.error(4004, "no such user");
            }
            List<JSONObject> list = where(c -> c.optInt("pid") == 0 && c.optInt("type", 1) == type(p) && c.optString("user").equals(user)
                    && replies(c).stream().anyMatch(r -> !r.optString("user").equals(user)));
            return StubServer.ok(page(list, p, "comments", c -> replies(c).stream()
                    .anyMatch(r -> !r.optString("user").equals(user) && !store.seenReplies(user).contains(r.optInt("id")))));
        }
    }

    /** A comment (pid) with a page of its replies; comment.name is its manga's name. */
    private JSONObject thread(Map<String, String> p) throws Exception {
        synchronized (store) {
            JSONObject c = find(p.get("pid"));
            if (c == null || c.optInt("pid") != 0) {
                return StubServer.error(4040, "no such comment");
            }
            JSONObject manga = store.manga(c.optInt("manga"));
            if (c.optString("user").equals(p.get("user_key"))) {
                replies(c).forEach(r -> store.seenReplies(c.optString("user")).add(r.optInt("id")));
            }
            JSONObject data = page(replies(c), p, "replies", r -> false);
            JSONArray replies = data.getJSONArray("replies");
            for (int i = 0; i < replies.length(); i++) {
                JSONObject r = replies.getJSONObject(i);
                String to = find(r.getString("id")).optString("reply_to");
                if (store.users.containsKey(to)) {
                    r.put("r_username", store.users.get(to).getString("name")).put("r_avatar", avatar(to));
                }
            }
            return StubServer.ok(data.put("comment", item(c).put("name", manga == null ? "" : manga.getString("name"))));
        }
    }

    private String refuseUser(String userKey) {
        JSONObject user = store.users.get(userKey);
        return user == null || user.optInt("type") == 1 ? "log in first" : null;
    }

    /** A comment (pid 0, on type and obj_id) or a reply (pid, optionally to the user reply_to). */
    private JSONObject post(Map<String, String> p) throws Exception {
        synchronized (store) {
            String refused = refuseUser(p.get("user_key"));
            if (refused != null) {
                return StubServer.error(4003, refused);
            }
            String text = p.getOrDefault("content", "").trim();
            if (text.isEmpty()) {
                return StubServer.error(4005, "empty comment");
            }
            String pid = p.getOrDefault("pid", "0");
            JSONObject parent = "0".equals(pid) ? null : find(pid);
            if ("0".equals(pid) ? p.get("obj_id") == null : parent == null || parent.optInt("pid") != 0) {
                return StubServer.error(4040, "no such comment or object");
            }
            int id = 1;
            for (int i = 0; i < store.comments.length(); i++) {
                id = Math.max(id, store.comments.getJSONObject(i).getInt("id") + 1);
            }
            JSONObject c = new JSONObject().put("id", id).put("type", parent == null ? type(p) : parent.optInt("type", 1))
                    .put("manga", parent == null ? Integer.parseInt(p.get("obj_id")) : parent.getInt("manga"))
                    .put("pid", parent == null ? 0 : parent.getInt("id")).put("user", p.get("user_key"))
                    .put("text", text).put("time", System.currentTimeMillis() / 1000);
            String to = p.get("reply_to");
            store.comments.put(c);
            JSONObject data = item(c).put("reply_to", to == null ? "0" : to);
            if (store.users.containsKey(to)) {
                c.put("reply_to", to);
                data.put("r_username", store.users.get(to).getString("name")).put("r_avatar", avatar(to));
            }
            return StubServer.ok(data);
        }
    }

    /** The refusal when c is no comment or user_key did not write it, else null. */
    private static JSONObject refuseOwn(JSONObject c, Map<String, String> p) throws Exception {
        if (c == null) {
            return StubServer.error(4040, "no such comment");
        }
        return c.getString("user").equals(p.get("user_key")) ? null : StubServer.error(4030, "not your comment");
    }

    private JSONObject edit(Map<String, String> p) throws Exception {
        synchronized (store) {
            JSONObject c = find(p.get("id"));
            JSONObject refused = refuseOwn(c, p);
            String text = p.getOrDefault("content", "").trim();
            if (refused != null) {
                return refused;
            } else if (text.isEmpty()) {
                return StubServer.error(4005, "empty comment");
            }
            c.put("text", text);
            return StubServer.ok(item(c));
        }
    }

    private JSONObject delete(Map<String, String> p) throws Exception {
        synchronized (store) {
            JSONObject c = find(p.get("id"));
            JSONObject refused = refuseOwn(c, p);
            if (refused != null) {
                return refused;
            }
            int id = c.getInt("id");
            for (int i = store.comments.length() - 1; i >= 0; i--) {
                JSONObject o = store.comments.getJSONObject(i);
                if (o.getInt("id") == id || o.optInt("pid") == id) {
                    store.comments.remove(i);
                }
            }
            return StubServer.ok(new JSONObject().put("id", String.valueOf(id)));
        }
    }

    private JSONObject report(Map<String, String> p) throws Exception {
        synchronized (store) {
            JSONObject c = find(p.get("id"));
            String refused = refuseUser(p.get("user_key"));
            int reason = Integer.parseInt(p.getOrDefault("reason", "-1"));
            if (c == null) {
                return StubServer.error(4040, "no such comment");
            } else if (refused != null) {
                return StubServer.error(4003, refused);
            } else if (reason < 0 || reason >= REASONS) {
                return StubServer.error(4006, "no such reason");
            }
            if (!c.has("reports")) {
                c.put("reports", new JSONArray());
            }
            c.getJSONArray("reports").put(new JSONObject().put("user", p.get("user_key")).put("reason", reason));
            return StubServer.ok(new JSONObject().put("id", p.get("id")));
        }
    }
}
