/*
 * Lets the manga page watch this scroll view's layout and scroll offset through two listeners. It
 * can also switch its own touch handling off while an inner list owns the gesture.
 */
package com.ng.mangazone.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The manga page's outer scroll: it reports its layout and scroll position, and stops scrolling
 * while a page's list has the scroll (setCanScroll(false)).
 */
public class MyScrollView extends ScrollView {

	public interface OnLayoutListener {
		void onLayout(boolean changed, int left, int top, int right, int bottom);
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnLayoutListener layoutListener;
	private OnScrollListener scrollListener;
	private boolean canScroll = true;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLayoutListener(OnLayoutListener listener) {
		layoutListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The listener runs after the children are laid out, so it sees their final positions.
		super.onLayout(changed, l, t, r, b);
		if (layoutListener != null) {
			layoutListener.onLayout(changed, l, t, r, b);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// Only the new vertical offset is passed on, and the horizontal values are dropped.
			scrollListener.onScroll(t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false keeps this view from taking the gesture away from its children, so the
		// inner list keeps receiving the moves.
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}
}
