/*
 * List view that reports the full height of all its items, so a scrolling parent does the
 * scrolling instead of the list.
 */
package com.ng.mangazone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RelatedListView extends ListView {

	
	public RelatedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RelatedListView(Context context) {
		super(context);
	}
	
	public RelatedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//nested scrollview
		int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
		// The large AT_MOST height lets ListView measure every item and add up their heights.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
