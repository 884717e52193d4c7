package com.ng.mangazone.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ng.mangazone.model.DownloadChapter;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The download service's reads and writes of the download table, all through DownloadProvider.
 * Status: 0 done, 1 failed, 2 paused, 3 queued, 4 downloading.
 */
public class DownloadProviderHelper {

	static int setStatus(Context context, int status, String selection, String[] selectionArgs) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		return context.getContentResolver().update(DownloadContract.CONTENT_URI, values, selection, selectionArgs);
	}

	public static void updateChapter(Context context, ContentValues values, String chapterId) {
		context.getContentResolver().update(DownloadContract.CONTENT_URI, values, "chapterid = ?",
				new String[] { chapterId });
	}

	public static void updateChapterStatus(Context context, String chapterId, int status) {
		setStatus(context, status, "chapterid = ?", new String[] { chapterId });
	}

	public static void updateSuccessCount(Context context, String chapterId, int count) {
		ContentValues values = new ContentValues();
		values.put("url_current", count);
		updateChapter(context, values, chapterId);
	}

	/**
	 * Pauses every queued or downloading chapter.
	 */
	public static void pauseAll(Context context) {
		setStatus(context, 2, "status in (?,?)", new String[] { "3", "4" });
	}

	public static void pauseManga(Context context, String mangaId) {
		setStatus(context, 2, "manga_id = ? and status in (?,?)", new String[] { mangaId, "3", "4" });
	}

	/**
	 * Marks the downloading chapter done; a chapter already marked failed keeps its status.
	 */
	public static void finishChapter(Context context) {
		setStatus(context, 0, "status = ?", new String[] { "4" });
	}

	/**
	 * Puts downloading chapters back in the queue, those of one manga when mangaId is not null.
	 */
	public static void resetDownloading(Context context, String mangaId) {
		if (mangaId == null) {
			setStatus(context, 3, "status = ?", new String[] { "4" });
		} else {
			setStatus(context, 3, "manga_id = ? and status = ?", new String[] { mangaId, "4" });
		}
	}

	/**
	 * The first queued chapter in the order they were added, or null.
	 */
	public static DownloadChapter getNextChapter(Context context) {
		Cursor cursor = context.getContentResolver().query(DownloadContract.CONTENT_URI, null, "status = ?",
				new String[] { "3" }, "_id ASC");
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? DownloadChapter.fromCursor(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	public static boolean hasChapter(Context context, String chapterId) {
		Cursor cursor = context.getContentResolver().query(DownloadContract.CONTENT_URI, new String[] { "_id" },
				"chapterid = ?", new String[] { chapterId }, null);
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The page URLs stored by joinUrls; empty when none are stored.
	 */
	public static ArrayList<String> parseUrls(String urls) {
		ArrayList<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(urls)) {
			try {
				JSONArray array = new JSONArray(urls);
				for (int i = 0; i < array.length(); i++) {
					list.add(array.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public static String joinUrls(ArrayList<String> urls) {
		return new JSONArray(urls).toString();
	}
}
