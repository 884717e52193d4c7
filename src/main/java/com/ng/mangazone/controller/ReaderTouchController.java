package com.ng.mangazone.controller;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ng.mangazone.R;

/**
 * Taps on the reader's pages: while the top bar shows, a tap hides it; else the middle third of the
 * screen shows it and the sides turn pages, the right side forward for the right-handed (mode 0),
 * the left side for the left-handed (1). Taps on the bar, drags and taps while a menu shows are
 * left to the views.
 */
public class ReaderTouchController {

	private final Activity activity;
	private final View layout;
	private ReaderLauncher reader;
	private View toolbar;
	private int touchSlop;
	private int handMode;
	private float downX, downY;

	public ReaderTouchController(Activity activity, View layout) {
		this.activity = activity;
		this.layout = layout;
	}

	public void onCreate() {
		toolbar = layout.findViewById(R.id.head_layout);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	public void onDestroy() {
		reader = null;
	}

	public void setReader(ReaderLauncher reader) {
		this.reader = reader;
	}

	/** The zones are thirds of the current width, so the orientation needs nothing here. */
	public void setReadMode(int handMode, int orientation) {
		this.handMode = handMode;
	}

	public void handleTouchEvent(MotionEvent ev) {
		if (reader == null) {
			return;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getRawX();
			downY = ev.getRawY();
			return;
		}
		if (ev.getActionMasked() != MotionEvent.ACTION_UP || Math.abs(ev.getRawX() - downX) > touchSlop
				|| Math.abs(ev.getRawY() - downY) > touchSlop || reader.isMenuShowing()) {
			return;
		}
		Rect bar = new Rect();
		if (reader.isToolbarVisible()) {
			if (!toolbar.getGlobalVisibleRect(bar) || !bar.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				reader.setToolbarVisible(false);
			}
			return;
		}
		float third = layout.getWidth() / 3f;
		if (ev.getRawX() > third && ev.getRawX() < 2 * third) {
			reader.setToolbarVisible(true);
		} else if ((ev.getRawX() >= 2 * third) == (handMode == 0)) {
			reader.nextPage();
		} else {
			reader.previousPage();
		}
	}
}
