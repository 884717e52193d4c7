package com.ng.mangazone.request;

import android.os.Handler;
import android.os.Looper;

import com.johnny.http.exception.HttpException;
import com.ng.mangazone.model.RecommendApp;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.bean.read.GetBalanceBean;
import com.ng.mangazone.bean.read.GetChapterStatusBean;
import com.ng.mangazone.bean.read.GetMoreChapterNeedCostBean;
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
						post(new Runnable() {
							public void run() {
								callback.onSuccess(local, false);
							}
						});
					}
					if (!callback.onAsyncIsNetWork()) {
						return;
					}
					Map<String, Object> all = callback.onAsyncPreParams();
					if (params != null) {
						all.putAll(params);
					}
					final JSONObject answer = new JSONObject(read(API + path + QueryBuilder.build(all)));
					final String code = answer.optString("code");
					if (!"0".equals(code)) {
						post(new Runnable() {
							public void run() {
								callback.onCustomException(code, answer.optString("message"));
							}
						});
						return;
					}
					final T data = parser.parse(answer.optJSONObject("data"));
					callback.onAsyncPreSuccess(data);
					post(new Runnable() {
						public void run() {
							callback.onSuccess(data, true);
						}
					});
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
