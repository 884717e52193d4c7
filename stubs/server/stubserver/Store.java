/*
 * In-memory store of the replacement API server, seeded from data.json beside this file, and the
 * endpoints that work on it. Each endpoint is one route(path, params -> answer) line in addRoutes.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Store {

    public static final int PAGE_SIZE = 4;
    public static final String IMAGE_HOST = "http://images.comics.example/img/";

    public final List<JSONObject> manga = new ArrayList<>();
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    public final JSONArray comments;
    /** What default/syncBookmark was handed, in order: {uid, site, user_key}. */
    public final List<JSONObject> syncedBookmarks = new ArrayList<>();
    /** The replies to their comments each user (by key) has seen: listed in the notifications or in the thread. */
    private final Map<String, Set<Integer>> seenReplies = new HashMap<>();

    private Store(JSONObject seed) throws Exception {
        JSONArray list = seed.getJSONArray("manga");
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            m.put("cover", IMAGE_HOST + m.getString("color") + ".png");
            JSONArray chapters = new JSONArray();
            for (int n = 1; n <= m.getInt("chapters"); n++) {
                chapters.put(new JSONObject().put("id", m.getInt("id") * 100 + n).put("number", n)
                        .put("title", "Chapter " + n).put("pages", m.getInt("pages")));
            }
            m.put("chapters", chapters);
            manga.add(m);
        }
        JSONArray people = seed.getJSONArray("users");
        for (int i = 0; i < people.length(); i++) {
            users.put(people.getJSONObject(i).getString("key"), people.getJSONObject(i));
        }
        comments = seed.getJSONArray("comments");
    }

    static Store seed() throws Exception {
        try (InputStream in = Store.class.getResourceAsStream("data.json")) {
            byte[] data = new byte[in.available()];
            int read = 0;
            for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0; ) {
                read += n;
            }
            return new Store(new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8)));
        }
    }

    synchronized Set<Integer> seenReplies(String userKey) {
        return seenReplies.computeIfAbsent(userKey, k -> new HashSet<>());
    }

    public synchronized JSONObject manga(int id) {
        for (JSONObject m : manga) {
            if (m.optInt("id") == id) {
                return m;
            }
        }
        return null;
    }

    /** The fields the list screens read: id, code, name, author, cover, status, rating, lastChapter, updated. */
    public static JSONObject card(JSONObject m) throws Exception {
        JSONArray chapters = m.getJSONArray("chapters");
        return new JSONObject().put("id", String.valueOf(m.getInt("id"))).put("code", m.getString("code"))
                .put("name", m.getString("name")).put("author", m.getString("author"))
                .put("cover", m.getString("cover")).put("status", m.getString("status"))
                .put("rating", m.getDouble("rating")).put("updated", m.getString("updated"))
                .put("lastChapter", chapters.getJSONObject(chapters.length() - 1).getString("title"));
    }

    /** One page ("page" from 1) of the list: {totalpage, page, mangas}. */
    static JSONObject page(List<JSONObject> list, Map<String, String> params) throws Exception {
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        List<JSONObject> part = list.subList(Math.min(list.size(), (page - 1) * PAGE_SIZE), Math.min(list.size(), page * PAGE_SIZE));
        return new JSONObject().put("totalpage", Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE))
                .put("page", page).put("mangas", cards(part));
    }

    static JSONArray cards(List<JSONObject> list) throws Exception {
        JSONArray cards = new JSONArray();
        for (JSONObject m : list) {
            cards.put(card(m));
        }
        return cards;
    }

    private static boolean contains(String text, String part) {
        return part == null || text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static boolean hasGenre(JSONObject m, String genre) {
        JSONArray genres = m.optJSONArray("genres");
        for (int i = 0; genre != null && i < genres.length(); i++) {
            if (genres.optString(i).equalsIgnoreCase(genre)) {
                return true;
            }
        }
        return genre == null;
    }

    /** The catalogue filtered by key (name or author), name, author, genres and status; any may be absent. */
    synchronized List<JSONObject> find(Map<String, String> p) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : manga) {
            String key = p.get("key");
            if ((contains(m.optString("name"), key) || contains(m.optString("author"), key))
                    && contains(m.optString("name"), p.get("name")) && contains(m.optString("author"), p.get("author"))
                    && hasGenre(m, p.get("genres")) && (p.get("status") == null || m.optString("status").equalsIgnoreCase(p.get("status")))) {
                found.add(m);
            }
        }
        return found;
    }

    static Comparator<JSONObject> order(String act) {
        if ("latest".equals(act)) {
            return Comparator.comparing((JSONObject m) -> m.optString("updated")).reversed();
        } else if ("name".equals(act)) {
            return Comparator.comparing((JSONObject m) -> m.optString("name"));
        } else if ("rating".equals(act)) {
            return Comparator.comparingDouble((JSONObject m) -> m.optDouble("rating")).reversed();
        }
        return Comparator.comparingInt((JSONObject m) -> m.optInt("hot")).reversed();
    }

    synchronized List<JSONObject> favourites(String userKey) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray ids = users.get(userKey).optJSONArray("favourites");
        for (int i = 0; i < ids.length(); i++) {
            list.add(manga(ids.optInt(i)));
        }
        return list;
    }

    void addRoutes(StubServer s) {
        s.route("/v2/api/manga/search", p -> {
            if (p.get("key") == null && p.get("name") == null && p.get("author") == null && p.get("genres") == null) {
                return StubServer.error(9001, "nothing to search for");
            }
            return StubServer.ok(page(find(p), p));
        });
        s.route("/v2/api/manga/hotmanga", p -> {
            List<JSONObject> hot = find(new LinkedHashMap<>());
            hot.sort(order(""));
            return StubServer.ok(new JSONObject().put("mangas", cards(hot.subList(0, Math.min(8, hot.size())))));
        });
        s.route("/v2/api/manga/index", p -> {
            List<JSONObject> list = find(p);
            list.sort(order(p.get("act")));
            return StubServer.ok(page(list, p));
        });
        s.route("/v2/api/manga/fav", p -> {
            if (!users.containsKey(p.get("user_key"))) {
                return StubServer.error(4004, "no such user");
            }
            return StubServer.ok(new JSONObject().put("mangas", cards(favourites(p.get("user_key")))));
        });
    }
}
