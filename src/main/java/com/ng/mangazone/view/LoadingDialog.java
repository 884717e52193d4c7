package com.ng.mangazone.view;

import android.app.ProgressDialog;
import android.content.Context;

/** A spinner with a message while a request runs; theme is one of AlertDialog's THEME_* values. */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
}
