package com.ng.mangazone.common.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ng.mangazone.R;

/**
 * A question with two buttons (widget.ConfirmDialog is this class): the favourites tab sets each
 * button's text and click; the account tab gives the text, a title ("" for none) and whether a tap
 * outside or back closes it, then the buttons' texts and colours and one listener.
 */
public class ConfirmDialog extends BaseDialog {

	private TextView titleView, contentView, cancelView, confirmView;

	public ConfirmDialog(Context context) {
		super(context, R.style.dialogStyle);
	}

	public ConfirmDialog(Context context, String content, String title, boolean cancelable) {
		this(context);
		setContent(content);
		titleView.setText(title);
		titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
		setCancelable(cancelable);
	}

	@Override
	protected int getLayoutId(int theme) {
		return R.layout.dialog_confirm;
	}

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.tv_confirm_title);
		contentView = (TextView) findViewById(R.id.tv_confirm_content);
		cancelView = (TextView) findViewById(R.id.tv_confirm_cancel);
		confirmView = (TextView) findViewById(R.id.tv_confirm_ok);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	public void setCancelButton(String text, View.OnClickListener listener) {
		cancelView.setText(text);
		cancelView.setOnClickListener(listener);
	}

	public void setConfirmButton(String text, View.OnClickListener listener) {
		confirmView.setText(text);
		confirmView.setOnClickListener(listener);
	}

	public void setButtonTexts(String negative, String positive) {
		cancelView.setText(negative);
		confirmView.setText(positive);
	}

	public void setButtonColors(int negative, int positive) {
		cancelView.setTextColor(negative);
		confirmView.setTextColor(positive);
	}

	public void setListener(final ConfirmDialogListener listener) {
		cancelView.setOnClickListener(v -> listener.onNegativeClick());
		confirmView.setOnClickListener(v -> listener.onPositiveClick());
	}

	/** What the two buttons do; each does nothing unless overridden. */
	public abstract static class ConfirmDialogListener {

		public void onNegativeClick() {
		}

		protected void onPositiveClick() {
		}
	}
}
