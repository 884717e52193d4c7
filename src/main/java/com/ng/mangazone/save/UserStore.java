package com.ng.mangazone.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.ng.mangazone.app.MangaApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * One JSON object per user in a preferences file, keyed by manga id: the local favourites and read
 * history.
 */
class UserStore {

	private final String name;

	UserStore(String name) {
		this.name = name;
	}

	private SharedPreferences prefs() {
		return MangaApp.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	synchronized JSONObject load(int userId) {
		try {
			return new JSONObject(prefs().getString(String.valueOf(userId), "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	synchronized void store(int userId, JSONObject map) {
		prefs().edit().putString(String.valueOf(userId), map.toString()).apply();
	}

	/** Gives toUserId the entries of fromUserId it has none for, and forgets fromUserId's. */
	synchronized void merge(int fromUserId, int toUserId) {
		if (fromUserId == toUserId) {
			return;
		}
		JSONObject from = load(fromUserId);
		JSONObject to = load(toUserId);
		try {
			for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
				String key = keys.next();
				if (!to.has(key)) {
					to.put(key, from.get(key));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		store(toUserId, to);
		prefs().edit().remove(String.valueOf(fromUserId)).apply();
	}
}
