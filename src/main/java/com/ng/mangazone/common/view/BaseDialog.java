package com.ng.mangazone.common.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The base of the app's dialogs: the constructor sets the layout, binds its views and then their
 * listeners, so a dialog's views can be used before it is shown.
 */
public abstract class BaseDialog extends Dialog {

	protected Context context;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setContentView(getLayoutId(theme));
		initViews();
		bindListeners();
	}

	/** @param theme the dialog's theme, as given to the constructor */
	protected abstract int getLayoutId(int theme);

	protected abstract void initViews();

	protected void bindListeners() {
	}

	public void showDialog() {
		show();
	}
}
