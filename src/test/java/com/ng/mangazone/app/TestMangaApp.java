package com.ng.mangazone.app;

import com.ng.mangazone.util.UserManager;

import java.io.File;

/**
 * MangaApp as Robolectric runs it (found by its name): before the app starts Fresco, it gives
 * Fresco's SoLoader the native library folder that a device has and the JVM host lacks, and
 * starts with nobody signed in, as a new install does (the UserManager singleton outlives each
 * test's app, so an earlier test's sign-in would otherwise carry over).
 */
public class TestMangaApp extends MangaApp {

	@Override
	public void onCreate() {
		File libs = new File(getCacheDir(), "lib");
		libs.mkdirs();
		getApplicationInfo().nativeLibraryDir = libs.getPath();
		UserManager.getInstance(this).clearUser();
		super.onCreate();
	}
}
