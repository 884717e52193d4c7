package com.ng.mangazone.provider;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The page files of one downloaded chapter: a folder per manga and chapter, a file per page URL.
 */
public class ChapterCache {

	private final File dir;

	private ChapterCache(File dir) {
		this.dir = dir;
	}

	public static ChapterCache open(Context context, String mangaId, String chapterId) {
		File dir = new File(new File(root(context), mangaId), chapterId);
		dir.mkdirs();
		return new ChapterCache(dir);
	}

	/** Deletes the page files of all the manga's chapters. */
	public static void deleteManga(Context context, String mangaId) {
		delete(new File(root(context), mangaId));
	}

	private static File root(Context context) {
		File root = context.getExternalFilesDir("downloads");
		return root != null ? root : new File(context.getFilesDir(), "downloads");
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	/**
	 * True when the chapter is in the download table, whatever its status, so it is not added twice.
	 */
	public static boolean isDownloaded(Context context, String chapterId) {
		return DownloadProviderHelper.hasChapter(context, chapterId);
	}

	/**
	 * Removes the chapter's page files and its folder.
	 */
	public void delete() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		dir.delete();
	}

	public File getFile(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(Charset.forName("UTF-8")));
			return new File(dir, String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
