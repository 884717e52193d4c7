package com.ng.mangazone.save;

import com.ng.mangazone.app.MangaApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * What the screens show before the server answers (the manga page's detail, its chapter lists),
 * one file per key in the app's cache folder, so it outlives the screen and the process. The
 * account tab's clearing of the cache empties it (MangaApp.dataCache).
 */
public class DataCache {

	private static File dir() {
		File dir = new File(MangaApp.getInstance().getCacheDir(), "data_cache");
		dir.mkdirs();
		return dir;
	}

	/** What was put under key; null when nothing was or it can't be read. */
	public static synchronized Object get(String key) {
		File file = new File(dir(), key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	/** Keeps a serializable value under key. */
	public static synchronized void put(Object value, String key) {
		File file = new File(dir(), key);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(value);
		} catch (IOException e) {
			file.delete();
		}
	}

	/** When the manga's data was last fetched, in ms. */
	public static void putTime(int mangaId, long time) {
		put(time, "time_" + mangaId);
	}

	public synchronized void clear() {
		File[] files = dir().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}
}
