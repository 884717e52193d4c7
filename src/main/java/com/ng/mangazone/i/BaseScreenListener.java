package com.ng.mangazone.i;

/**
 * Told by the screen's banner whether an ad is showing.
 */
public interface BaseScreenListener {

	void onAdStateChanged(boolean loaded);
}
