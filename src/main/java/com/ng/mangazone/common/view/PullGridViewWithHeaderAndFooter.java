/*
 * When headers exist, the grid's adapter is wrapped in HeaderAdapter. It puts one full row per
 * header before the real items and shifts every other call by the header cell count.
 */
package com.ng.mangazone.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with header views above its cells: each header takes a whole row (its first cell; the
 * rest of the row is left empty). Positions count the header rows' cells first.
 */
public class PullGridViewWithHeaderAndFooter extends GridView {

	private final List<View> headers = new ArrayList<View>();

	public PullGridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public PullGridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Call before setAdapter. */
	public void addHeaderView(View view) {
		headers.add(view);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
	}

	private int columns() {
		// Clamped to at least 1, so the divisions and products below never use zero or a negative
		// count.
		return Math.max(1, getNumColumns());
	}

	private class HeaderAdapter extends BaseAdapter {

		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Changes in the wrapped adapter are forwarded, so the grid refreshes as if it
			// observed that adapter directly.
			adapter.registerDataSetObserver(new android.database.DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			return headers.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells share one extra view type, numbered just past the wrapped adapter's
			// types, which matches the +1 in getViewTypeCount.
			return position < headerCells() ? adapter.getViewTypeCount() : adapter.getItemViewType(position - headerCells());
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && adapter.isEnabled(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return adapter.getView(position - headerCells(), convertView, parent);
			}
			// With 2 headers and 3 columns, headerCells is 6. Position 3 returns header 1,
			// positions 4 and 5 are fillers with header 1's height, and position 7 is wrapped item
			// 1.
			if (position % columns() == 0) {
				return headers.get(position / columns());
			}
			View empty = new View(parent.getContext());
			// Fillers copy the header's layout height so the row keeps one height. The header must
			// already have layout params here.
			empty.setLayoutParams(new LayoutParams(0, headers.get(position / columns()).getLayoutParams().height));
			return empty;
		}
	}
}
