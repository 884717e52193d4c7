package com.ng.mangazone.save;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.model.UserInfo;
import com.ng.mangazone.util.UserManager;

/**
 * The signed-in user for the screens that read it statically; the same state as
 * util.UserManager and model.UserInfo.
 */
public class UserSession {

	/** What a sign-in broadcasts: the account tab listens under its class name. */
	public static final String ACTION_LOGIN = "com.ng.mangazone.fragment.account.AccountFragment";

	/** The session's account id in the default preferences (utils.SharedPrefs reads it too). */
	private static final String USER_ID = "userId";

	private static UserInfo loginResult;

	private static UserManager users() {
		return UserManager.getInstance(MangaApp.getContext());
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(MangaApp.getContext());
	}

	/**
	 * The session's account id, -1 when there is none. A sign-in changes it only once its broadcast
	 * has been handled, so the account tab's receiver still reads the account signed in before.
	 * Until a sign-in records it, it is the stored user's id.
	 */
	public static int getUserId() {
		SharedPreferences prefs = prefs();
		return prefs.contains(USER_ID) ? prefs.getInt(USER_ID, -1) : getCurrentUser().getUserId();
	}

	/** 0 for a guest, 1 for a member. */
	public static int getIdentity() {
		return getCurrentUser().getUserType() == UserInfo.TYPE_GUEST ? 0 : 1;
	}

	public static UserInfo getCurrentUser() {
		return users().getUserInfo();
	}

	/** The user of the last sign-in answer in this run, null after clearUserData() or none. */
	public static UserInfo getLoginResult() {
		return loginResult;
	}

	/**
	 * Keeps the user a sign-in answered with and tells the account tab; the session's id becomes
	 * the new user's once every receiver has had the broadcast.
	 */
	public static void signIn(Context context, UserInfo info) {
		final int userId = info.getUserId();
		prefs().edit().putInt(USER_ID, getUserId()).apply();
		loginResult = info;
		users().saveUser(info);
		context.sendOrderedBroadcast(new Intent(ACTION_LOGIN).setPackage(context.getPackageName()), null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				prefs().edit().putInt(USER_ID, userId).apply();
			}
		}, null, Activity.RESULT_OK, null, null);
	}

	public static void clearUserData() {
		loginResult = null;
		users().clearUser();
		prefs().edit().remove(USER_ID).apply();
		MangaApp.loginType = null;
	}
}
