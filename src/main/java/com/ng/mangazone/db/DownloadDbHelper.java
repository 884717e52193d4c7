package com.ng.mangazone.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download table.
 * One instance per process; DownloadProvider and the add screen share it.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "downloads.db";
	public static final int DB_VERSION = 1;
	public static final String TABLE_NAME = "downloads";

	private static DownloadDbHelper instance;

	public static synchronized DownloadDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DownloadDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}

	/**
	 * Leaves the database open: DownloadProvider and the download service's thread share it for the
	 * life of the process, so a screen closing it after its own writes must not close it under them.
	 */
	@Override
	public synchronized void close() {
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Status: 0 done, 1 failed, 2 paused, 3 queued, 4 downloading. url_current counts the pages
		// done, urls holds the page URLs joined by DownloadProviderHelper.joinUrls.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, manga_id TEXT, manga_name TEXT, manga_code TEXT,"
				+ " manga_cover TEXT, chapterid TEXT, chaptername TEXT, vol TEXT, no TEXT,"
				+ " url_current INTEGER, url_total INTEGER, status INTEGER, urls TEXT,"
				+ " prev_chapter_id TEXT, prev_chapter_no TEXT, prev_chapter_vol TEXT,"
				+ " next_chapter_id TEXT, next_chapter_no TEXT, next_chapter_vol TEXT,"
				+ " source_name TEXT, source_code TEXT, source_domain TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
