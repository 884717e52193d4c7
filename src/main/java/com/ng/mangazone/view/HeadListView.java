/*
 * Keeps a separate header view pinned over the top of the list. The header is never added as a
 * child: onMeasure measures it, onLayout places it, and dispatchDraw paints it by hand after the
 * rows. On each layout, updatePinnedHeader asks the adapter for the state at the first visible
 * position, lets it fill the header, and then moves or hides the header to match.
 */
package com.ng.mangazone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class HeadListView extends ListView {

	private View headerView;

	/**
	 * Set only by updatePinnedHeader, and dispatchDraw paints the header only while it is true.
	 */
	private boolean headerVisible;

	private int headerWidth;
	private int headerHeight;

	private PinnedHeaderAdapter pinnedAdapter;

	private static final int MAX_ALPHA = 255;

	/**
	 * The list's adapter implements this. It reports one of the three states for a position and
	 * fills the header for that position with an alpha from 0 to 255.
	 */
	public interface PinnedHeaderAdapter {

		public static final int STATE_HIDDEN = 0;
		public static final int STATE_VISIBLE = 1;
		public static final int STATE_PUSHED_UP = 2;

		public int getPinnedHeaderState(int position);

		public void configurePinnedHeader(View header, int position, int alpha);
	}

	public HeadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HeadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeadListView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			updatePinnedHeader(getFirstVisiblePosition());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// The list does not measure the header because it is not a child, so the header gets
			// the list's own specs here.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	public void setPinnedHeaderView(View view) {
		headerView = view;

		// Disable vertical fading when the pinned header is present
		if (headerView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast fails with ClassCastException unless the adapter implements
		// PinnedHeaderAdapter.
		pinnedAdapter = (PinnedHeaderAdapter) adapter;
	}

	public void updatePinnedHeader(int firstVisibleItem) {
		if (headerView == null || pinnedAdapter == null) {
			return;
		}

		int state = pinnedAdapter.getPinnedHeaderState(firstVisibleItem);
		switch (state) {
		case PinnedHeaderAdapter.STATE_HIDDEN:
			headerVisible = false;
			break;
		case PinnedHeaderAdapter.STATE_VISIBLE:
			pinnedAdapter.configurePinnedHeader(headerView, firstVisibleItem, MAX_ALPHA);
			// Lays the header out again only when it has moved away from the top.
			if (headerView.getTop() != 0) {
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
			headerVisible = true;
			break;
		case PinnedHeaderAdapter.STATE_PUSHED_UP:
			View firstView = getChildAt(0);
			int bottom = firstView.getBottom();
			int itemHeight = headerView.getHeight();
			int y;
			int alpha;
			// While the first row's bottom is above the header's bottom, the header slides up by
			// the difference and fades. For example, a 40 px header with bottom 30 gives y = -10
			// and alpha 255*30/40 = 191.
			if (bottom < itemHeight) {
				y = (bottom - itemHeight);
				alpha = MAX_ALPHA * (itemHeight + y) / itemHeight;
			} else {
				y = 0;
				alpha = MAX_ALPHA;
			}
			pinnedAdapter.configurePinnedHeader(headerView, firstVisibleItem, alpha);
			if (headerView.getTop() != y) {
				headerView.layout(0, y, headerWidth, headerHeight + y);
			}
			headerVisible = true;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// Drawn after the rows so that the header covers them.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

}
