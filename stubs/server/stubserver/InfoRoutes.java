/*
 * Endpoints of the replacement API server for the web and info screens: the help page, the sync of
 * a source site's favourites (recorded in Store.syncedBookmarks) and the recommended apps.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class InfoRoutes {

    static final String[][] APPS = {
            {"Comic Painter", "e53935", "Draw your own four-panel strips", "http://apps.example/comic-painter"},
            {"Novel Shelf", "43a047", "Light novels, chapter by chapter", "http://apps.example/novel-shelf"},
            {"Anime Calendar", "1e88e5", "Which episode airs tonight", "http://apps.example/anime-calendar"},
    };

    static void add(StubServer server) {
        Store store = server.store;
        server.page("/v2/api/default/help", p -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Help</title></head><body>"
                + "<h3>How do I keep a manga?</h3><p>Open it and tap Favorite; it then shows on the Favorites tab.</p>"
                + "<h3>How do I read offline?</h3><p>On the manga's page tap Download and choose the chapters.</p>"
                + "<p>Version " + p.getOrDefault("version", "") + " on " + p.getOrDefault("device", "") + "</p></body></html>");
        server.route("/v2/api/default/syncBookmark", p -> {
            if (p.getOrDefault("uid", "").isEmpty() || p.getOrDefault("site", "").isEmpty()) {
                return StubServer.error(9002, "uid and site are needed");
            }
            if (!store.users.containsKey(p.get("user_key"))) {
                return StubServer.error(4004, "no such user");
            }
            synchronized (store) {
                store.syncedBookmarks.add(new JSONObject().put("uid", p.get("uid")).put("site", p.get("site"))
                        .put("user_key", p.get("user_key")));
            }
            return StubServer.ok(new JSONObject());
        });
        server.route("/v2/api/comic/getRecommendApps", p -> {
            JSONArray apps = new JSONArray();
            for (String[] a : APPS) {
                apps.put(new JSONObject().put("name", a[0]).put("icon", Store.IMAGE_HOST + a[1] + ".png")
                        .put("intro", a[2]).put("url", a[3]));
            }
            return StubServer.ok(new JSONObject().put("apps", apps));
        });
    }
}
