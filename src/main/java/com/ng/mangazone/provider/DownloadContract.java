package com.ng.mangazone.provider;

import android.content.Context;
import android.net.Uri;

/**
 * The address of DownloadProvider and the status changes the downloads screen makes.
 */
public final class DownloadContract {

	public static final String AUTHORITY = "com.ng.mangazone.provider.downloadprovider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/downloads");

	private DownloadContract() {
	}

	/**
	 * Queues (3) the manga's failed (1) and paused (2) chapters.
	 */
	public static void startAll(Context context, String mangaId) {
		DownloadProviderHelper.setStatus(context, 3, "manga_id = ? and status in (?,?)",
				new String[] { mangaId, "1", "2" });
	}

	public static void updateStatus(Context context, String chapterId, int status) {
		DownloadProviderHelper.updateChapterStatus(context, chapterId, status);
	}
}
