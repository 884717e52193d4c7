/*
 * Turns a downward drag into a pull-to-refresh gesture for the one non-header child. The drag must
 * begin while that child cannot scroll further up. onInterceptTouchEvent records where the finger
 * went down and claims the gesture once it has moved down past the touch slop. onTouchEvent then
 * shifts the content and header together and reports progress to the header. On release past the
 * header's height it enters the refreshing state and calls the listener; otherwise it snaps back.
 * downY, offset and dragging are shared by the two touch callbacks. A header must be set before
 * setRefreshing, because that method calls the header.
 */
package com.ng.mangazone.view.recyclerrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh around one list (its child in the layout): pulling down while the list is at its
 * top moves the list and the header down; let go past the header's height and it refreshes until
 * setRefreshing(false). The header implements PullRefreshHeader.
 */
public class RecyclerRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * The content moves half as far as the finger: a 240 px pull gives an offset of 120 px.
	 */
	private static final float DRAG_RATE = 0.5f;

	/**
	 * The distance in pixels the finger must travel downward from the down point before the layout
	 * takes the gesture from the list.
	 */
	private final int touchSlop;
	private View header;
	private OnRefreshListener listener;
	private boolean refreshing;
	private boolean dragging;
	private float downY;
	/**
	 * The current translation of the content, kept so a move can tell whether it crossed the
	 * threshold since the last one.
	 */
	private float offset;

	public RecyclerRefreshLayout(Context context) {
		this(context, null);
	}

	public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The header view, a PullRefreshHeader, shown above the list while pulling. */
	public void setHeader(View header, ViewGroup.LayoutParams params) {
		// The old header is removed, or target() could later take it for the content, since it
		// picks the first child that is not the current header.
		if (this.header != null) {
			removeView(this.header);
		}
		this.header = header;
		addView(header, params);
		// Hidden until moveTo gives a positive offset.
		header.setVisibility(View.INVISIBLE);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		if (refreshing) {
			// While refreshing, the content rests exactly one header height down, where the
			// header's own translation becomes 0.
			moveTo(threshold());
			((PullRefreshHeader) header).refreshing();
		} else {
			moveTo(0);
			((PullRefreshHeader) header).reset();
		}
	}

	/**
	 * Returns the first child that is not the header, or null when there is none. A second content
	 * child would be ignored.
	 */
	private View target() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != header) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private float threshold() {
		// getHeight is 0 until layout has run, so the measured height is also taken; a missing
		// header gives a threshold of 0.
		return header == null ? 0 : Math.max(header.getHeight(), header.getMeasuredHeight());
	}

	private void moveTo(float y) {
		offset = y;
		View target = target();
		if (target != null) {
			target.setTranslationY(y);
		}
		if (header != null) {
			header.setVisibility(y > 0 ? View.VISIBLE : View.INVISIBLE);
			// The header's bottom follows the content's top. With a threshold of 120 and y of 60,
			// the header sits 60 px above its laid-out place; at y of 120 it is fully shown.
			header.setTranslationY(y - threshold());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View target = target();
		// Any of these lets the list handle the touch normally, including when the list can still
		// scroll up and so is not at its top.
		if (!isEnabled() || refreshing || header == null || target == null || target.canScrollVertically(-1)) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop) {
			// Only a downward move past the slop starts a drag; moving up never does. Once this
			// returns true, later events of the gesture go to onTouchEvent.
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		PullRefreshHeader status = (PullRefreshHeader) header;
		float threshold = threshold();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// Taken before moveTo, so that the old and new offsets can be compared.
				boolean wasPast = offset >= threshold;
				// Clamped at 0, so dragging above the down point cannot pull the content up. With
				// downY 100 and y 340, the offset is (340 - 100) * 0.5 = 120.
				moveTo(Math.max(0, (ev.getY() - downY) * DRAG_RATE));
				// The fraction is 1 for a zero threshold, which avoids dividing by zero.
				status.updatePullProgress(offset, threshold == 0 ? 1 : offset / threshold);
				// The header hears of a state change only on the move that crosses the threshold,
				// not on every move.
				if (offset >= threshold && !wasPast) {
					status.releaseToRefresh();
				} else if (offset < threshold && wasPast) {
					status.pullToRefresh();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				// A cancelled gesture resets even when it was past the threshold; only a lift
				// refreshes.
				if (offset >= threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					// The layout is already refreshing when onRefresh runs, so a listener that
					// ends at once with setRefreshing(false) leaves it reset.
					setRefreshing(true);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setRefreshing(false);
				}
				return true;
			default:
				return true;
		}
	}
}
