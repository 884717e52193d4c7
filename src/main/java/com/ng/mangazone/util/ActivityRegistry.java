package com.ng.mangazone.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The screens open in the app that registered themselves: the details screen counts its copies so
 * that only one stays when the reader opens.
 */
public class ActivityRegistry {

	private static ActivityRegistry instance;
	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityRegistry getInstance() {
		if (instance == null) {
			instance = new ActivityRegistry();
		}
		return instance;
	}

	public boolean contains(Activity activity) {
		return activities.contains(activity);
	}

	public void add(Activity activity) {
		activities.add(activity);
	}

	public void addActivity(Activity activity) {
		add(activity);
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	public void removeActivity(Activity activity) {
		remove(activity);
	}

	/** How many registered screens of that class are open (not finishing). */
	public int count(Class<? extends Activity> type) {
		int count = 0;
		for (Activity activity : activities) {
			if (activity.getClass() == type && !activity.isFinishing()) {
				count++;
			}
		}
		return count;
	}

	public void finish(Activity activity) {
		remove(activity);
		activity.finish();
	}
}
