/*
 * Application subclass that sets up the Flurry, Hawk, Fresco, push manager and Mobile Ads
 * libraries once per process and keeps process-wide static state: the application context, the
 * sign-in type, the screen size and a launch-time Wi-Fi flag. onCreate must run before any static
 * getter, because getContext, getInstance and dpToPx all read mContext. The advertiser ID for
 * IronSource is fetched on a background thread and applied on the main thread. One Volley queue is
 * created lazily and shared by every caller of getRequestQueue.
 */
package com.ng.mangazone.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.hawk.Hawk;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ng.mangazone.c.FacebookSignIn;
import com.ng.mangazone.c.GoogleSignIn;
import com.ng.mangazone.c.IronSourceSignIn;
import com.ng.mangazone.save.DataCache;
import com.ng.mangazone.util.AppBootstrap;
import com.ng.mangazone.util.Logger;
import com.ng.mangazone.util.UserManager;
import com.ng.mangazone.push.PushManager;

public class MangaApp extends MultiDexApplication {
	/**
	 * Assigned in onCreate and null before it, so getContext and getInstance return null and
	 * dpToPx throws if called earlier.
	 */
	public static Context mContext;
	private RequestQueue requestQueue;
	/**
	 * Read once from UserManager in onCreate; getLoginClass maps the strings fb, google and
	 * ironsrc to a sign-in class and any other value, including null, to null.
	 */
	public static String loginType;
	/** The screens' cached data (the manga page's detail and chapter lists). */
	public final DataCache dataCache = new DataCache();
	public static int screenWidth;
	public static int screenHeight;

	//判断第一次是否为wifi加载
	public static boolean isWifiConnected = false;
	//Splash 插屏是否延时请求跳过
	public static boolean adDelayPending = false;

	public static Context getContext() {
		return mContext;
	}

	/** The application. */
	public static MangaApp getInstance() {
		return (MangaApp) mContext;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static float dpToPx(float dp) {
		// Scales by display density without rounding, e.g. 16 dp at density 2.0 gives 32.0 px.
		return dp * mContext.getResources().getDisplayMetrics().density;
	}

	public static Class getLoginClass() {
		if ("fb".equals(loginType)) {
			return FacebookSignIn.class;
		} else if ("google".equals(loginType)) {
			return GoogleSignIn.class;
		} else  if ("ironsrc".equals(loginType)){
			return IronSourceSignIn.class;
		}
		return null;
	}

	/**
	 * Numeric counterpart of getLoginClass: 1, 3 and 5 map to the three sign-in classes and every
	 * other value to null.
	 */
	public static Class getLoginClassByType(int loginType) {
		if (1 == loginType) {
			return FacebookSignIn.class;
		} else if (3 == loginType) {
			return GoogleSignIn.class;
		} else if (5 == loginType) {
			return IronSourceSignIn.class;
		}
		return null;
	}

	@Override
	public void onCreate() {
		// Runs before super.onCreate and before mContext is assigned below, so mContext is still
		// null while it runs.
		AppBootstrap.init();
		super.onCreate();
		mContext = this;

		// Must follow the mContext assignment, because the background task reads mContext.
		initUserIdAsync();

		loginType = UserManager.getInstance(mContext).getLoginType();
		FlurryAgent.setLogEnabled(true);
		Hawk.init(getApplicationContext()).build();
		Fresco.initialize(this);
		FlurryAgent.setLogLevel(Log.ERROR);
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

		// PUSH INIT
		PushManager.init(this, false);

		AppBootstrap.setup(this);

		// 广告
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

		// Size is read once at startup into static fields, and nothing here updates them
		// afterwards.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenHeight = wm.getDefaultDisplay().getHeight();
		screenWidth = wm.getDefaultDisplay().getWidth();

		// isWifiConnected is only ever set to true here, so it records whether the process started
		// on Wi-Fi.
		if (UserManager.getInstance(this).getNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
			isWifiConnected = true;
		}
	}

	private void initUserIdAsync() {
		// 在后台线程获取用户ID
		new AsyncTask() {

			// Called from doInBackground on a worker thread.
			protected String loadUserIdInBackground(Void... params) {
				return IronSource.getAdvertiserId(mContext);
			}

			protected void applyUserId(String userId) {
				// A null or empty advertiser ID is replaced with the fixed fallback "userId", so
				// IronSource always receives a non-empty ID.
				if (TextUtils.isEmpty(userId)) {
					userId = "userId";
				}
				setIronSourceUserId(userId);
			}

			@Override
			protected Object doInBackground(Object[] params) {
				return loadUserIdInBackground();
			}

			@Override
			protected void onPostExecute(Object o) {
				applyUserId((String)o);
			}
		}.execute();
	}

	private void setIronSourceUserId(String userId) {
		// 使用开发者自开发回调
		SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
		IronSource.setUserId(userId);
	}

	/**
	 * Created on the first call and reused afterwards, so all callers share one Volley queue.
	 */
	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}

		return requestQueue;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed right after super.attachBaseContext so that secondary dex files are loaded
		// before onCreate runs.
		MultiDex.install(this);
	}

	/**
	 * 重置用户信息
	 */
	public void resetUserSession(String facebookId) {
		// Unbinds the given ID from push, then clears the logged-in and account-bound flags in
		// UserManager.
		PushManager.unbindUser(getApplicationContext(), facebookId);
		UserManager.getInstance(getApplicationContext()).setLoggedIn(false);
		UserManager.getInstance(getApplicationContext()).setAccountBound(false);
		UserManager.getInstance(getApplicationContext()).setAccountBound(false);
	}

	/**
	 * 启动StrictMode(严格模式)
	 * StrictMode是一个开发人员检测的工具，用来检测两件事: 1、线程。可以检测你不应该在主线程里做的耗时操作 2、VM 让你不知道的对象泄露
	 */
	public void enableStrictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
		.penaltyLog().build());
		// penaltyDeath makes a leaked SQLite object end the process, while thread-policy
		// violations are only logged.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
		.penaltyLog().penaltyDeath().build());
	}

	@Override
	public void onTerminate() {
		Logger.d("MangaApp", "onTerminate");
		super.onTerminate();
	}
}
