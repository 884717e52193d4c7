package com.ng.mangazone.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The manga page's pager of its description and chapter pages.
 */
public class MangaDetailViewPager extends ViewPager {

	public MangaDetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
