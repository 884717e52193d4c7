/*
 * Feeds a ViewPager a ready-made list of page views, adding each to the container on demand and
 * removing it on destroy. Whether a data change rebuilds the pages depends on detailMode, through
 * getItemPosition.
 */
package com.ng.mangazone.adapter.read;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The manga page's pages (description and chapters) for its pager. In detail mode the pages may
 * be replaced on refresh, so the pager asks for them again.
 */
public class DetailPagerAdapter extends PagerAdapter {

	private ArrayList<View> views = new ArrayList<View>();
	private boolean detailMode;

	public void setDetailMode(boolean detailMode) {
		this.detailMode = detailMode;
	}

	public ArrayList<View> getViews() {
		return views;
	}

	public void setViews(ArrayList<View> views) {
		// Null becomes an empty list, so getCount never sees null.
		this.views = views == null ? new ArrayList<View>() : views;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public void release() {
		// Drops the pages and tells the pager, which then shows none.
		views = new ArrayList<View>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are their own keys, since instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A page may still sit in an earlier parent, and addView would fail on a view that already
		// has one.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-instantiate every page on
		// notifyDataSetChanged; POSITION_UNCHANGED keeps the pages it already has.
		return detailMode ? POSITION_NONE : POSITION_UNCHANGED;
	}
}
