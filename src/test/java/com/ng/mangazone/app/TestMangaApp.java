package com.ng.mangazone.app;

import java.io.File;

/**
 * MangaApp as Robolectric runs it (found by its name): before the app starts Fresco, it gives
 * Fresco's SoLoader the native library folder that a device has and the JVM host lacks.
 */
public class TestMangaApp extends MangaApp {

	@Override
	public void onCreate() {
		File libs = new File(getCacheDir(), "lib");
		libs.mkdirs();
		getApplicationInfo().nativeLibraryDir = libs.getPath();
		super.onCreate();
	}
}
