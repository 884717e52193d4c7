/*
 * Builds a plain-text send intent whose text is the title, a space and the link, then opens the
 * system chooser headed by the title.
 */
package com.ng.mangazone.util;

import android.app.Activity;
import android.content.Intent;

/** Shares a link through the apps that take text. */
public class ShareUtil {

	public static void share(Activity activity, String title, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
