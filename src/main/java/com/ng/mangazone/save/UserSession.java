package com.ng.mangazone.save;

import android.content.Context;
import android.content.Intent;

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

	private static UserInfo loginResult;

	private static UserManager users() {
		return UserManager.getInstance(MangaApp.getContext());
	}

	/** The signed-in account's id, -1 when there is none. */
	public static int getUserId() {
		return getCurrentUser().getUserId();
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

	/** Keeps the user a sign-in answered with and tells the account tab. */
	public static void signIn(Context context, UserInfo info) {
		loginResult = info;
		users().saveUser(info);
		context.sendBroadcast(new Intent(ACTION_LOGIN).setPackage(context.getPackageName()));
	}

	public static void clearUserData() {
		loginResult = null;
		users().clearUser();
		MangaApp.loginType = null;
	}
}
