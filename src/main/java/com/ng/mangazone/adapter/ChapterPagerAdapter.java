/*
 * Serves a fixed list of fragments to a view pager by position, and the page count is the list's
 * size at the moment it is asked; the list passed in is kept and read as it is.
 */
package com.ng.mangazone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** The details screen's pages: the fragments in the order given. */
public class ChapterPagerAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> fragments;

	public ChapterPagerAdapter(FragmentManager manager, ArrayList<Fragment> fragments) {
		super(manager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
