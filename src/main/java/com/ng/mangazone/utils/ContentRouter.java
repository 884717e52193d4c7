package com.ng.mangazone.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ng.mangazone.activity.read.ReadActivity;
import com.ng.mangazone.bean.read.AppDiversion;
import com.ng.mangazone.hybridweb.BrowserActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Opens the chapters the reader doesn't show: a page (section type 4) in the app's browser, a web
 * address (type 5) outside; both in the source's own app when the manga is read there
 * (isFrameApp with its address). Asks before a flagged (vulgar) manga is read.
 */
public class ContentRouter {

	/** The flagged manga the user chose to read in this run. */
	private static final Set<Integer> ACCEPTED = new HashSet<Integer>();

	/**
	 * For a flagged manga not yet accepted in this run, shows its warning and returns true; its
	 * "Continue" accepts the manga and opens the chapter (types 0 and 1 in the reader). False once
	 * accepted.
	 */
	public static boolean checkVulgar(final Activity activity, final int mangaId, final int sectionId,
									  final String mangaName, final int sectionType, final String sectionUrl,
									  final int appReadPage, final int remoteReadPage, final boolean isFrameApp,
									  final String frameAppUrl, int mangaIsOver, String description, String image,
									  String title, AppDiversion appDiversion) {
		if (ACCEPTED.contains(mangaId)) {
			return false;
		}
		new AlertDialog.Builder(activity).setTitle(title).setMessage(description)
				.setNegativeButton(LocaleUtils.localize("Cancel"), null)
				.setPositiveButton(LocaleUtils.localize("Continue"), (dialog, which) -> {
					ACCEPTED.add(mangaId);
					if (sectionType == 0 || sectionType == 1) {
						activity.startActivity(new Intent(activity, ReadActivity.class).putExtra("id", mangaId)
								.putExtra("sectionId", sectionId).putExtra("mangaName", mangaName)
								.putExtra("appReadPage", appReadPage).putExtra("remoteReadPage", remoteReadPage));
					} else if (sectionType == 4) {
						openPage(activity, mangaName, sectionUrl, isFrameApp, frameAppUrl);
					} else if (sectionType == 5) {
						openUrl(activity, sectionUrl, isFrameApp, frameAppUrl);
					}
				}).show();
		return true;
	}

	public static void openPage(Activity activity, String title, String url, boolean isFrameApp, String frameAppUrl) {
		if (isFrameApp && !StringUtils.isEmpty(frameAppUrl)) {
			view(activity, frameAppUrl);
			return;
		}
		activity.startActivity(new Intent(activity, BrowserActivity.class).putExtra(BrowserActivity.PARAM_URL, url)
				.putExtra(BrowserActivity.PARAM_MODE, BrowserActivity.MODE_DEFAULT)
				.putExtra(BrowserActivity.PARAM_NAME, title));
	}

	public static void openUrl(Activity activity, String url, boolean isFrameApp, String frameAppUrl) {
		view(activity, isFrameApp && !StringUtils.isEmpty(frameAppUrl) ? frameAppUrl : url);
	}

	private static void view(Activity activity, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			ToastUtils.show(url);
		}
	}
}
