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
 * screen. The touch mode tells whether a drag down from the content may unfold the panel (the
 * content's list is at its top).
 */
public class DragTopLayout extends FrameLayout {

	/** The panel's state. */
	public enum PanelState {
		COLLAPSED, EXPANDED, SLIDING
	}

	/**
	 * The panel listener: onSliding gets 0 (folded) to 1 (unfolded); onRefresh is never called, as
	 * this panel has no refresh.
	 */
	public interface PanelListener {
		void onRefresh();

		void onSliding(float ratio);

		void onPanelStateChanged(PanelState state);
	}

	private final int touchSlop;
	private PanelListener listener;
	private PanelState state = PanelState.EXPANDED;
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

	public void setPanelListener(PanelListener listener) {
		this.listener = listener;
	}

	public void setTouchMode(boolean touchMode) {
		this.touchMode = touchMode;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setExpanded(boolean expanded) {
		setState(expanded ? PanelState.EXPANDED : PanelState.COLLAPSED);
		requestLayout();
	}

	public PanelState getState() {
		return state;
	}

	private int topHeight() {
		return getChildCount() < 2 ? 0 : getChildAt(0).getMeasuredHeight();
	}

	private int contentTop() {
		return state == PanelState.EXPANDED ? topHeight() : state == PanelState.COLLAPSED ? 0 : offset;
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
		boolean fold = dy < -touchSlop && state != PanelState.COLLAPSED;
		boolean unfold = dy > touchSlop && touchMode && state != PanelState.EXPANDED;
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
			setState(PanelState.SLIDING);
			if (listener != null && topHeight() > 0) {
				listener.onSliding((float) offset / topHeight());
			}
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == PanelState.SLIDING) {
				setState(offset * 2 > topHeight() ? PanelState.EXPANDED : PanelState.COLLAPSED);
				requestLayout();
			}
			return true;
		default:
			return true;
		}
	}

	private void setState(PanelState newState) {
		if (state != newState) {
			state = newState;
			if (listener != null) {
				listener.onPanelStateChanged(newState);
			}
		}
	}
}
