package com.ng.mangazone.utils;

import android.os.SystemClock;

/**
 * Lets one tap through per half second, so a double tap doesn't act twice.
 */
public class FastClickUtils {

	private static final long INTERVAL = 500;
	private static long lastClick = -INTERVAL;

	public static synchronized boolean canClick() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClick < INTERVAL) {
			return false;
		}
		lastClick = now;
		return true;
	}
}
