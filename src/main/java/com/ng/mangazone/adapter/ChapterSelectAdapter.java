/*
 * Shows the chapters that can be added to a download, each row with a name and a check box, and
 * tracks the ticked rows by index in checkedStates. Toggling a row or selecting all updates that
 * map, redraws the list and reports the new ticked count to the optional listener. Because choices
 * are kept by position, they match the rows only while the list's order stays the same.
 */
package com.ng.mangazone.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.model.ChapterInfo;

import java.util.ArrayList;

/**
 * The chapters a download can add, each with a check box; a tap or select-all chooses them.
 */
public class ChapterSelectAdapter extends BaseAdapter {

	/** Row i is chosen; indexed like the list. */
	public final SparseBooleanArray checkedStates = new SparseBooleanArray();
	private final Context context;
	private final ArrayList<ChapterInfo> chapters;
	private ChapterAdapterCallbacks.ChapterCountListener selectionListener;

	/**
	 * @param type the list's type as the add screen passes it (1); the rows do not depend on it
	 */
	public ChapterSelectAdapter(Context context, ArrayList<ChapterInfo> chapters, int type) {
		this.context = context;
		this.chapters = chapters;
	}

	public void setSelectionListener(ChapterAdapterCallbacks.ChapterCountListener listener) {
		selectionListener = listener;
	}

	public int getSelectedCount() {
		int count = 0;
		// Only true values are counted; a row set back to false stays in the map, so size alone
		// would count too many.
		for (int i = 0; i < checkedStates.size(); i++) {
			if (checkedStates.valueAt(i)) {
				count++;
			}
		}
		return count;
	}

	public void selectAll(boolean checked) {
		// Every current row is written, so 5 chapters give keys 0 to 4, all true or all false.
		for (int i = 0; i < chapters.size(); i++) {
			checkedStates.put(i, checked);
		}
		selectionChanged();
	}

	public void toggleSelection(int position) {
		// A row never set reads false, so its first tap ticks it.
		checkedStates.put(position, !checkedStates.get(position));
		selectionChanged();
	}

	private void selectionChanged() {
		notifyDataSetChanged();
		if (selectionListener != null) {
			selectionListener.onSelectedCountChanged(getSelectedCount());
		}
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object getItem(int position) {
		return chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when given; the check box is set on every call, so a reused row
		// never keeps another row's tick.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_download_chapter, parent, false);
		((TextView) view.findViewById(R.id.tv_chapter_name)).setText(chapters.get(position).getName());
		((CheckBox) view.findViewById(R.id.ck_chapter)).setChecked(checkedStates.get(position));
		return view;
	}
}
