package com.ng.mangazone.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ng.mangazone.R;

/**
 * A menu of actions in a dialog, one row per addItem, top to bottom; a row's listener runs on a tap
 * (the callers close the dialog in it).
 */
public class ActionDialog extends Dialog {

	private final LinearLayout items;

	public ActionDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		setContentView(items);
	}

	/** background: the row's drawable (top, bottom or single row). */
	public ActionDialog addItem(String text, int background, View.OnClickListener listener) {
		TextView item = new TextView(getContext());
		item.setText(text);
		item.setGravity(Gravity.CENTER);
		item.setBackgroundResource(background);
		item.setOnClickListener(listener);
		items.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getContext().getResources().getDimensionPixelSize(R.dimen.action_dialog_item_height)));
		return this;
	}
}
