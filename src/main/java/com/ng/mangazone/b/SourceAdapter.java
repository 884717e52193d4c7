/*
 * Binds the caller's SourceItem list, held without a copy, to item_source rows and marks one row
 * by its background. Taps reach the item click listener with the holder's current position. A row
 * is marked only after a call to setSelectedPosition, which the adapter does not make itself.
 */
package com.ng.mangazone.b;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.g.SourceItem;
import com.ng.mangazone.listener.ItemClickListener;

import java.util.ArrayList;

/**
 * The grid of source sites; the one last tapped is marked.
 */
public class SourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Context context;
	private final ArrayList<SourceItem> items;
	private ItemClickListener itemClickListener;
	/**
	 * -1 marks no row.
	 */
	private int selectedPosition = -1;

	public SourceAdapter(Context context, ArrayList<SourceItem> items) {
		this.context = context;
		this.items = items;
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	public SourceItem getItem(int position) {
		return items.get(position);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Rebinds every row, so the row marked before returns to white.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_source, parent, false)) {
		};
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		TextView name = (TextView) holder.itemView.findViewById(R.id.tv_source_name);
		name.setText(items.get(position).text);
		// Set on every bind because holders are recycled and a reused row may still carry the old
		// mark.
		holder.itemView.setBackgroundResource(position == selectedPosition ? R.color.source_selected : R.color.white);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					// The position is read at click time, not captured at bind.
					itemClickListener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
	}
}
