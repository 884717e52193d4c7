/*
 * Shows the manga's summary text in a scroll view. Every scroll change goes through onScrolled to
 * report the top state, and the base class calls showDetail once the details are set.
 */
package com.ng.mangazone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ng.mangazone.R;

/**
 * The details screen's summary of the manga.
 */
public class SummaryFragment extends DetailsTabFragment {

	private ScrollView scrollView;
	private TextView summaryText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_summary, container, false);
		scrollView = (ScrollView) root.findViewById(R.id.sv_details_summary);
		summaryText = (TextView) root.findViewById(R.id.tv_details_summary);
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				onScrolled();
			}
		});
		// Both views must already be assigned, since bindLoadingView may call showDetail at once
		// and that sets summaryText.
		bindLoadingView(root);
		return root;
	}

	@Override
	protected void showDetail() {
		summaryText.setText(detail.getSummary());
	}

	@Override
	public boolean isListAtTop() {
		// Before the view exists this counts as at the top; afterwards only a scroll offset of 0
		// does.
		return scrollView == null || scrollView.getScrollY() == 0;
	}
}
