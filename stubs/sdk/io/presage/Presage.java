package io.presage;

import android.content.Context;

/**
 * Stand-in for the Presage (Ogury) ads SDK, which is not served: starting it loads no ads.
 */
public class Presage {

	private static final Presage INSTANCE = new Presage();

	public static Presage getInstance() {
		return INSTANCE;
	}

	public void start(String apiKey, Context context) {
	}
}
