/*
 * Runs ChapterCache's search-history reads and deletes, each on a new background thread. A load
 * hands its list to the callback on the main thread through a main-looper Handler; a delete
 * reports nothing back.
 */
package com.ng.mangazone.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ng.mangazone.db.ChapterCache;
import com.ng.mangazone.listener.SearchCallback;
import com.ng.mangazone.model.SearchHistory;

import java.util.ArrayList;

/** Reads and deletes the saved search keywords off the main thread. */
public class SearchHistoryManager {

	private final Context context;
	private final SearchCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SearchHistoryManager(Context context, SearchCallback callback) {
		// Keeps the application context, so a thread that outlives the screen holds no activity.
		this.context = context.getApplicationContext();
		this.callback = callback;
	}

	/** Reports the newest keywords, at most max, to onHistoryLoaded. */
	public void loadHistory(final int max) {
		new Thread() {
			@Override
			public void run() {
				final ArrayList<SearchHistory> list = ChapterCache.getSearchHistory(context, max);
				// Posted to the main looper so onHistoryLoaded can touch views; each load starts
				// its own thread, so two loads may answer in either order.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onHistoryLoaded(list);
					}
				});
			}
		}.start();
	}

	public void delete(final String keyword) {
		new Thread() {
			@Override
			public void run() {
				ChapterCache.deleteSearchHistory(context, keyword);
			}
		}.start();
	}
}
