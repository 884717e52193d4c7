package com.ng.mangazone.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.util.NetworkUtils;

/**
 * The footer under a paged list: "loading" while the next page comes, or a message that, tapped,
 * asks its listener for the page again.
 */
public class LoadMoreFooter {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private final Activity activity;
	private View footerView;
	private TextView messageText;
	private OnLoadMoreListener listener;

	/** parent: unused by the callers, who pass null and add the footer themselves. */
	public LoadMoreFooter(Activity activity, View parent) {
		this.activity = activity;
	}

	public void onCreate() {
		footerView = activity.getLayoutInflater().inflate(R.layout.view_load_more, null);
		messageText = (TextView) footerView.findViewById(R.id.tv_load_more);
		showLoading();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	public View getFooterView() {
		return footerView;
	}

	public View getView() {
		return footerView;
	}

	public void setFooterVisibility(int visibility) {
		footerView.setVisibility(visibility);
	}

	public void showLoading() {
		footerView.setVisibility(View.VISIBLE);
		footerView.findViewById(R.id.pb_load_more).setVisibility(View.VISIBLE);
		messageText.setText(R.string.loading_more);
		footerView.setOnClickListener(null);
	}

	/** Shows the message; a tap shows loading and calls onLoadMore. */
	public void showMessage(int resId) {
		footerView.setVisibility(View.VISIBLE);
		footerView.findViewById(R.id.pb_load_more).setVisibility(View.GONE);
		messageText.setText(resId);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				if (listener != null) {
					listener.onLoadMore();
				}
			}
		});
	}

	/** A failed page: resId, or the no-internet message when offline or resId is 0. */
	public void showNetworkStatus(Context context, int resId) {
		showMessage(resId == 0 || !NetworkUtils.isNetworkAvailable(context, false) ? R.string.manga_read_no_internet : resId);
	}

	/** state 0: the page failed (the only state the callers set). */
	public void showLoadState(Context context, int state) {
		showNetworkStatus(context, R.string.error_try_again);
	}

	public void showStatus(Context context, int state) {
		showLoadState(context, state);
	}
}
