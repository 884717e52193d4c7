package com.ng.mangazone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ng.mangazone.app.MangaApp;

/**
 * Notes a press of the home key, so the banner of the screen the user returns to loads late
 * (MangaApp.adDelayPending).
 */
public class HomeWatchReceiver extends BroadcastReceiver {

	private static final String REASON = "reason";
	private static final String REASON_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& REASON_HOME_KEY.equals(intent.getStringExtra(REASON))) {
			MangaApp.adDelayPending = true;
		}
	}
}
