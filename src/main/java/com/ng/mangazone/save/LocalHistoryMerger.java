package com.ng.mangazone.save;

import com.ng.mangazone.entity.read.ReadhistoryInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the user stopped reading each manga, kept on the device per user id (-1 for nobody signed
 * in); a sign-in merges the guest's history into the account's.
 */
public class LocalHistoryMerger {

	private static final UserStore STORE = new UserStore("local_history");

	/** The manga's history, or null when it was never read. */
	public static ReadhistoryInfoEntity getHistory(int userId, int mangaId) {
		JSONObject history = STORE.load(userId).optJSONObject(String.valueOf(mangaId));
		return history == null ? null : new ReadhistoryInfoEntity(history);
	}

	public static synchronized void save(int userId, int mangaId, ReadhistoryInfoEntity history) {
		JSONObject map = STORE.load(userId);
		try {
			map.put(String.valueOf(mangaId), new JSONObject(history.toString()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		STORE.store(userId, map);
	}

	public static void merge(int fromUserId, int toUserId) {
		STORE.merge(fromUserId, toUserId);
	}
}
