package com.ng.mangazone.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ng.mangazone.R;
import com.ng.mangazone.listener.OnRetryListener;
import com.ng.mangazone.listener.PanelStateListener;
import com.ng.mangazone.model.MangaDetail;
import com.ng.mangazone.view.ResultDataView;

/**
 * A tab of the details screen (chapters, summary): until the details come it shows loading, then
 * nothing found or a failure with a retry that asks the screen (an OnRetryListener) to load again.
 * Scrolling tells the screen (a PanelStateListener) whether the tab is at its top.
 */
public abstract class DetailsTabFragment extends Fragment {

	public ResultDataView loadingView;
	protected MangaDetail detail;
	/** what the view shows: 0 loading, 1 the details, 2 nothing found, 3 the failure */
	private int state;

	/** Binds the tab's loading view (view_resultdata) in root and shows the current state. */
	protected void bindLoadingView(View root) {
		loadingView = (ResultDataView) root.findViewById(R.id.view_resultdata);
		loadingView.setRetrieveDataCallBack(new ResultDataView.RetrieveCallback() {
			@Override
			public void onRetrieve() {
				((OnRetryListener) getActivity()).onRetry();
			}
		});
		show();
	}

	/** Shows the details that came. */
	protected abstract void showDetail();

	public abstract boolean isListAtTop();

	protected void onScrolled() {
		if (getActivity() instanceof PanelStateListener) {
			((PanelStateListener) getActivity()).setListAtTop(isListAtTop());
		}
	}

	private void show() {
		if (loadingView == null) {
			return;
		}
		if (state == 0) {
			loadingView.showLoading();
		} else if (state == 1) {
			loadingView.hideStatus();
			showDetail();
		} else if (state == 2) {
			loadingView.showMessageWithRetry(R.string.reulst_no_data, View.GONE);
		} else {
			loadingView.showNetworkStatus(getActivity(), R.string.reulst_error);
		}
	}

	public void setDetail(MangaDetail detail) {
		this.detail = detail;
		state = 1;
		show();
	}

	public void showEmpty() {
		state = 2;
		show();
	}

	public void showFailure() {
		state = 3;
		show();
	}
}
