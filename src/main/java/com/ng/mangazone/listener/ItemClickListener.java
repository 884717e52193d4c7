package com.ng.mangazone.listener;

import android.view.View;

/** A tap or long press on a list item. */
public interface ItemClickListener {

	void onItemClick(View view, int position);

	void onItemLongClick(View view, int position);
}
