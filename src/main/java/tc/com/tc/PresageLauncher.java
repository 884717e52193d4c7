package tc.com.tc;

import android.app.Activity;

import io.presage.Presage;

public class PresageLauncher {
	
	/**
	 * Holds the Activity from the latest startPresage call; each call replaces it.
	 */
	static Activity activity;
	static String tag = "TC";
	
	public static void startPresage(Activity act, String key){	
		activity = act;
		Presage.getInstance().start(key, activity);
	}
}
