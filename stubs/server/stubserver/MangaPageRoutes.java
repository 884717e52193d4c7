/*
 * The manga page's endpoints of the replacement API server (/v2/api/comic/...): the page's detail
 * and chapter lists (newest first, free or paid as PayRoutes prices them, with the chapters the
 * user bought), its campaign and reading coupon, its ads, a blocked manga's reason and
 * recommendations, and a chapter's pages for the reader, refused while it is paid and not bought
 * and for a blocked manga. A manga's detail version is its update date and chapter count; a request
 * that sends the current one answers code "00002" (nothing changed). A manga's page offers a user a
 * reading coupon only once a test granted it (PayRoutes.grantCoupon).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class MangaPageRoutes {

	static final String PATH = "/v2/api/comic/";

	static void add(StubServer server) {
		final Store store = server.store;
		server.route(PATH + "getDetail", p -> {
			synchronized (store) {
				JSONObject m = store.manga(num(p, "mangaId"));
				if (m == null) {
					return StubServer.error(4041, "no such manga");
				}
				if (version(m).equals(p.get("mangaDetailVersion"))) {
					return new JSONObject().put("code", "00002").put("message", "not changed");
				}
				JSONObject latest = m.getJSONArray("chapters").getJSONObject(m.getJSONArray("chapters").length() - 1);
				return StubServer.ok(sections(m, store.users.get(p.get("user_key")))
						.put("mangaId", m.getInt("id")).put("mangaName", m.getString("name"))
						.put("mangaAuthor", m.getString("author")).put("mangaCoverimageUrl", m.getString("cover"))
						.put("mangaPicimageUrl", Store.IMAGE_HOST + m.getString("color") + "-pic.png")
						.put("mangaIntro", m.getString("name") + ": " + m.getJSONArray("genres").join(", ").replace("\"", ""))
						.put("mangaGrade", String.valueOf(m.getDouble("rating")))
						.put("mangaNewsectionName", latest.getString("title"))
						.put("mangaSectionType", m.has("hideReason") ? 2 : 0).put("mangaHideReason", m.optString("hideReason"))
						.put("isMustPay", m.optInt("price") > 0 ? 1 : 0).put("shareContent", m.getString("name"))
						.put("shareUrl", "http://m.comics.example/manga/" + m.getString("code")));
			}
		});
		server.route(PATH + "getSections", p -> {
			synchronized (store) {
				JSONObject m = store.manga(num(p, "mangaId"));
				return m == null ? StubServer.error(4041, "no such manga") : StubServer.ok(sections(m, store.users.get(p.get("user_key"))));
			}
		});
		server.route(PATH + "getPromotion", p -> {
			synchronized (store) {
				JSONObject m = store.manga(num(p, "mangaId"));
				JSONObject answer = new JSONObject();
				if (m != null && PayRoutes.coupon(store.users.get(p.get("user_key")), "coupon-" + m.getInt("id")) == PayRoutes.OFFERED) {
					answer.put("readingCouponActivity", new JSONObject().put("readingCouponId", "coupon-" + m.getInt("id"))
							.put("readingCouponContent", "A reading coupon for one chapter of " + m.getString("name")));
				}
				return StubServer.ok(answer);
			}
		});
		server.route(PATH + "gainCoupon", p -> {
			synchronized (store) {
				JSONObject user = store.users.get(p.get("user_key"));
				if (user == null) {
					return StubServer.error(4004, "no such user");
				}
				String coupon = p.getOrDefault("readingCouponId", "");
				int state = PayRoutes.coupon(user, coupon);
				if (state == PayRoutes.OFFERED) {
					user.getJSONObject("coupons").put(coupon, PayRoutes.GAINED);
				}
				return StubServer.ok(new JSONObject().put("gainStatus", state == PayRoutes.OFFERED ? 0 : state == -1 ? 1 : 2));
			}
		});
		server.route(PATH + "getAdStrategy", p -> {
			JSONArray ads = new JSONArray();
			int[][] kinds = {{0, 2}, {1, 2}, {0, 3}, {1, 3}};
			for (int[] kind : kinds) {
				ads.put(new JSONObject().put("adShowType", kind[0]).put("vendor", kind[1])
						.put("vendorPid", "detail-" + kind[0] + "-" + kind[1]).put("isShowAdSign", 1));
			}
			return StubServer.ok(new JSONObject().put("detailAd", new JSONObject().put("ads", new JSONObject().put("adFloatSection", ads))));
		});
		server.route(PATH + "getMangaHideDetail", p -> {
			synchronized (store) {
				JSONObject m = store.manga(num(p, "mangaId"));
				if (m == null || !m.has("hideReason")) {
					return StubServer.error(4041, "no such blocked manga");
				}
				JSONArray recommended = new JSONArray();
				for (JSONObject other : store.manga) {
					if (other != m && !other.has("hideReason") && shareGenre(m, other)) {
						recommended.put(new JSONObject().put("mangaId", other.getInt("id")).put("mangaName", other.getString("name"))
								.put("mangaCoverimageUrl", other.getString("cover")));
					}
				}
				return StubServer.ok(new JSONObject().put("hideTitle", m.getString("name") + " is blocked")
						.put("hideReason", m.getString("hideReason")).put("mangas", recommended));
			}
		});
		server.route(PATH + "getSectionPages", p -> {
			synchronized (store) {
				JSONObject m = store.manga(num(p, "mangaId"));
				JSONObject chapter = PayRoutes.chapter(m, num(p, "sectionId"));
				if (chapter == null) {
					return StubServer.error(4041, "no such chapter");
				}
				JSONObject refused = refused(m, chapter, store.users.get(p.get("user_key")));
				if (refused != null) {
					return refused;
				}
				JSONArray pages = new JSONArray();
				for (int n = 1; n <= chapter.getInt("pages"); n++) {
					pages.put(Store.IMAGE_HOST + m.getString("color") + "-" + chapter.getInt("id") + "-" + n + ".png");
				}
				int number = chapter.getInt("number");
				int count = m.getJSONArray("chapters").length();
				return StubServer.ok(new JSONObject().put("sectionId", chapter.getInt("id")).put("sectionName", chapter.getString("title"))
						.put("pages", pages).put("previousSectionId", number > 1 ? chapter.getInt("id") - 1 : 0)
						.put("nextSectionId", number < count ? chapter.getInt("id") + 1 : 0));
			}
		});
	}

	/** The manga's chapter lists (chapters newest first, its webChapter a web page; no volumes or extras), version and the user's bought chapters. */
	private static JSONObject sections(JSONObject m, JSONObject user) throws Exception {
		JSONArray chapters = m.getJSONArray("chapters");
		JSONArray words = new JSONArray();
		JSONArray payed = new JSONArray();
		for (int i = chapters.length() - 1; i >= 0; i--) {
			JSONObject chapter = chapters.getJSONObject(i);
			JSONObject web = m.optJSONObject("webChapter");
			boolean isWeb = web != null && web.getInt("number") == chapter.getInt("number");
			words.put(new JSONObject().put("sectionId", chapter.getInt("id")).put("sectionName", chapter.getString("title"))
					.put("sectionType", isWeb ? 4 : 0).put("sectionUrl", isWeb ? web.getString("url") : ""));
			if (PayRoutes.price(m, chapter) > 0 && PayRoutes.bought(user, chapter)) {
				payed.put(chapter.getInt("id"));
			}
		}
		return new JSONObject().put("mangaWords", words).put("mangaRolls", new JSONArray()).put("mangaEpisode", new JSONArray())
				.put("mangaDetailVersion", version(m)).put("payedList", payed)
				.put("mangaIsOver", "Completed".equals(m.getString("status")) ? 1 : 0).put("mangaNewestTime", m.getString("updated"));
	}

	/** Why the user may not have the chapter's pages (a blocked manga, a paid chapter not bought), or null. */
	static JSONObject refused(JSONObject m, JSONObject chapter, JSONObject user) throws Exception {
		if (m.has("hideReason")) {
			return StubServer.error(4032, "this manga is blocked");
		}
		if (PayRoutes.price(m, chapter) > 0 && !PayRoutes.bought(user, chapter)) {
			return StubServer.error(4031, "this chapter has to be bought first");
		}
		return null;
	}

	static String version(JSONObject m) throws Exception {
		return m.getString("updated") + "/" + m.getJSONArray("chapters").length();
	}

	private static boolean shareGenre(JSONObject m, JSONObject other) throws Exception {
		for (int i = 0; i < m.getJSONArray("genres").length(); i++) {
			if (other.getJSONArray("genres").toString().contains("\"" + m.getJSONArray("genres").getString(i) + "\"")) {
				return true;
			}
		}
		return false;
	}

	private static int num(Map<String, String> p, String key) {
		return num(p.get(key));
	}

	private static int num(String number) {
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
