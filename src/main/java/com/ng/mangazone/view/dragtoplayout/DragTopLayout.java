package com.ng.mangazone.view.dragtoplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A panel over a list: its first child (the top view) shows above its second (the content), and a
 * vertical drag folds the top view away (COLLAPSED) or brings it back (EXPANDED); let go, it goes
 * to the nearer of the two. The content fills the layout's height, so when folded it fills the
 * screen. Callers use the names below: a(a_2) sets the panel listener, ds(boolean) the touch mode
 * (whether a drag down from the content may unfold the panel: the content's list is at its top),
 * dq(boolean) whether the panel can be dragged at all, dt(boolean) unfolds (true) or folds it.
 */
public class DragTopLayout extends FrameLayout {

	/** The panel's state. */
	public enum b_2 {
		COLLAPSED, EXPANDED, SLIDING
	}

	/**
	 * The panel listener: ag = sliding (0 folded to 1 unfolded), a = state changed; onRefresh is
	 * never called, as this panel has no refresh.
	 */
	public interface a_2 {
		void onRefresh();

		void ag(float ratio);

		void a(b_2 state);
	}

	private final int touchSlop;
	private a_2 listener;
	private b_2 state = b_2.EXPANDED;
	private boolean touchMode = true;
	private boolean dragEnabled = true;
	/** the content's top while SLIDING */
	private int offset;
	private float downY;
	private float lastY;

	public DragTopLayout(Context context) {
		this(context, null);
	}

	public DragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	public void ds(boolean touchMode) {
		this.touchMode = touchMode;
	}

	public void dq(boolean enabled) {
		dragEnabled = enabled;
	}

	public void dt(boolean expanded) {
		setState(expanded ? b_2.EXPANDED : b_2.COLLAPSED);
		requestLayout();
	}

	public b_2 getState() {
		return state;
	}

	private int topHeight() {
		return getChildCount() < 2 ? 0 : getChildAt(0).getMeasuredHeight();
	}

	private int contentTop() {
		return state == b_2.EXPANDED ? topHeight() : state == b_2.COLLAPSED ? 0 : offset;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (getChildCount() < 2) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		int width = right - left;
		int contentTop = contentTop();
		View topView = getChildAt(0);
		topView.layout(0, contentTop - topView.getMeasuredHeight(), width, contentTop);
		getChildAt(1).layout(0, contentTop, width, contentTop + getChildAt(1).getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = lastY = ev.getY();
			return false;
		}
		if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || !dragEnabled) {
			return false;
		}
		float dy = ev.getY() - downY;
		boolean fold = dy < -touchSlop && state != b_2.COLLAPSED;
		boolean unfold = dy > touchSlop && touchMode && state != b_2.EXPANDED;
		if (fold || unfold) {
			offset = contentTop();
			lastY = ev.getY();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			offset = contentTop();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragEnabled) {
				return true;
			}
			offset = Math.max(0, Math.min(topHeight(), offset + (int) (ev.getY() - lastY)));
			lastY = ev.getY();
			setState(b_2.SLIDING);
			if (listener != null && topHeight() > 0) {
				listener.ag((float) offset / topHeight());
			}
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == b_2.SLIDING) {
				setState(offset * 2 > topHeight() ? b_2.EXPANDED : b_2.COLLAPSED);
				requestLayout();
			}
			return true;
		default:
			return true;
		}
	}

	private void setState(b_2 newState) {
		if (state != newState) {
			state = newState;
			if (listener != null) {
				listener.a(newState);
			}
		}
	}
}
