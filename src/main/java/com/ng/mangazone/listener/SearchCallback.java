package com.ng.mangazone.listener;

import com.ng.mangazone.model.SearchHistory;

import java.util.ArrayList;

/** What SearchHistoryManager reports to the search screen. */
public interface SearchCallback {

	/** The saved keywords, newest first, on the main thread. */
	void onHistoryLoaded(ArrayList<SearchHistory> list);

	void showHistoryView();
}
