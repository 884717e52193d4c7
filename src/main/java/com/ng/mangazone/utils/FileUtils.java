package com.ng.mangazone.utils;

import java.io.File;

/**
 * Empties a folder: deletes everything in it and keeps the folder.
 */
public class FileUtils {

	public static void deleteFolder(String path) {
		File[] children = new File(path).listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory()) {
				deleteFolder(children[i].getAbsolutePath());
			}
			children[i].delete();
		}
	}
}
