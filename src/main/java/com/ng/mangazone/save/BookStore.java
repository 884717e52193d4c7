/*
 * Keeps each user's novel details in a UserStore as one JSON map keyed by novel id. Each change
 * loads the user's whole map, edits it and stores it back; synchronized keeps saveBooks and
 * removeBooks from interleaving.
 */
package com.ng.mangazone.save;

import com.ng.mangazone.bean.read.TxtDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The favourite novels' latest details on the device, per user, by novel id.
 */
public class BookStore {

	private static final UserStore STORE = new UserStore("local_books");

	public static synchronized void saveBooks(List<TxtDetailBean> books, int userId) {
		JSONObject map = STORE.load(userId);
		try {
			for (int i = 0; books != null && i < books.size(); i++) {
				// An entry with the same id is overwritten, so saving a book twice keeps one copy.
				map.put(String.valueOf(books.get(i).getBookId()), new JSONObject(books.get(i).toString()));
			}
		} catch (JSONException e) {
			// Throws before store, so nothing from this call is written.
			throw new IllegalStateException(e);
		}
		STORE.store(userId, map);
	}

	public static synchronized void removeBooks(int userId, List<Integer> bookIds) {
		JSONObject map = STORE.load(userId);
		for (int i = 0; bookIds != null && i < bookIds.size(); i++) {
			map.remove(String.valueOf(bookIds.get(i)));
		}
		STORE.store(userId, map);
	}
}
