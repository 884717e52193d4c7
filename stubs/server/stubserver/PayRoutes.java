/*
 * The purchase endpoints of the replacement API server (/v2/api/comic/pay/...). A chapter is paid
 * when its manga has a "price" in data.json and it comes after the manga's "freeChapters". Each
 * user's account lives on the user's entry in the Store: manga coins and gift coins (both 0 at
 * the start; gift coins are spent first), the chapters bought and the auto-pay choice per manga.
 * Purchases deduct and record, or answer status 0 when the coins don't cover them. Only a test's
 * own call to credit() adds coins: no endpoint does. Reading coupons follow the same rule: no manga
 * offers one until a test's own call to grantCoupon() does; once gained on the manga page
 * (comic/gainCoupon) it is the answers' readingCouponCount, and a purchase sent with
 * useReadingCoupon 1 pays its first chapter with it instead of coins.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayRoutes {

	static final String PATH = "/v2/api/comic/pay/";
	/** The bundles of next chapters the batch sheet offers, each cut to the chapters left to buy. */
	private static final int[] BUNDLES = {2, 5, 10};
	/** The states of a user's reading coupon for a manga, kept under "coupons" by coupon id. */
	static final int OFFERED = 0, GAINED = 1, SPENT = 2;

	/** For tests: adds coins to the user's account. */
	public static void credit(StubServer server, String userKey, int mangaCoins, int giftCoins) throws Exception {
		synchronized (server.store) {
			JSONObject user = server.store.users.get(userKey);
			user.put("mangaCoin", user.optInt("mangaCoin") + mangaCoins).put("giftCoin", user.optInt("giftCoin") + giftCoins);
		}
	}

	/** For tests: the manga's page offers the user one reading coupon (id coupon-mangaId) to gain. */
	public static void grantCoupon(StubServer server, String userKey, int mangaId) throws Exception {
		synchronized (server.store) {
			JSONObject user = server.store.users.get(userKey);
			if (!user.has("coupons")) {
				user.put("coupons", new JSONObject());
			}
			user.getJSONObject("coupons").put("coupon-" + mangaId, OFFERED);
		}
	}

	/** The state of the user's coupon of that id, -1 for none. */
	static int coupon(JSONObject user, String couponId) {
		JSONObject coupons = user == null ? null : user.optJSONObject("coupons");
		return coupons == null ? -1 : coupons.optInt(couponId, -1);
	}

	/** The reading coupons the user has gained and not spent for the manga. */
	private static int coupons(JSONObject user, JSONObject manga) throws Exception {
		return coupon(user, "coupon-" + manga.getInt("id")) == GAINED ? 1 : 0;
	}

	static void add(StubServer server) {
		final Store store = server.store;
		server.route(PATH + "chapterstatus", p -> {
			synchronized (store) {
				JSONObject manga = store.manga(num(p, "mangaId"));
				JSONObject chapter = chapter(manga, num(p, "chapterId"));
				if (chapter == null) {
					return StubServer.error(4041, "no such chapter");
				}
				JSONObject user = store.users.get(p.get("user_key"));
				int price = price(manga, chapter);
				// 1 the chapter can be read, 2 the coins don't cover it, 3 it can be bought
				int status = price == 0 || bought(user, chapter) ? 1 : coins(user) < price ? 2 : 3;
				JSONObject answer = account(user, manga).put("status", status).put("mangaCoin", price)
						.put("originalMangaCoin", price).put("isShowBatch", 1).put("isShowWhole", 1);
				JSONObject autoPay = user == null ? null : user.optJSONObject("autoPay");
				if (autoPay != null && autoPay.has(p.get("mangaId"))) {
					answer.put("isUserSet", 1).put("isAutoPay", autoPay.getInt(p.get("mangaId")));
				}
				return StubServer.ok(answer);
			}
		});
		StubServer.Endpoint purchase = p -> {
			synchronized (store) {
				JSONObject user = store.users.get(p.get("user_key"));
				if (user == null) {
					return StubServer.error(4004, "no such user");
				}
				JSONObject manga = store.manga(num(p, "mangaId"));
				List<JSONObject> chapters = new ArrayList<>();
				for (String id : p.getOrDefault("chapterIds", "").split(",")) {
					JSONObject chapter = chapter(manga, parse(id));
					if (chapter == null) {
						return StubServer.ok(new JSONObject().put("status", 2));
					}
					if (price(manga, chapter) > 0 && !bought(user, chapter)) {
						chapters.add(chapter);
					}
				}
				boolean byCoupon = num(p, "useReadingCoupon") == 1 && coupons(user, manga) > 0 && !chapters.isEmpty();
				int cost = byCoupon ? couponCost(manga, user, chapters) : cost(manga, chapters);
				if (coins(user) < cost) {
					return StubServer.ok(new JSONObject().put("status", 0));
				}
				if (byCoupon) {
					user.getJSONObject("coupons").put("coupon-" + manga.getInt("id"), SPENT);
				}
				int gift = Math.min(cost, user.optInt("giftCoin"));
				user.put("giftCoin", user.optInt("giftCoin") - gift).put("mangaCoin", user.optInt("mangaCoin") - cost + gift);
				if (!user.has("bought")) {
					user.put("bought", new JSONArray());
				}
				for (JSONObject chapter : chapters) {
					user.getJSONArray("bought").put(chapter.getInt("id"));
				}
				return StubServer.ok(new JSONObject().put("status", 1));
			}
		};
		server.route(PATH + "purchasechapter", purchase);
		server.route(PATH + "purchasechapters", purchase);
		server.route(PATH + "wholechapterstatus", p -> {
			synchronized (store) {
				JSONObject manga = store.manga(num(p, "mangaId"));
				if (manga == null) {
					return StubServer.error(4041, "no such manga");
				}
				JSONObject user = store.users.get(p.get("user_key"));
				List<JSONObject> locked = locked(manga, user, 0);
				int cost = cost(manga, locked);
				return StubServer.ok(account(user, manga).put("chapterIds", ids(locked)).put("mangaCoin", cost)
						.put("originalMangaCoin", cost).put("readingCouponMangaCoin", couponCost(manga, user, locked))
						.put("isLackOfBalance", coins(user) < cost ? 1 : 0));
			}
		});
		server.route(PATH + "morechaptercost", p -> {
			synchronized (store) {
				JSONObject manga = store.manga(num(p, "mangaId"));
				JSONObject from = chapter(manga, num(p, "chapterId"));
				if (from == null) {
					return StubServer.error(4041, "no such chapter");
				}
				JSONObject user = store.users.get(p.get("user_key"));
				List<JSONObject> locked = locked(manga, user, from.getInt("number"));
				JSONArray bundles = new JSONArray();
				for (int i = 0, last = 0; i < BUNDLES.length; i++) {
					int n = Math.min(BUNDLES[i], locked.size());
					if (n > last) {
						int cost = cost(manga, locked.subList(0, n));
						bundles.put(new JSONObject().put("chapters", ids(locked.subList(0, n))).put("mangaCoin", cost)
								.put("preferentialMangaCoin", cost).put("originalMangaCoin", cost)
								.put("readingCouponMangaCoin", couponCost(manga, user, locked.subList(0, n)))
								.put("chapterInfo", new JSONObject().put("title", "Next " + n + " chapters").put("content", cost + " coins")));
						last = n;
					}
				}
				return StubServer.ok(new JSONObject().put("userAccountInfo", account(user, manga)).put("chapterCost", bundles));
			}
		});
		server.route(PATH + "autopay", p -> {
			synchronized (store) {
				JSONObject user = store.users.get(p.get("user_key"));
				if (user == null || store.manga(num(p, "mangaId")) == null) {
					return StubServer.error(4004, "no such user or manga");
				}
				if (!user.has("autoPay")) {
					user.put("autoPay", new JSONObject());
				}
				user.getJSONObject("autoPay").put(p.get("mangaId"), num(p, "autoPay") == 1 ? 1 : 0);
				return StubServer.ok(new JSONObject());
			}
		});
		server.route(PATH + "balance", p -> {
			synchronized (store) {
				JSONObject user = store.users.get(p.get("user_key"));
				if (user == null) {
					return StubServer.error(4004, "no such user");
				}
				return StubServer.ok(new JSONObject().put("mangaCoinBalance", user.optInt("mangaCoin"))
						.put("giftCoinBalance", user.optInt("giftCoin")));
			}
		});
	}

	private static int num(Map<String, String> p, String key) {
		return parse(p.get(key));
	}

	private static int parse(String number) {
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static JSONObject chapter(JSONObject manga, int id) throws Exception {
		JSONArray chapters = manga == null ? new JSONArray() : manga.getJSONArray("chapters");
		for (int i = 0; i < chapters.length(); i++) {
			if (chapters.getJSONObject(i).getInt("id") == id) {
				return chapters.getJSONObject(i);
			}
		}
		return null;
	}

	static int price(JSONObject manga, JSONObject chapter) throws Exception {
		return chapter.getInt("number") > manga.optInt("freeChapters") ? manga.optInt("price") : 0;
	}

	static boolean bought(JSONObject user, JSONObject chapter) throws Exception {
		JSONArray bought = user == null ? null : user.optJSONArray("bought");
		for (int i = 0; bought != null && i < bought.length(); i++) {
			if (bought.getInt(i) == chapter.getInt("id")) {
				return true;
			}
		}
		return false;
	}

	/** The user's coins, gift coins included; none without a user. */
	private static int coins(JSONObject user) {
		return user == null ? 0 : user.optInt("mangaCoin") + user.optInt("giftCoin");
	}

	private static JSONObject account(JSONObject user, JSONObject manga) throws Exception {
		return new JSONObject().put("remainingMangaCoin", user == null ? 0 : user.optInt("mangaCoin"))
				.put("remainingGiftCoin", user == null ? 0 : user.optInt("giftCoin")).put("readingCouponCount", coupons(user, manga));
	}

	/** The paid chapters the user has not bought, from the chapter numbered from on. */
	private static List<JSONObject> locked(JSONObject manga, JSONObject user, int from) throws Exception {
		List<JSONObject> locked = new ArrayList<>();
		JSONArray chapters = manga.getJSONArray("chapters");
		for (int i = 0; i < chapters.length(); i++) {
			JSONObject chapter = chapters.getJSONObject(i);
			if (chapter.getInt("number") >= from && price(manga, chapter) > 0 && !bought(user, chapter)) {
				locked.add(chapter);
			}
		}
		return locked;
	}

	private static int cost(JSONObject manga, List<JSONObject> chapters) throws Exception {
		int cost = 0;
		for (JSONObject chapter : chapters) {
			cost += price(manga, chapter);
		}
		return cost;
	}

	/** The cost of the chapters when the user's reading coupons pay for the first of them. */
	private static int couponCost(JSONObject manga, JSONObject user, List<JSONObject> chapters) throws Exception {
		return cost(manga, chapters.subList(Math.min(coupons(user, manga), chapters.size()), chapters.size()));
	}

	private static JSONArray ids(List<JSONObject> chapters) throws Exception {
		JSONArray ids = new JSONArray();
		for (JSONObject chapter : chapters) {
			ids.put(chapter.getInt("id"));
		}
		return ids;
	}
}
