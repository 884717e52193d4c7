package com.ng.mangazone.utils;

import android.content.Context;
import android.webkit.CookieManager;

import com.ng.mangazone.util.UserManager;

/**
 * What a sign-in leaves besides the user: the web pages' cookies, and the signed-in and
 * account-bound marks of util.UserManager.
 */
public class LoginManager {

	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void clearCache(Context context) {
		CookieManager.getInstance().removeAllCookies(null);
	}

	public void logout(Context context) {
		UserManager.getInstance(context).setLoggedIn(false);
		UserManager.getInstance(context).setAccountBound(false);
	}
}
