package com.ng.mangazone.common.view;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ng.mangazone.R;

/**
 * The manga page's description page: a list whose header is the introduction text; it scrolls
 * only while the page's tabs are pinned.
 */
public class DIntroView extends MyListView {

	protected TextView introText;

	public DIntroView(Context context) {
		super(context);
		introText = (TextView) inflate(context, R.layout.dview_intro, null);
		addHeaderView(introText, null, false);
		setAdapter(new ArrayAdapter<Object>(context, 0));
	}

	public void setScrollViewCanScrolling(boolean canScroll) {
		setCanScroll(canScroll);
	}
}
