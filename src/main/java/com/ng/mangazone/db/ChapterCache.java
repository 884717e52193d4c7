package com.ng.mangazone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ng.mangazone.model.ChapterInfo;
import com.ng.mangazone.model.ChapterRecord;
import com.ng.mangazone.model.SearchHistory;

import java.util.ArrayList;

/**
 * The app's local store of what the reader did (the download
 * screens' page files are provider.ChapterCache): search history, the first chapter of each manga's list as the
 * details answer last gave it, and the chapter the reader last showed of each manga. Calls take
 * turns (the details screen reads from two threads at once), so a new database is made once.
 */
public class ChapterCache extends SQLiteOpenHelper {

	private static final String NAME = "chapter_cache.db";
	private static final int VERSION = 2;

	private ChapterCache(Context context) {
		super(context.getApplicationContext(), NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE search_history (keyword TEXT PRIMARY KEY, time INTEGER NOT NULL)");
		onUpgrade(db, 1, VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			db.execSQL("CREATE TABLE latest_chapter (manga_id TEXT PRIMARY KEY, chapter_number TEXT, update_time TEXT)");
			db.execSQL("CREATE TABLE reading_record (manga_id TEXT PRIMARY KEY, chapter_id TEXT NOT NULL,"
					+ " chapter_number TEXT, volume TEXT, name TEXT, time INTEGER NOT NULL)");
		}
	}

	private static void replace(Context context, String table, ContentValues values) {
		ChapterCache cache = new ChapterCache(context);
		try {
			cache.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			cache.close();
		}
	}

	/** Keeps the newest chapter the manga's list showed (the first of the details answer). */
	public static synchronized void saveLatestChapter(Context context, String mangaId, String chapterNumber, String updateTime) {
		ContentValues values = new ContentValues();
		values.put("manga_id", mangaId);
		values.put("chapter_number", chapterNumber);
		values.put("update_time", updateTime);
		replace(context, "latest_chapter", values);
	}

	/** Records the chapter the reader shows as where the user is in the manga. */
	public static synchronized void saveRecord(Context context, String mangaId, ChapterInfo chapter) {
		ContentValues values = new ContentValues();
		values.put("manga_id", mangaId);
		values.put("chapter_id", chapter.getChapterId());
		values.put("chapter_number", chapter.getChapterNumber());
		values.put("volume", chapter.getVolume());
		values.put("name", chapter.getName());
		values.put("time", System.currentTimeMillis());
		replace(context, "reading_record", values);
	}

	/** The chapter last read of the manga, or null when none was. */
	public static synchronized ChapterRecord getRecord(Context context, String mangaId) {
		ChapterCache cache = new ChapterCache(context);
		try {
			Cursor c = cache.getReadableDatabase().query("reading_record", new String[]{"chapter_id", "chapter_number", "volume", "name"},
					"manga_id = ?", new String[]{mangaId}, null, null, null);
			ChapterRecord record = null;
			if (c.moveToFirst()) {
				ChapterInfo chapter = new ChapterInfo();
				chapter.setChapterId(c.getString(0));
				chapter.setMangaId(mangaId);
				chapter.setChapterNumber(c.getString(1));
				chapter.setVolume(c.getString(2));
				chapter.setName(c.getString(3));
				record = new ChapterRecord(chapter);
			}
			c.close();
			return record;
		} finally {
			cache.close();
		}
	}

	/** Saves the keyword, or moves it to now when it was searched before. */
	public static synchronized void saveSearchHistory(Context context, SearchHistory history) {
		ContentValues values = new ContentValues();
		values.put("keyword", history.getKeyword());
		values.put("time", history.getTime());
		replace(context, "search_history", values);
	}

	/** The newest saved keywords, at most limit. */
	public static synchronized ArrayList<SearchHistory> getSearchHistory(Context context, int limit) {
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

	public static synchronized void deleteSearchHistory(Context context, String keyword) {
		ChapterCache cache = new ChapterCache(context);
		try {
			cache.getWritableDatabase().delete("search_history", "keyword = ?", new String[]{keyword});
		} finally {
			cache.close();
		}
	}
}
