/*
 * Grid view whose height grows to fit all its rows, so it can be used inside a scroll view.
 */
package com.ng.mangazone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class RelatedGridView extends GridView {

	public RelatedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RelatedGridView(Context context) {
		super(context);
	}
	
	public RelatedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	//-------重写该方法，达到使GridView适应ScrollView的效果--------
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//nested scrollview
		int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 stays within the measure spec's size bits, so AT_MOST with it
		// sets no practical height limit.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
