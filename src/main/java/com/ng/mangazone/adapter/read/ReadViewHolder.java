package com.ng.mangazone.adapter.read;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 * A row of a ReadListAdapter: its views by id, looked up once.
 */
public class ReadViewHolder {

	private final View itemView;
	private final SparseArray<View> views = new SparseArray<View>();

	public ReadViewHolder(View itemView) {
		this.itemView = itemView;
	}

	public View getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = itemView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}

	public Context getContext() {
		return itemView.getContext();
	}
}
