package com.ng.mangazone.save;

import android.content.Context;

import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.utils.StringUtils;

import java.util.ArrayList;

/**
 * The chapters a user has bought, per user and manga, kept on the device so the manga page knows
 * them before the server answers.
 */
public class PayedStore {

	private static final String PREFS = "payed_store";

	public static void save(int userId, int mangaId, ArrayList<Integer> chapterIds) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; chapterIds != null && i < chapterIds.size(); i++) {
			ids.append(i == 0 ? "" : ",").append(chapterIds.get(i));
		}
		MangaApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(userId + "_" + mangaId, ids.toString()).apply();
	}

	/** The saved chapter ids; empty when none were saved. */
	public static ArrayList<Integer> load(int userId, int mangaId) {
		ArrayList<Integer> chapterIds = new ArrayList<Integer>();
		String ids = MangaApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getString(userId + "_" + mangaId, "");
		for (String id : ids.split(",")) {
			if (!StringUtils.isEmpty(id)) {
				chapterIds.add(StringUtils.toInt(id));
			}
		}
		return chapterIds;
	}
}
