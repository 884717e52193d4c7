package com.ng.mangazone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.NetworkInfo;

import com.ng.mangazone.bean.MangaSource;
import com.ng.mangazone.model.UserInfo;

/**
 * The signed-in user's state, kept in shared preferences.
 */
public class UserManager {

	private static final String PREFS = "user_manager";
	private static UserManager instance;
	private final Context context;
	private final SharedPreferences prefs;

	private UserManager(Context context) {
		this.context = context.getApplicationContext();
		this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized UserManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserManager(context);
		}
		return instance;
	}

	/** "fb", "google" or "ironsrc" after a sign-in; null when nobody signed in. */
	public String getLoginType() {
		return prefs.getString("login_type", null);
	}

	public NetworkInfo getNetworkInfo() {
		return NetworkUtils.getActiveNetworkInfo(context);
	}

	/** The signed-in user, or a guest when nobody signed in. */
	public UserInfo getUserInfo() {
		UserInfo info = new UserInfo();
		info.setUserId(prefs.getInt("user_id", -1));
		info.setUserKey(prefs.getString("user_key", ""));
		info.setUserType(prefs.getInt("user_type", UserInfo.TYPE_GUEST));
		info.setLoginStatus(prefs.getInt("login_status", UserInfo.TYPE_GUEST));
		info.setStatus(prefs.getInt("status", 0));
		return info;
	}

	public void saveUser(UserInfo info) {
		prefs.edit().putInt("user_id", info.getUserId()).putString("user_key", info.getUserKey()).putInt("user_type", info.getUserType())
				.putInt("login_status", info.getLoginStatus()).putInt("status", info.getStatus()).apply();
	}

	/** Forgets the signed-in user and how they signed in; getUserInfo() is a guest again. */
	public void clearUser() {
		prefs.edit().remove("user_id").remove("user_key").remove("user_type").remove("login_status")
				.remove("status").remove("login_type").apply();
	}

	public void setLoginType(String loginType) {
		prefs.edit().putString("login_type", loginType).apply();
	}

	/** The source site whose favourites the user last chose to sync. */
	public String getSourceName() {
		return prefs.getString("source_name", null);
	}

	public void setSourceName(String name) {
		prefs.edit().putString("source_name", name).apply();
	}

	/**
	 * The source site chapters are downloaded from. No screen chooses one, so it is the download
	 * service's default, mangatown.
	 */
	public MangaSource getSource() {
		MangaSource source = new MangaSource();
		source.setCode("mangatown");
		return source;
	}

	public void setLoggedIn(boolean loggedIn) {
		prefs.edit().putBoolean("logged_in", loggedIn).apply();
	}

	public void setAccountBound(boolean bound) {
		prefs.edit().putBoolean("account_bound", bound).apply();
	}

	/** Whether one of the user's comments has an unread reply (the comment screen sets it on leaving). */
	public void setCommentEnabled(boolean enabled) {
		prefs.edit().putBoolean("comment_enabled", enabled).apply();
	}

	/** Whether one of the user's replies has an unread answer. */
	public void setReplyEnabled(boolean enabled) {
		prefs.edit().putBoolean("reply_enabled", enabled).apply();
	}
}
