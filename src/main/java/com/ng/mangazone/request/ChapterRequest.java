package com.ng.mangazone.request;

import android.os.Handler;
import android.os.Looper;

import com.johnny.http.exception.HttpException;
import com.ng.mangazone.model.RecommendApp;
import com.ng.mangazone.net.QueryBuilder;
import com.ng.mangazone.request.callback.MHRCallbackListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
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
