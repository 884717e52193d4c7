package com.ng.mangazone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ng.mangazone.model.SearchHistory;

import java.util.ArrayList;

/**
 * The app's local store of what the reader did (storage., database. and provider.ChapterCache
 * callers name the same store): search history so far.
 */
public class ChapterCache extends SQLiteOpenHelper {

	private static final String NAME = "chapter_cache.db";
	private static final int VERSION = 1;

	private ChapterCache(Context context) {
		super(context.getApplicationContext(), NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE search_history (keyword TEXT PRIMARY KEY, time INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Saves the keyword, or moves it to now when it was searched before. */
	public static void saveSearchHistory(Context context, SearchHistory history) {
		ContentValues values = new ContentValues();
		values.put("keyword", history.getKeyword());
		values.put("time", history.getTime());
		ChapterCache cache = new ChapterCache(context);
		try {
			cache.getWritableDatabase().insertWithOnConflict("search_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			cache.close();
		}
	}

	/** The newest saved keywords, at most limit. */
	public static ArrayList<SearchHistory> getSearchHistory(Context context, int limit) {
		ArrayList<SearchHistory> list = new ArrayList<SearchHistory>();
		ChapterCache cache = new ChapterCache(context);
		try {
			Cursor c = cache.getReadableDatabase().query("search_history", new String[]{"keyword", "time"},
					null, null, null, null, "time DESC", String.valueOf(limit));
			while (c.moveToNext()) {
				list.add(new SearchHistory("", c.getString(0), c.getLong(1)));
			}
			c.close();
		} finally {
			cache.close();
		}
		return list;
	}

	public static void deleteSearchHistory(Context context, String keyword) {
		ChapterCache cache = new ChapterCache(context);
		try {
			cache.getWritableDatabase().delete("search_history", "keyword = ?", new String[]{keyword});
		} finally {
			cache.close();
		}
	}
}
