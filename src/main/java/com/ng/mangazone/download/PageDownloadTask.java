/*
 * Fetches one page image into the chapter cache and tells the callback whether the page is now on
 * disk. run asks the cache for the page's file and reports success at once if that file exists;
 * otherwise download streams the HTTP body into a ".part" file beside it and renames it into place
 * only after a full read. The callback therefore hears success only for a page file that has been
 * written completely.
 */
package com.ng.mangazone.download;

import android.content.Context;

import com.ng.mangazone.provider.ChapterCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one page URL into its file in the chapter cache. A file already there counts as done.
 */
public class PageDownloadTask implements DownloadTask {

	private final ChapterCache cache;
	private final String url;
	private final Callback callback;

	public PageDownloadTask(Context context, ChapterCache cache, String url, Callback callback) {
		this.cache = cache;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		File file = cache.getFile(url);
		// The || short-circuits, so a page already on disk costs no network request.
		if (file.exists() || download(file)) {
			callback.onPageSuccess();
		} else {
			callback.onPageFailure();
		}
	}

	/**
	 * Writes to a temporary file first, so an interrupted download leaves no page file behind.
	 */
	private boolean download(File file) {
		// For a page file "p1.jpg" the download goes to "p1.jpg.part"; the real name appears only
		// through the rename below.
		File temp = new File(file.getPath() + ".part");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(HttpHelper.TIMEOUT);
			connection.setReadTimeout(HttpHelper.TIMEOUT);
			// Any status other than 200 fails before the temp file is opened, so nothing is
			// written.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					// Checked between chunks so a cancelled task stops mid-page; the finally block
					// then deletes the partial temp file.
					if (Thread.currentThread().isInterrupted()) {
						return false;
					}
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// The rename's result decides success; after a successful rename the delete in the
			// finally block has no file left to remove.
			return temp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every exit, whether success, error, HTTP failure or interrupt, so no ".part"
			// file outlives a call.
			temp.delete();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
