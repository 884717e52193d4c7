/*
 * Stand-in for handmark's PullToRefresh library (not served), with the members the app calls: a
 * layout around one refreshable view. setRefreshing() calls the refresh listener, as the library's
 * does after a pull; the pull gesture itself is not modelled.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T refreshableView;
	private OnRefreshListener<T> onRefreshListener;
	private boolean pullToRefreshEnabled = true;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		pullToRefreshEnabled = enabled;
	}

	public final void setRefreshing() {
		if (pullToRefreshEnabled && !refreshing) {
			refreshing = true;
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh(this);
			}
		}
	}

	public final void onRefreshComplete() {
		refreshing = false;
	}
}
