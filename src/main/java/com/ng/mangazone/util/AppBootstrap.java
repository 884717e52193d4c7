package com.ng.mangazone.util;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * Sets up the image loader that the screens display covers and pages with.
 */
public class AppBootstrap {

	public static final String IMAGE_CACHE_DIR = "Mangazone/.Cache/Image";
	private static String cacheDir;
	private static boolean readingMode;

	/** Runs before the application exists: back to the default image cache folder. */
	public static void init() {
		cacheDir = IMAGE_CACHE_DIR;
	}

	/** Starts the image loader with its disk cache in the current cache folder. */
	public static void setup(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.destroy();
		}
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(context, cacheDir)));
		if (readingMode) {
			// pages are bigger than covers: the reader may hold a larger share of memory
			config.memoryCacheSizePercentage(25);
		}
		loader.init(config.build());
	}

	/** The reader is open (true) or closed; takes effect at the next setup. */
	public static void setReadingMode(boolean reading) {
		readingMode = reading;
	}

	/** Moves the image loader's disk cache to the folder (e.g. the reader's own while it is open). */
	public static void setCacheDir(Application application, String dir) {
		cacheDir = dir;
		setup(application);
	}
}
