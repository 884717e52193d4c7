package com.ng.mangazone.request;

import android.os.Handler;
import android.os.Looper;

import com.johnny.http.exception.HttpException;
import com.ng.mangazone.model.RecommendApp;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.bean.account.GetUserInfoBean;
import com.ng.mangazone.bean.account.LogoutBean;
import com.ng.mangazone.bean.account.MergeBean;
import com.ng.mangazone.bean.notification.GetCommentMessage;
import com.ng.mangazone.bean.notification.GetLikeMessageBean;
import com.ng.mangazone.bean.notification.GetUnreadMessageBean;
import com.ng.mangazone.bean.notification.NotificationBean;
import com.ng.mangazone.bean.read.AdstrategyBean;
import com.ng.mangazone.bean.read.GainReadingCouponBean;
import com.ng.mangazone.bean.read.GetBatchDetailBean;
import com.ng.mangazone.bean.read.GetCollectBean;
import com.ng.mangazone.bean.read.GetBalanceBean;
import com.ng.mangazone.bean.read.GetChapterStatusBean;
import com.ng.mangazone.bean.read.GetDetailBean;
import com.ng.mangazone.bean.read.GetMangaHideDetailBean;
import com.ng.mangazone.bean.read.GetMangaPromotionActivityBean;
import com.ng.mangazone.bean.read.GetMoreChapterNeedCostBean;
import com.ng.mangazone.bean.read.GetSectionPagesBean;
import com.ng.mangazone.bean.read.GetSectionsBean;
import com.ng.mangazone.bean.read.GetWholeChapterStatusBean;
import com.ng.mangazone.bean.read.PurchaseChapterBean;
import com.ng.mangazone.net.QueryBuilder;
import com.ng.mangazone.request.callback.MHRCallbackListener;
import com.ng.mangazone.util.UserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's calls to https://api.comics.example/v2/api/comic/...: static, callback last. Each call
 * names its path and parameters and how the answer's "data" becomes its bean, and goes through
 * {@link #get}, which runs the {@link MHRCallbackListener} contract.
 */
public class ChapterRequest {

	static final String API = "https://api.comics.example/v2/api/comic/";
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/** Turns the answer's "data" into the call's bean. */
	public interface Parser<T> {
		T parse(JSONObject data) throws JSONException;
	}

	/** The chapter's access and price for the signed-in user (comic/pay/chapterstatus). */
	public static void getChapterStatus(int mangaId, int chapterId, MHRCallbackListener<GetChapterStatusBean> callback) {
		Map<String, Object> params = account();
		params.put("mangaId", mangaId);
		params.put("chapterId", chapterId);
		get("pay/chapterstatus", params, GetChapterStatusBean::new, callback);
	}

	/** Buys one chapter; useReadingCoupon 1 pays with reading coupons first. */
	public static void purchaseChapter(int mangaId, Integer[] chapterIds, int useReadingCoupon,
									   MHRCallbackListener<PurchaseChapterBean> callback) {
		get("pay/purchasechapter", purchase(mangaId, chapterIds, useReadingCoupon), PurchaseChapterBean::new, callback);
	}

	/** Buys a bundle of chapters or the whole book. */
	public static void purchaseChapters(int mangaId, Integer[] chapterIds, int useReadingCoupon,
										MHRCallbackListener<PurchaseChapterBean> callback) {
		get("pay/purchasechapters", purchase(mangaId, chapterIds, useReadingCoupon), PurchaseChapterBean::new, callback);
	}

	/** The bundles of chapters from chapterId on that can be bought together, and their cost. */
	public static void getMoreChapterNeedCost(int mangaId, int chapterId,
											  MHRCallbackListener<GetMoreChapterNeedCostBean> callback) {
		Map<String, Object> params = account();
		params.put("mangaId", mangaId);
		params.put("chapterId", chapterId);
		get("pay/morechaptercost", params, GetMoreChapterNeedCostBean::new, callback);
	}

	/** The price of the book's chapters the user has not bought. */
	public static void getWholeChapterStatus(int mangaId, MHRCallbackListener<GetWholeChapterStatusBean> callback) {
		Map<String, Object> params = account();
		params.put("mangaId", mangaId);
		get("pay/wholechapterstatus", params, GetWholeChapterStatusBean::new, callback);
	}

	/** Saves the user's auto-pay choice for the manga (1 buy the next chapters as they are read). */
	public static void setAutoPay(int mangaId, int autoPay, MHRCallbackListener<GetMoreChapterNeedCostBean> callback) {
		Map<String, Object> params = account();
		params.put("mangaId", mangaId);
		params.put("autoPay", autoPay);
		get("pay/autopay", params, GetMoreChapterNeedCostBean::new, callback);
	}

	/** The signed-in user's manga coins and gift coins. */
	public static void getBalance(MHRCallbackListener<GetBalanceBean> callback) {
		get("pay/balance", account(), GetBalanceBean::new, callback);
	}

	/**
	 * The manga page: the manga, its chapter lists (newest first) and the chapters the user bought.
	 * The callback may send the mangaDetailVersion it holds; when it is the server's, the answer is
	 * code 00002 (nothing changed).
	 */
	public static void getDetail(int mangaId, MHRCallbackListener<GetDetailBean> callback) {
		get("getDetail", manga(mangaId), GetDetailBean::new, callback);
	}

	/** The manga's chapter lists, labels and the chapters the user bought. */
	public static void getSections(int mangaId, MHRCallbackListener<GetSectionsBean> callback) {
		get("getSections", manga(mangaId), GetSectionsBean::new, callback);
	}

	/** The manga's campaign (the buy-book image and its route) and its reading coupon. */
	public static void getPromotion(int mangaId, MHRCallbackListener<GetMangaPromotionActivityBean> callback) {
		get("getPromotion", manga(mangaId), GetMangaPromotionActivityBean::new, callback);
	}

	/** Takes a reading coupon for the user: gainStatus 0 taken, 1 failed, 2 already taken. */
	public static void gainCoupon(String couponId, MHRCallbackListener<GainReadingCouponBean> callback) {
		Map<String, Object> params = account();
		params.put("readingCouponId", couponId);
		get("gainCoupon", params, GainReadingCouponBean::new, callback);
	}

	/** The ads the manga page tries in turn. */
	public static void getAdStrategy(int mangaId, MHRCallbackListener<AdstrategyBean> callback) {
		get("getAdStrategy", manga(mangaId), AdstrategyBean::new, callback);
	}

	/** Why a blocked manga is hidden, and manga to read instead. */
	public static void getMangaHideDetail(String mangaId, MHRCallbackListener<GetMangaHideDetailBean> callback) {
		get("getMangaHideDetail", manga(mangaId), GetMangaHideDetailBean::new, callback);
	}

	/** A chapter's pages for the reader; a paid chapter the user has not bought is refused. */
	public static void getSectionPages(int mangaId, int sectionId, MHRCallbackListener<GetSectionPagesBean> callback) {
		Map<String, Object> params = manga(mangaId);
		params.put("sectionId", sectionId);
		get("getSectionPages", params, GetSectionPagesBean::new, callback);
	}

	/** The user's favourites changed since the sync version ("" for all of them). */
	public static void requestCollects(String version, MHRCallbackListener<GetCollectBean> callback) {
		Map<String, Object> params = account();
		params.put("version", version);
		get("getCollects", params, GetCollectBean::new, callback);
	}

	/** The latest details of the manga and novels the callback's parameters name (mangaId, bookId: "[1, 2]"). */
	public static void requestBatchDetails(MHRCallbackListener<GetBatchDetailBean> callback) {
		get("getBatchDetail", account(), GetBatchDetailBean::new, callback);
	}

	public static void getUserInfo(MHRCallbackListener<GetUserInfoBean> callback) {
		get("getUserInfo", account(), GetUserInfoBean::new, callback);
	}

	/** Changes the signed-in user's nickname; answers the profile. */
	public static void updateNickname(String nickname, MHRCallbackListener<GetUserInfoBean> callback) {
		Map<String, Object> params = account();
		params.put("nickname", nickname);
		get("updateUserInfo", params, GetUserInfoBean::new, callback);
	}

	public static void getUnreadMessage(MHRCallbackListener<GetUnreadMessageBean> callback) {
		get("getUnreadMessage", account(), GetUnreadMessageBean::new, callback);
	}

	/** The notifications, replies or likes of the user; listing them marks them read. */
	public static void getNotifications(MHRCallbackListener<NotificationBean> callback) {
		get("getNotifications", account(), NotificationBean::new, callback);
	}

	public static void getCommentMessages(MHRCallbackListener<GetCommentMessage> callback) {
		get("getCommentMessages", account(), GetCommentMessage::new, callback);
	}

	public static void getLikeMessages(MHRCallbackListener<GetLikeMessageBean> callback) {
		get("getLikeMessages", account(), GetLikeMessageBean::new, callback);
	}

	/** Moves the account fromUserId's favourites and history to toUserId's. */
	public static void mergeAccount(int fromUserId, int toUserId, int status, MHRCallbackListener<MergeBean> callback) {
		Map<String, Object> params = account();
		params.put("fromUserId", fromUserId);
		params.put("toUserId", toUserId);
		params.put("status", status);
		get("mergeAccount", params, MergeBean::new, callback);
	}

	public static void logout(int userId, MHRCallbackListener<LogoutBean> callback) {
		Map<String, Object> params = account();
		params.put("userId", userId);
		get("logout", params, LogoutBean::new, callback);
	}

	private static Map<String, Object> manga(Object mangaId) {
		Map<String, Object> params = account();
		params.put("mangaId", mangaId);
		return params;
	}

	private static Map<String, Object> purchase(int mangaId, Integer[] chapterIds, int useReadingCoupon) {
		StringBuilder ids = new StringBuilder();
		for (Integer id : chapterIds) {
			ids.append(ids.length() == 0 ? "" : ",").append(id);
		}
		Map<String, Object> params = account();
		params.put("mangaId", mangaId);
		params.put("chapterIds", ids.toString());
		params.put("useReadingCoupon", useReadingCoupon);
		return params;
	}

	/** The parameters naming the signed-in user's account. */
	private static Map<String, Object> account() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_key", UserManager.getInstance(MangaApp.getInstance()).getUserInfo().getUserKey());
		return params;
	}

	static <T> void get(final String path, final Map<String, ?> params, final Parser<T> parser,
						final MHRCallbackListener<T> callback) {
		callback.onPreExecute();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final T local = callback.onAsyncPreRequest();
					if (local != null) {
						deliver(callback, local, false);
					}
					if (!callback.onAsyncIsNetWork()) {
						return;
					}
					Map<String, Object> all = callback.onAsyncPreParams();
					if (params != null) {
						all.putAll(params);
					}
					String response = read(API + path + QueryBuilder.build(all));
					final JSONObject answer = new JSONObject(response);
					final String code = answer.optString("code");
					if (!"0".equals(code)) {
						post(new Runnable() {
							public void run() {
								callback.onCustomException(code, answer.optString("message"));
							}
						});
						return;
					}
					callback.onAsyncPreOriginal(response);
					final T data = parser.parse(answer.optJSONObject("data"));
					callback.onAsyncPreSuccess(data);
					deliver(callback, data, true);
				} catch (final Exception e) {
					post(new Runnable() {
						public void run() {
							callback.onFailure(new HttpException(String.valueOf(e.getMessage()), e));
						}
					});
				} finally {
					post(new Runnable() {
						public void run() {
							callback.onOver();
						}
					});
				}
			}
		});
	}

	/** Hands data to the screen: what onAsyncCustomData makes of it (here, in the background), then the data. */
	private static <T> void deliver(final MHRCallbackListener<T> callback, final T data, final boolean isNetData) {
		final Object custom = callback.onAsyncCustomData(data, isNetData);
		post(new Runnable() {
			public void run() {
				callback.onCustomData(custom, isNetData);
				callback.onSuccess(data, isNetData);
			}
		});
	}

	/** The apps the server recommends: data {"apps":[{name, icon, intro, url}]}. */
	public static void getRecommendApps(MHRCallbackListener<List<RecommendApp>> callback) {
		get("getRecommendApps", null, new Parser<List<RecommendApp>>() {
			public List<RecommendApp> parse(JSONObject data) throws JSONException {
				List<RecommendApp> apps = new ArrayList<RecommendApp>();
				JSONArray items = data.getJSONArray("apps");
				for (int i = 0; i < items.length(); i++) {
					JSONObject o = items.getJSONObject(i);
					apps.add(new RecommendApp(o.optString("name"), o.optString("icon"), o.optString("intro"), o.optString("url")));
				}
				return apps;
			}
		}, callback);
	}

	private static String read(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
