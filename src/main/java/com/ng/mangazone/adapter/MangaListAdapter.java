/*
 * Serves its own copy of a manga list to either a RecyclerView or a ListView, drawing each row
 * through bindRow, which SearchResultAdapter also uses. The constructors copy the given list, so
 * later changes to the caller's list do not show. clear, addData and updateData change the copy
 * and then call changed, which informs RecyclerView observers and the ListView observers kept in
 * listObservers alike. In the RecyclerView form a footer view, once added, is one extra last item;
 * the ListView form counts only manga.
 */
package com.ng.mangazone.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.listener.ItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of manga (cover, name, author, last chapter). Its callers use it in two forms: a RecyclerView
 * adapter with a footer and item clicks (Context, list, boolean), and a ListView adapter
 * (Context, list, ListView).
 */
public class MangaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListAdapter {

	/**
	 * View types: positions below the list size are items, and the one past them is the footer.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;

	private final Context context;
	private final ArrayList<Manga> list = new ArrayList<Manga>();
	/**
	 * Holds the observers registered through the ListAdapter methods; RecyclerView's
	 * notifyDataSetChanged does not reach them.
	 */
	private final DataSetObservable listObservers = new DataSetObservable();
	private View footer;
	private ItemClickListener itemClickListener;

	public MangaListAdapter(Context context, List<Manga> list, boolean unused) {
		this.context = context;
		if (list != null) {
			this.list.addAll(list);
		}
	}

	public MangaListAdapter(Context context, List<Manga> list, ListView listView) {
		// Builds the same state as the other constructor; the ListView is not kept.
		this(context, list, false);
	}

	/** One row of a manga, made or reused (SearchResultAdapter's too). */
	static View bindRow(Context context, View row, ViewGroup parent, Manga manga) {
		// Inflates only when no row is given; a reused row is rebound in place.
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.item_manga, parent, false);
		}
		((TextView) row.findViewById(R.id.tv_manga_name)).setText(manga.getName());
		((TextView) row.findViewById(R.id.tv_manga_author)).setText(manga.getAuthor());
		((TextView) row.findViewById(R.id.tv_manga_chapter)).setText(manga.getLastChapter());
		// The cover loads through the ImageLoader singleton into the row's image view.
		ImageLoader.getInstance().displayImage(manga.getCover(), (ImageView) row.findViewById(R.id.iv_manga_cover));
		return row;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void clear() {
		list.clear();
		changed();
	}

	public void addData(List<Manga> more) {
		list.addAll(more);
		changed();
	}

	public void updateData(List<Manga> data, boolean append) {
		// With append false the contents are replaced; with true the new manga are added after the
		// current rows.
		if (!append) {
			list.clear();
		}
		list.addAll(data);
		changed();
	}

	/** ListView form: its caller sets 0, the plain list, which is the only mode. */
	public void setMode(int mode) {
	}

	/** Shows the footer view (LoadMoreFooter's) under the rows. */
	public void addFooterView(View footer) {
		this.footer = footer;
		// Adding a footer makes it visible and raises getItemCount by one.
		footer.setVisibility(View.VISIBLE);
		changed();
	}

	/** The footer says there is nothing more. */
	public void setLastPage() {
		if (footer != null) {
			footer.setVisibility(View.VISIBLE);
			footer.findViewById(R.id.pb_load_more).setVisibility(View.GONE);
			((TextView) footer.findViewById(R.id.tv_load_more)).setText(R.string.not_more_data);
			// Clearing the click listener means tapping the footer no longer does anything.
			footer.setOnClickListener(null);
		}
	}

	private void changed() {
		notifyDataSetChanged();
		listObservers.notifyChanged();
	}

	// RecyclerView form

	@Override
	public int getItemCount() {
		// Example: 20 manga plus a footer give 21 items, with position 20 being the footer.
		return list.size() + (footer == null ? 0 : 1);
	}

	@Override
	public int getItemViewType(int position) {
		return position < list.size() ? TYPE_ITEM : TYPE_FOOTER;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The footer is a single shared view. Before it is wrapped in a holder it is removed from
		// any earlier parent, because a view can have only one parent.
		View view = footer;
		if (viewType == TYPE_ITEM) {
			view = LayoutInflater.from(context).inflate(R.layout.item_manga, parent, false);
		} else if (footer.getParent() != null) {
			((ViewGroup) footer.getParent()).removeView(footer);
		}
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		// The footer position has nothing to bind.
		if (position >= list.size()) {
			return;
		}
		// The holder's view already exists, so bindRow never inflates here and the null parent
		// goes unused.
		bindRow(context, holder.itemView, null, list.get(position));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					// getAdapterPosition is read at click time, so the position stays correct
					// after rows are added or removed without a rebind.
					itemClickListener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
	}

	// ListView form

	@Override
	public int getCount() {
		// The ListView form leaves the footer out of the count.
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindRow(context, convertView, parent, list.get(position));
	}

	@Override
	public int getViewTypeCount() {
		// A single view type, since the ListView form has no footer row.
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		listObservers.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		listObservers.unregisterObserver(observer);
	}
}
