package com.ng.mangazone.save;

import android.database.Cursor;

import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.provider.DownloadContract;

import java.util.List;

/**
 * The downloads of favourites being taken off: whether any has downloaded chapters (the download
 * table holds manga only), and the novels' downloads, of which the app makes none.
 */
public class BookCollectStore {

	public static boolean hasDownloads(List<Integer> ids) {
		for (int i = 0; ids != null && i < ids.size(); i++) {
			Cursor cursor = MangaApp.getInstance().getContentResolver().query(DownloadContract.CONTENT_URI, null,
					"manga_id = ?", new String[] { String.valueOf(ids.get(i)) }, null);
			try {
				if (cursor != null && cursor.getCount() > 0) {
					return true;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return false;
	}

	/** The app downloads no novels: there is nothing to delete. */
	public static void deleteDownloads(List<Integer> bookIds) {
	}
}
