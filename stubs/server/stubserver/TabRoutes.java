/*
 * The favourites and account tabs' endpoints of the replacement API server (/v2/api/comic/...): the
 * user's favourites since a sync version (the version is the list's own, so an unchanged list
 * answers no changes), the latest details of favourites, the profile and its nickname, the unread
 * counts and the messages (notices and likes seeded per user, replies from the comments; listing
 * marks them read), signing out, merging one account's favourites into another's; and the about
 * page. Unknown users are refused.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TabRoutes {

    static final String PATH = "/v2/api/comic/";

    private final Store store;

    private TabRoutes(Store store) {
        this.store = store;
    }

    static void add(StubServer server) {
        TabRoutes t = new TabRoutes(server.store);
        server.route(PATH + "getCollects", p -> t.signedIn(p, u -> t.collects(p, u)));
        server.route(PATH + "getBatchDetail", t::batch);
        server.route(PATH + "getUserInfo", p -> t.signedIn(p, u -> t.profile(u)));
        server.route(PATH + "updateUserInfo", p -> t.signedIn(p, u -> {
            if (p.getOrDefault("nickname", "").trim().isEmpty()) {
                return StubServer.error(2005, "The nickname is required");
            }
            u.put("nickname", p.get("nickname").trim());
            return t.profile(u);
        }));
        server.route(PATH + "getUnreadMessage", p -> t.signedIn(p, u -> StubServer.ok(new JSONObject()
                .put("notifycationCount", unread(u.optJSONArray("notices"))).put("likeCommentCount", unread(u.optJSONArray("likes")))
                .put("commentCount", t.replies(u).size() - t.read(u).size()))));
        server.route(PATH + "getNotifications", p -> t.signedIn(p, u -> StubServer.ok(new JSONObject().put("notifications", t.notices(u)))));
        server.route(PATH + "getCommentMessages", p -> t.signedIn(p, u -> StubServer.ok(new JSONObject().put("messages", t.replyMessages(u)))));
        server.route(PATH + "getLikeMessages", p -> t.signedIn(p, u -> StubServer.ok(new JSONObject().put("messages", t.likes(u)))));
        server.route(PATH + "logout", p -> t.signedIn(p, u -> StubServer.ok(new JSONObject().put("message", "Signed out"))));
        server.route(PATH + "mergeAccount", p -> t.signedIn(p, u -> t.merge(p)));
        server.page("/v2/api/default/about", p -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>About us</title></head>"
                + "<body><h1>About us</h1><p>A manga reader: favourites, downloads and comments.</p></body></html>");
    }

    interface UserEndpoint {
        JSONObject answer(JSONObject user) throws Exception;
    }

    private JSONObject signedIn(Map<String, String> p, UserEndpoint endpoint) throws Exception {
        synchronized (store) {
            JSONObject user = store.users.get(p.get("user_key"));
            return user == null ? StubServer.error(4004, "no such user") : endpoint.answer(user);
        }
    }

    /** The whole list (updateType 1), or no changes (0) when the version sent is the list's. */
    private JSONObject collects(Map<String, String> p, JSONObject user) throws Exception {
        JSONArray ids = user.getJSONArray("favourites");
        String version = String.valueOf(ids.toString().hashCode());
        JSONArray list = new JSONArray();
        JSONObject answer = new JSONObject().put("collectorId", user.getInt("id")).put("version", version).put("isAll", 1)
                .put("changedCollectEntityArr", list);
        if (version.equals(p.get("version"))) {
            return StubServer.ok(answer.put("updateType", 0));
        }
        for (int i = 0; i < ids.length(); i++) {
            JSONObject m = store.manga(ids.getInt(i));
            JSONObject info = detail(m).put("mangaIsOver", "Completed".equals(m.optString("status")) ? 1 : 0)
                    .put("mangaLastUpdatetime", m.getString("updated") + " 00:00:00")
                    .put("lastUpdatetime", LocalDate.of(2026, 11, 1).plusDays(i) + " 12:00:00");
            list.put(new JSONObject().put("collectType", 0).put("mangaCollectInfo", info));
        }
        return StubServer.ok(answer.put("updateType", 1));
    }

    private static JSONObject detail(JSONObject m) throws Exception {
        JSONArray chapters = m.getJSONArray("chapters");
        String latest = chapters.getJSONObject(chapters.length() - 1).getString("title");
        return new JSONObject().put("mangaId", m.getInt("id")).put("mangaName", m.getString("name"))
                .put("mangaCoverimageUrl", m.getString("cover")).put("mangaNewsectionName", latest).put("mangaNewsectionTitle", latest)
                .put("mangaIsNewest", "Ongoing".equals(m.optString("status")) ? 1 : 0)
                .put("mangaSectionType", m.has("hideReason") ? 2 : 0).put("mangaHideReason", m.optString("hideReason"));
    }

    /** mangaId "[1, 3]": the manga's details; the server has no novels. */
    private JSONObject batch(Map<String, String> p) throws Exception {
        JSONArray mangas = new JSONArray();
        synchronized (store) {
            for (String id : p.getOrDefault("mangaId", "").replaceAll("[\\[\\] ]", "").split(",")) {
                JSONObject m = id.isEmpty() ? null : store.manga(Integer.parseInt(id));
                if (m != null) {
                    mangas.put(detail(m).put("mangaNewestTime", m.getString("updated") + " 00:00:00"));
                }
            }
        }
        return StubServer.ok(new JSONObject().put("mangas", mangas).put("books", new JSONArray()));
    }

    private static String avatar(String userKey) {
        return Store.IMAGE_HOST + String.format("%06x", userKey.hashCode() & 0xffffff) + ".png";
    }

    private JSONObject profile(JSONObject user) throws Exception {
        return StubServer.ok(new JSONObject().put("headimageUrl", avatar(user.getString("key")))
                .put("nickname", user.optString("nickname", user.optString("name"))));
    }

    private static int unread(JSONArray list) {
        int n = 0;
        for (int i = 0; list != null && i < list.length(); i++) {
            n += list.optJSONObject(i).optInt("read") == 0 ? 1 : 0;
        }
        return n;
    }

    private static void markRead(JSONArray list) throws Exception {
        for (int i = 0; list != null && i < list.length(); i++) {
            list.getJSONObject(i).put("read", 1);
        }
    }

    private JSONArray notices(JSONObject user) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray notices = user.optJSONArray("notices");
        for (int i = notices == null ? -1 : notices.length() - 1; i >= 0; i--) {
            JSONObject n = notices.getJSONObject(i);
            list.put(new JSONObject().put("title", n.getString("title")).put("description", n.getString("description"))
                    .put("createTime", n.getString("time")));
        }
        markRead(notices);
        return list;
    }

    private JSONObject comment(int id) {
        for (int i = 0; i < store.comments.length(); i++) {
            if (store.comments.optJSONObject(i).optInt("id") == id) {
                return store.comments.optJSONObject(i);
            }
        }
        return null;
    }

    private static String time(JSONObject c) {
        Object time = c.opt("time");
        return time instanceof String ? (String) time : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(c.optLong("time") * 1000));
    }

    /** Others' replies to the user's comments, newest last. */
    private List<JSONObject> replies(JSONObject user) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < store.comments.length(); i++) {
            JSONObject reply = store.comments.optJSONObject(i);
            JSONObject parent = reply.has("pid") ? comment(reply.optInt("pid")) : null;
            if (parent != null && user.optString("key").equals(parent.optString("user")) && !user.optString("key").equals(reply.optString("user"))) {
                found.add(reply);
            }
        }
        return found;
    }

    private Set<Integer> read(JSONObject user) {
        return store.seenReplies(user.optString("key"));
    }

    private JSONArray replyMessages(JSONObject user) throws Exception {
        JSONArray list = new JSONArray();
        List<JSONObject> replies = replies(user);
        Collections.reverse(replies); // newest first
        for (JSONObject reply : replies) {
            JSONObject from = store.users.get(reply.optString("user"));
            list.put(new JSONObject().put("userHeadimageUrl", avatar(reply.optString("user")))
                    .put("userName", from == null ? "" : from.optString("name")).put("replycommentTime", time(reply))
                    .put("replycommentContent", reply.optString("text")).put("read", read(user).contains(reply.optInt("id")) ? 1 : 0)
                    .put("commentContent", comment(reply.optInt("pid")).optString("text")));
            read(user).add(reply.optInt("id"));
        }
        return list;
    }

    private JSONArray likes(JSONObject user) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray likes = user.optJSONArray("likes");
        for (int i = likes == null ? -1 : likes.length() - 1; i >= 0; i--) {
            JSONObject like = likes.getJSONObject(i);
            JSONObject from = store.users.get(like.optString("user"));
            JSONObject liked = comment(like.optInt("comment"));
            list.put(new JSONObject().put("userHeadimageUrl", avatar(like.optString("user")))
                    .put("userName", from == null ? "" : from.optString("name")).put("likeTime", like.getString("time"))
                    .put("read", like.optInt("read")).put("commentContent", liked == null ? "" : liked.optString("text")));
        }
        markRead(likes);
        return list;
    }

    /** Moves fromUserId's favourites to toUserId's; refused unless both are accounts and differ. */
    private JSONObject merge(Map<String, String> p) throws Exception {
        JSONObject from = null, to = null;
        for (JSONObject u : store.users.values()) {
            from = String.valueOf(u.optInt("id")).equals(p.get("fromUserId")) ? u : from;
            to = String.valueOf(u.optInt("id")).equals(p.get("toUserId")) ? u : to;
        }
        if (from == null || to == null || from == to) {
            return StubServer.ok(new JSONObject().put("isAllowMerge", 0));
        }
        JSONArray target = to.getJSONArray("favourites");
        JSONArray source = from.getJSONArray("favourites");
        for (int i = 0; i < source.length(); i++) {
            if (!target.toString().matches(".*\\b" + source.getInt(i) + "\\b.*")) {
                target.put(source.getInt(i));
            }
        }
        from.put("favourites", new JSONArray());
        return StubServer.ok(new JSONObject().put("isAllowMerge", 1));
    }
}
