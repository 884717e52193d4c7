package com.ng.mangazone.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How covers and avatars are displayed: cached in memory and on disk.
 */
public class ImageOptions {

	private static DisplayImageOptions displayOptions;

	public static DisplayImageOptions getDisplayOptions() {
		if (displayOptions == null) {
			displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		}
		return displayOptions;
	}
}
