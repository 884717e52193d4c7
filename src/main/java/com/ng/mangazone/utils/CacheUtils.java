package com.ng.mangazone.utils;

import java.io.File;
import java.util.Locale;

/**
 * The size of a cache folder as the account tab shows it, in MB: "12.34M".
 */
public class CacheUtils {

	public static String getCacheSize(String dir) {
		return String.format(Locale.US, "%.2fM", size(new File(dir)) / 1024f / 1024f);
	}

	private static long size(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.isFile() ? file.length() : 0;
		}
		long total = 0;
		for (File child : children) {
			total += size(child);
		}
		return total;
	}
}
