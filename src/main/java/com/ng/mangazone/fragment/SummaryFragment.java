package com.ng.mangazone.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.listener.OnRetryListener;
import com.ng.mangazone.listener.PanelStateListener;
import com.ng.mangazone.model.MangaDetail;
import com.ng.mangazone.view.ResultDataView;

/**
 * The details screen's summary of the manga. Loading, nothing found, failure and retry as in
 * ChaptersFragment; scrolling tells the screen whether the text is at its top.
 */
public class SummaryFragment extends Fragment {

	public ResultDataView loadingView;
	private ScrollView scrollView;
	private TextView summaryText;
	private MangaDetail detail;
	/** what the view shows: 0 loading, 1 the summary, 2 nothing found, 3 the failure */
	private int state;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_summary, container, false);
		scrollView = (ScrollView) root.findViewById(R.id.sv_details_summary);
		summaryText = (TextView) root.findViewById(R.id.tv_details_summary);
		loadingView = (ResultDataView) root.findViewById(R.id.view_resultdata);
		loadingView.setRetrieveDataCallBack(new ResultDataView.RetrieveCallback() {
			@Override
			public void onRetrieve() {
				((OnRetryListener) getActivity()).onRetry();
			}
		});
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				if (getActivity() instanceof PanelStateListener) {
					((PanelStateListener) getActivity()).setPanelExpanded(isListAtTop());
				}
			}
		});
		show();
		return root;
	}

	private void show() {
		if (loadingView == null) {
			return;
		}
		if (state == 0) {
			loadingView.showLoading();
		} else if (state == 1) {
			loadingView.hideStatus();
			summaryText.setText(detail.getSummary());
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

	public void getFailure() {
		state = 3;
		show();
	}

	public boolean isListAtTop() {
		return scrollView == null || scrollView.getScrollY() == 0;
	}
}
