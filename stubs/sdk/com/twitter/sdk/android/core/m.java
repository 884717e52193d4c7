/*
 * Stand-in (stubs/sdk) for Twitter Kit's start, called under its obfuscated name (m.a(context) =
 * Twitter.initialize): the kit is not served; starting it does nothing.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public class m {

	public static void a(Context context) {
	}
}
