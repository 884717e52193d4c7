/*
 * Base activity for shared screen lifecycle work. Each onCreate initializes IronSource with the
 * app key and takes the application's shared Volley queue. Each onStart and onStop pair starts and
 * ends a Flurry session and registers and unregisters a receiver for ACTION_CLOSE_SYSTEM_DIALOGS.
 * A banner controller is created on the first onStart whose layout holds both ad views.
 * isInForeground, recomputed in onStop, lets the next onStart tell a return from another screen of
 * the app apart from a return from the background.
 */
package com.ng.mangazone.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.flurry.android.FlurryAgent;
import com.ironsource.mediationsdk.IronSource;
import com.ng.mangazone.R;
import com.ng.mangazone.a.AdBannerController;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.c.AppConstants;
import com.ng.mangazone.i.BaseScreenListener;
import com.ng.mangazone.util.NetworkUtils;
import com.ng.mangazone.receiver.HomeWatchReceiver;
import com.ng.mangazone.service.DownloadService;

import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {

	public RequestQueue requestQueue;

	/**
	 * app是否在前台
	 */
	private boolean isInForeground = true;
	protected MangaApp mangaApp;
	private BaseScreenListener listener;
	private HomeWatchReceiver homeWatchReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IronSource.init(this, AppConstants.IRONSOURCE_APP_KEY);
		initRequestQueue();
	}

	public void setScreenListener(BaseScreenListener screen){
		listener = screen;
	}

	private void registerHomeWatch(Context context) {
		// One receiver instance is reused across every start and stop cycle of this activity.
		if (homeWatchReceiver == null) {
			homeWatchReceiver = new HomeWatchReceiver();
		}
		IntentFilter homeKeyFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Exceptions are caught and printed so that a registration failure does not crash onStart.
		try {
			context.registerReceiver(homeWatchReceiver, homeKeyFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregisterHomeWatch(Context context) {
		if (homeWatchReceiver != null) {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// e.g. after registration failed in onStart; it is caught here.
			try {
				context.unregisterReceiver(homeWatchReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null until a layout containing both layout_wrap and adView is shown; it is created at most
	 * once per activity.
	 */
	private AdBannerController adController;

	@Override
	protected void onStart() {
		super.onStart();

		refreshAdView();

		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		registerHomeWatch(this);
	}

	private void refreshAdView() {
		if (adController == null) {
			isInForeground = true;
			View bannerContainer = findViewById(R.id.layout_wrap);
			View view = findViewById(R.id.adView);
			// Only layouts with both views get a banner; otherwise the controller stays null and
			// the next onStart tries again.
			if (bannerContainer != null && view != null) {
				adController = new AdBannerController(this,bannerContainer);
				adController.setScreenListener(listener);
				adController.onCreate();
				adController.loadAd(2);
			}
		} else {
			// The previous onStop found another screen of this app on top, so a new ad is
			// requested only if the current one is not loaded.
			if (isInForeground) {
				if (adController.isAdLoaded()) {
					isInForeground = true;
					return;
				}
				adController.loadAd(2);
			} else {
				// The app had gone to the background: a reload after 2000 ms happens only if
				// MangaApp.adDelayPending was set, and the flag is cleared either way so it
				// affects one return only.
				if (MangaApp.adDelayPending) {
					adController.loadAdDelayed(2000L);
				}
				MangaApp.adDelayPending = false;
			}
			isInForeground = true;
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Computed after super.onStop, when the next activity, if there is one, is already on top;
		// refreshAdView reads it on the next onStart.
		isInForeground = isAppInForeground();
		FlurryAgent.onEndSession(this);
		unregisterHomeWatch(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adController != null) {
			adController.onDestroy();
		}
	}

	protected MangaApp getMangaApp() {
		if (mangaApp == null) {
			mangaApp = (MangaApp) getApplication();
		}
		return mangaApp;
	}

	protected void initRequestQueue() {
		if (requestQueue == null) {
			requestQueue = getMangaApp().getRequestQueue();
		}
	}

	/**
	 * 判断当前app是否处于前台
	 */
	public boolean isAppInForeground() {
		String packageName = getPackageName();
		String topActivityClassName = getTopActivityClassName();
		if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(topActivityClassName)) {
			// A top activity whose class name starts with the package name counts as this app; a
			// null or empty name gives false.
			if (topActivityClassName.startsWith(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取栈顶的activity
	 */
	public String getTopActivityClassName() {
		ActivityManager manager = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
		// Only the first task is requested; a null or empty list yields null.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
			return runningTaskInfos.get(0).topActivity.getClassName();
		}
		return null;
	}


	public void onBack(View v) {
		onBackPressed();
	}

	public void setHeadTitleRes(int title) {
		// The current layout must contain tv_head_title; otherwise findViewById returns null and
		// setText throws.
		TextView titleTV = (TextView) findViewById(R.id.tv_head_title);
		titleTV.setText(title);
	}

	public void setHeadTitle(String title) {
		TextView titleTV = (TextView) findViewById(R.id.tv_head_title);
		titleTV.setText(title);
	}

	public void startDownloadService() {
		// Starts the service with the start command (from_status 100) when it is not running.
		if (!NetworkUtils.isServiceRunning(this, DownloadService.class.getName())) {
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra(DownloadService.EXTRA_FROM_STATUS, DownloadService.STATUS_DEFAULT);
			startService(intent);
		}
	}

}
