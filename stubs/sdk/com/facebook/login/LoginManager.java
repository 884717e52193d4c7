/*
 * Stand-in (stubs/sdk) for Facebook Login's LoginManager, of which the app calls only logOut() when
 * signing out. The served facebook-login 4.36.0 loads, but works only once its SDK has started, which
 * a device does through the SDK's manifest provider; started so under Robolectric, the SDK's
 * background start made every request of the screens to the stub server time out. The app keeps no
 * Facebook session (FacebookSignIn signs in nobody), so logging out has nothing to clear.
 */
package com.facebook.login;

public class LoginManager {

	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void logOut() {
	}
}
