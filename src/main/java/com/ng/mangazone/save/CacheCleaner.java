package com.ng.mangazone.save;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Forgets the images the image loader holds in memory, so cleared covers are not shown again.
 */
public class CacheCleaner {

	public static void clear() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}
}
