package com.ng.mangazone.config;

import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.util.AppBootstrap;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * The app's cache folders: its own cache folder (saved answers, web pages) and the image
 * loader's folder of covers and pages.
 */
public class AppConfig {

	public static final String CACHE_DIR = MangaApp.getInstance().getCacheDir().getAbsolutePath();

	public static final String EXTRA_CACHE_DIR = StorageUtils.getOwnCacheDirectory(MangaApp.getInstance(),
			AppBootstrap.IMAGE_CACHE_DIR).getAbsolutePath();
}
