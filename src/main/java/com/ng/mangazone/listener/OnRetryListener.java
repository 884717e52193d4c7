package com.ng.mangazone.listener;

/** The screen that loads what its fragments show: they ask it to load again. */
public interface OnRetryListener {
	void onRetry();
}
