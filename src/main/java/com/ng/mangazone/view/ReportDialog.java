package com.ng.mangazone.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ng.mangazone.R;

/**
 * Asks why a comment is reported. The layout's ll_report_reasons holds one view per reason; a tap
 * closes the dialog and gives the listener that reason's index.
 */
public class ReportDialog extends Dialog {

	public interface OnReasonSelectedListener {
		void onReasonSelected(int which);
	}

	public ReportDialog(Context context, int layout, final OnReasonSelectedListener listener) {
		super(context);
		setContentView(layout);
		ViewGroup reasons = (ViewGroup) findViewById(R.id.ll_report_reasons);
		for (int i = 0; i < reasons.getChildCount(); i++) {
			final int which = i;
			reasons.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					listener.onReasonSelected(which);
				}
			});
		}
	}
}
