package com.ng.mangazone.utils;

import android.content.Intent;

import com.ng.mangazone.app.MangaApp;

/**
 * Tells the open screens that the local favourites or history changed (a broadcast of ACTION
 * within the app).
 */
public class AppRefresher {

	public static final String ACTION = "com.ng.mangazone.REFRESH";

	public static void refresh() {
		MangaApp app = MangaApp.getInstance();
		app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()));
	}
}
