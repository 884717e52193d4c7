package com.ng.mangazone.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ng.mangazone.bean.read.AppDiversion;
import com.ng.mangazone.util.ApkDownloader;

/**
 * Sends readers of a manga the server can't show here to the app that has it.
 */
public class DiversionHandler {

	/**
	 * When the diversion is open, the text offers the other app and a tap downloads it, with the
	 * bar showing; returns true. Returns false, changing nothing, otherwise.
	 */
	public static boolean handle(final Context context, Dialog dialog, final AppDiversion diversion,
								 final TextView progressText, final ProgressBar progressBar) {
		if (diversion == null || diversion.getIsOpen() != 1 || StringUtils.isEmpty(diversion.getDownloadUrl())) {
			return false;
		}
		progressBar.setVisibility(View.GONE);
		progressText.setVisibility(View.VISIBLE);
		progressText.setText(LocaleUtils.localize("Download") + " " + diversion.getAppName());
		progressText.setOnClickListener(v -> {
			new ApkDownloader(context, diversion.getDownloadUrl(), diversion.getAppName() + ".apk").start();
			progressBar.setVisibility(View.VISIBLE);
			progressText.setOnClickListener(null);
		});
		return true;
	}
}
