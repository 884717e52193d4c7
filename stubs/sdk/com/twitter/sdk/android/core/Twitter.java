/*
 * Stand-in (stubs/sdk) for Twitter Kit's start: the kit is not served; starting it does nothing.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {

	public static void initialize(Context context) {
	}
}
