package tc.com.tc;

import android.app.Activity;

import java.lang.ref.WeakReference;

import io.presage.Presage;

public class PresageLauncher {
	
	/**
	 * Refers to the Activity from the latest startPresage call, without keeping it alive; each call
	 * replaces it.
	 */
	static WeakReference<Activity> activity;
	static String tag = "TC";
	
	public static void startPresage(Activity act, String key){	
		activity = new WeakReference<Activity>(act);
		Presage.getInstance().start(key, act);
	}
}
