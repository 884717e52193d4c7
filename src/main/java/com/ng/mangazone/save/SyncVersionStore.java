package com.ng.mangazone.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.ng.mangazone.app.MangaApp;

/**
 * The version up to which a list was synced with the server, per kind of list (11 the favourites)
 * and user; "" before the first sync.
 */
public class SyncVersionStore {

	private static SharedPreferences prefs() {
		return MangaApp.getInstance().getSharedPreferences("sync_version", Context.MODE_PRIVATE);
	}

	public static String getVersion(int type, int userId) {
		return prefs().getString(type + "_" + userId, "");
	}

	public static void saveVersion(String version, int type, int userId) {
		prefs().edit().putString(type + "_" + userId, version).apply();
	}
}
