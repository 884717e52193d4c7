/*
 * Shows the caller's list of SearchHistory entries as given, without a copy, so deletions here
 * also shrink the caller's list. Keyword taps go to the listener. A delete goes first to the
 * manager and then to this list. Each row's handlers capture the entry bound to that row at the
 * time.
 */
package com.ng.mangazone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.manager.SearchHistoryManager;
import com.ng.mangazone.model.SearchHistory;

import java.util.ArrayList;

/** The saved keywords: a tap searches one, the cross deletes it; the last one gone hides the list. */
public class SearchHistoryAdapter extends BaseAdapter {

	public interface SearchHistoryListener {
		void onHistoryItemClick(String keyword);

		void onHistoryHidden();
	}

	private final Context context;
	private ArrayList<SearchHistory> list;
	private final SearchHistoryManager manager;
	private final SearchHistoryListener listener;

	public SearchHistoryAdapter(Context context, ArrayList<SearchHistory> list, SearchHistoryManager manager,
								SearchHistoryListener listener) {
		this.context = context;
		this.list = list;
		this.manager = manager;
		this.listener = listener;
	}

	public void updateData(ArrayList<SearchHistory> list) {
		// Swaps in a new list reference; later deletes act on it.
		this.list = list;
		notifyDataSetChanged();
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
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
		final SearchHistory history = list.get(position);
		TextView keyword = (TextView) view.findViewById(R.id.tv_history_keyword);
		keyword.setText(history.getKeyword());
		// Handlers are set on each bind because rows are recycled, and each captures the entry
		// shown now.
		keyword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onHistoryItemClick(history.getKeyword());
			}
		});
		view.findViewById(R.id.iv_history_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes from the manager first, then from the list; remove drops the first entry
				// equal to this one.
				manager.delete(history.getKeyword());
				list.remove(history);
				notifyDataSetChanged();
				// The listener hears onHistoryHidden only when this delete empties the list.
				if (list.isEmpty()) {
					listener.onHistoryHidden();
				}
			}
		});
		return view;
	}
}
