package com.flurry.android;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK, which is not served: it records nothing and sends nothing.
 */
public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
	}

	public static void setLogLevel(int level) {
	}

	public static void init(Context context, String apiKey) {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
	}
}
