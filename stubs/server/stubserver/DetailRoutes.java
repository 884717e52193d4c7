/*
 * Endpoints of the details screen and the reader (stubs/server): a manga's details (manga/manga),
 * favourites added and cancelled (manga/addfav), ratings, one per user and manga (manga/rating),
 * and a chapter's pages in the shape DownloadService reads (manga/resource), as plain images
 * /img/<rrggbb>.png whose colour stands for the chapter and page (pageColor), refused as the manga
 * page's are (MangaPageRoutes.refused): a request that names no buyer gets no paid chapter.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

public class DetailRoutes {

    static final long WEEK = 7 * 24 * 3600;

    /** The colour of a chapter's page (from 0), as the page image's name. */
    public static String pageColor(int chapterId, int page) {
        return String.format("%06x", (chapterId * 2654435761L + page * 40503L) & 0xffffff);
    }

    static JSONObject byCode(Store store, String code) {
        for (JSONObject m : store.manga) {
            if (m.optString("code").equals(code)) {
                return m;
            }
        }
        return null;
    }

    static boolean has(JSONArray ids, int id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    static void add(StubServer server) {
        Store store = server.store;
        server.route("/v2/api/manga/manga", p -> {
            synchronized (store) {
                JSONObject m = byCode(store, p.get("code"));
                if (m == null) {
                    return StubServer.error(4040, "no such manga");
                }
                JSONObject user = store.users.get(p.get("user_key"));
                JSONArray chapters = m.getJSONArray("chapters");
                long updated = LocalDate.parse(m.getString("updated")).atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
                JSONArray list = new JSONArray();
                for (int i = chapters.length() - 1; i >= 0; i--) {
                    JSONObject c = chapters.getJSONObject(i);
                    list.put(new JSONObject().put("chapterId", String.valueOf(c.getInt("id"))).put("chapterNumber", String.valueOf(c.getInt("number")))
                            .put("volume", "0").put("name", c.getString("title")).put("updateTime", updated - (chapters.length() - 1 - i) * WEEK));
                }
                List<JSONObject> related = new ArrayList<>();
                for (JSONObject other : store.manga) {
                    if (other != m && other.getString("author").equals(m.getString("author"))) {
                        related.add(other);
                    }
                }
                JSONObject ratings = m.optJSONObject("ratings");
                return StubServer.ok(new JSONObject()
                        .put("manga", Store.card(m).put("chapterInfo", chapters.length() + " chapters").put("lastUpdate", updated))
                        .put("favourite", user != null && has(user.getJSONArray("favourites"), m.getInt("id")) ? 1 : 0)
                        .put("rated", ratings != null && ratings.has(p.getOrDefault("user_key", "")) ? 1 : 0)
                        .put("status", m.getString("status")).put("score", String.valueOf(m.getDouble("rating")))
                        .put("summary", m.getString("name") + " by " + m.getString("author") + ": " + m.getJSONArray("genres").join(", ").replace("\"", "") + ".")
                        .put("chapters", list).put("related", Store.cards(related)));
            }
        });
        server.route("/v2/api/manga/addfav", p -> {
            synchronized (store) {
                JSONObject user = store.users.get(p.get("user_key"));
                JSONObject m = store.manga(Integer.parseInt(p.getOrDefault("sid", "0")));
                if (user == null || m == null) {
                    return StubServer.error(4004, "no such user or manga");
                }
                JSONArray ids = user.getJSONArray("favourites");
                int id = m.getInt("id");
                if ("cancel".equals(p.get("action"))) {
                    for (int i = 0; i < ids.length(); i++) {
                        if (ids.getInt(i) == id) {
                            ids.remove(i);
                            return StubServer.ok(new JSONObject());
                        }
                    }
                    return StubServer.error(5001, "not a favourite");
                }
                if (has(ids, id)) {
                    return StubServer.error(5000, "already a favourite");
                }
                ids.put(id);
                return StubServer.ok(new JSONObject());
            }
        });
        server.route("/v2/api/manga/rating", p -> {
            synchronized (store) {
                JSONObject m = store.manga(Integer.parseInt(p.getOrDefault("sid", "0")));
                if (!store.users.containsKey(p.get("user_key")) || m == null) {
                    return StubServer.error(4004, "no such user or manga");
                }
                if (m.optJSONObject("ratings") == null) {
                    m.put("ratings", new JSONObject());
                }
                JSONObject ratings = m.getJSONObject("ratings");
                if (ratings.has(p.get("user_key"))) {
                    return StubServer.error(4000, "already rated");
                }
                ratings.put(p.get("user_key"), Double.parseDouble(p.get("score")));
                return StubServer.ok(new JSONObject());
            }
        });
        server.route("/v2/api/manga/resource", p -> {
            JSONArray data = new JSONArray();
            for (String chapterId : p.getOrDefault("chapter_ids", "").split(",")) {
                int id = chapterId.matches("\\d+") ? Integer.parseInt(chapterId) : 0;
                JSONObject m = store.manga(id / 100);
                JSONObject chapter = PayRoutes.chapter(m, id);
                if (chapter == null) {
                    continue;
                }
                JSONObject refused = MangaPageRoutes.refused(m, chapter, store.users.get(p.get("user_key")));
                if (refused != null) {
                    return refused;
                }
                JSONArray content = new JSONArray();
                for (int page = 0; page < m.getInt("pages"); page++) {
                    content.put(Store.IMAGE_HOST + pageColor(id, page) + ".png");
                }
                data.put(new JSONObject().put("image_domain", Store.IMAGE_HOST).put("code", "stub").put("chapter_id", String.valueOf(id))
                        .put("source_id", "stub").put("weblink", 1).put("content", content)
                        .put("prev_chapter_id", id % 100 > 1 ? String.valueOf(id - 1) : "").put("prev_chapter", String.valueOf(id % 100 - 1)).put("prev_vol", "0")
                        .put("next_chapter_id", id % 100 < m.getJSONArray("chapters").length() ? String.valueOf(id + 1) : "")
                        .put("next_chapter", String.valueOf(id % 100 + 1)).put("next_vol", "0"));
            }
            JSONArray sources = new JSONArray().put(new JSONObject().put("image_domain", Store.IMAGE_HOST).put("code", "stub").put("name", "Stub"));
            return StubServer.ok(new JSONObject().put("source", sources).put("data", data));
        });
    }
}
