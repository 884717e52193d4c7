package com.ng.mangazone.view.recyclerrefresh;

/** The header that RecyclerRefreshLayout moves and tells about the pull. */
public interface PullRefreshHeader {

	void reset();

	void refreshing();

	void pullToRefresh();

	void releaseToRefresh();

	/** pullDistance in pixels; pullFraction 1 at the distance that refreshes on release. */
	void updatePullProgress(float pullDistance, float pullFraction);
}
