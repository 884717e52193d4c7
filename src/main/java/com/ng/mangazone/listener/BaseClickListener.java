package com.ng.mangazone.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that takes one tap per half second, so a double tap on its view doesn't act
 * twice.
 */
public abstract class BaseClickListener implements View.OnClickListener {

	private long lastClick = -500;

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClick >= 500) {
			lastClick = now;
			onSingleClick(v);
		}
	}

	public abstract void onSingleClick(View v);
}
