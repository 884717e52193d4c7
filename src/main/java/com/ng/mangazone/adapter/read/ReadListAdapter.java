/*
 * Inflates getLayoutId once for each new row and keeps a ReadViewHolder in the row's tag. On every
 * bind it passes that holder, the item and its position to bindItem, so subclasses only fill in
 * views.
 */
package com.ng.mangazone.adapter.read;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list adapter whose rows are one layout (getLayoutId) filled by bindItem through a
 * ReadViewHolder.
 */
public abstract class ReadListAdapter<T> extends JumpBaseAdapter<T> {

	protected abstract int getLayoutId();

	protected abstract void bindItem(ReadViewHolder viewHolder, T item, int position);

	public void clearData() {
		// Clears the list JumpBaseAdapter holds in place, so any caller holding that same list
		// sees it emptied.
		getData().clear();
		notifyDataSetChanged();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
			// The holder goes into the tag only when the row is created; recycled rows reuse it.
			convertView.setTag(new ReadViewHolder(convertView));
		}
		bindItem((ReadViewHolder) convertView.getTag(), getItem(position), position);
		return convertView;
	}
}
