package com.ng.mangazone.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that lets go of its picture when it leaves the window, as list rows come and go.
 */
public class RecycledImageView extends ImageView {

	public RecycledImageView(Context context) {
		super(context);
	}

	public RecycledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setImageDrawable(null);
	}
}
