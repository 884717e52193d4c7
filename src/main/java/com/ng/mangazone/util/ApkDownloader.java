package com.ng.mangazone.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads a file a page offers (an app's apk) into the public Downloads folder under the given
 * name, with the system's download notification.
 */
public class ApkDownloader {

	private final Context context;
	private final String url;
	private final String fileName;

	public ApkDownloader(Context context, String url, String fileName) {
		this.context = context.getApplicationContext();
		this.url = url;
		this.fileName = fileName;
	}

	/** Queues the download. */
	public void start() {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
				.setTitle(fileName)
				.setMimeType("application/vnd.android.package-archive")
				.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
				.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}
}
