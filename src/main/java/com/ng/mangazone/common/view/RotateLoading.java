package com.ng.mangazone.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner of the manga page's header while its covers load: it spins until stopped, and
 * dismiss also hides it.
 */
public class RotateLoading extends ProgressBar {

	private boolean loading = true;

	public RotateLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}

	public boolean isLoading() {
		return loading;
	}

	public void stop() {
		loading = false;
		setIndeterminate(false);
	}

	public void dismiss() {
		stop();
		setVisibility(GONE);
	}
}
