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
		File root = context.getExternalFilesDir("downloads");
		if (root == null) {
			root = new File(context.getFilesDir(), "downloads");
		}
		File dir = new File(new File(root, mangaId), chapterId);
		dir.mkdirs();
		return new ChapterCache(dir);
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
