package com.ng.mangazone.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A page's list inside the manga page's scrolling header: it scrolls only while allowed
 * (setCanScroll), and when a finger pulls it down at its top it tells its listener, so the
 * header takes the scroll back.
 */
public class MyListView extends ListView {

	public interface OnScrollToTopListener {
		void onScrollToTop();
	}

	private boolean canScroll = true;
	private OnScrollToTopListener onTopListener;
	private float lastY;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	public void setOnTopListener(OnScrollToTopListener listener) {
		onTopListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() > lastY && isAtTop() && onTopListener != null) {
			onTopListener.onScrollToTop();
		}
		return canScroll && super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}
}
