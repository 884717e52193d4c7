/*
 * Shows the search screen's list of manga as given, without a copy, so its changes appear once
 * notifyDataSetChanged runs. Each row is drawn by MangaListAdapter.bindRow, so it shares that
 * adapter's layout.
 */
package com.ng.mangazone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ng.mangazone.bean.Manga;

import java.util.List;

/** The search screen's results (or the hot list), over the screen's own list. */
public class SearchResultAdapter extends BaseAdapter {

	private final Context context;
	private final List<? extends Manga> list;

	/**
	 * The ListView argument is not kept.
	 */
	public SearchResultAdapter(Context context, List<? extends Manga> list, ListView listView) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return MangaListAdapter.bindRow(context, convertView, parent, list.get(position));
	}
}
