/*
 * Stand-in (stubs/sdk) for Twitter Kit's core, called under its obfuscated names (q.a() =
 * TwitterCore.getInstance(), f() = getSessionManager(), c() = clearActiveSession()): the kit is not
 * served; no Twitter session is ever kept, so there is none to clear.
 */
package com.twitter.sdk.android.core;

public class q {

	private static final q INSTANCE = new q();

	public static q a() {
		return INSTANCE;
	}

	public SessionManager f() {
		return new SessionManager();
	}

	public static class SessionManager {

		public void c() {
		}
	}
}
