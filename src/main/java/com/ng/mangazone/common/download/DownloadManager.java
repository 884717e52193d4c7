package com.ng.mangazone.common.download;

import android.content.Context;
import android.content.Intent;

import com.ng.mangazone.service.DownloadService;
import com.ng.mangazone.util.NetworkUtils;

import java.util.ArrayList;

/**
 * Stops the download service's work on a manga whose downloads are deleted.
 */
public class DownloadManager {

	private static DownloadManager instance;
	private final Context context;

	private DownloadManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	/** Tells a running download service to drop the manga, as the chapter list's delete does. */
	public void removeTask(int mangaId) {
		if (!NetworkUtils.isServiceRunning(context, DownloadService.class.getName())) {
			return;
		}
		ArrayList<String> deleteList = new ArrayList<String>();
		deleteList.add(String.valueOf(mangaId));
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra(DownloadService.EXTRA_FROM_STATUS, DownloadService.ACTION_DELETE_LIST);
		intent.putStringArrayListExtra("deleteList", deleteList);
		intent.putExtra("isDeleteManga", true);
		context.startService(intent);
	}
}
