package com.ng.mangazone.adapter.read;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList that it shows as given: changes to that list show after
 * notifyDataSetChanged. Subclasses make each row (getItemView).
 */
public abstract class JumpBaseAdapter<T> extends BaseAdapter {

	private ArrayList<T> data = new ArrayList<T>();

	public ArrayList<T> getData() {
		return data;
	}

	public void setData(ArrayList<T> data) {
		this.data = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
