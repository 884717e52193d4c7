package com.ng.mangazone.adapter;

/**
 * The listeners of the download screens' chapter lists.
 */
public interface ChapterAdapterCallbacks {

	/** The number of chosen chapters changed. */
	interface ChapterCountListener {
		void onSelectedCountChanged(int selectNumber);
	}

	/** The chosen rows and their files are gone; anyChecked is false when nothing was chosen. */
	interface ChapterDeleteListener {
		void onDeleteComplete(boolean anyChecked);
	}
}
