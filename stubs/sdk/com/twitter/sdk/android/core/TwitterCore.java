/*
 * Stand-in (stubs/sdk) for Twitter Kit's core: the kit is not served; no Twitter session is ever
 * kept, so there is none to clear.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {

	private static final TwitterCore INSTANCE = new TwitterCore();

	public static TwitterCore getInstance() {
		return INSTANCE;
	}

	public SessionManager getSessionManager() {
		return new SessionManager();
	}

	public static class SessionManager {

		public void clearActiveSession() {
		}
	}
}
