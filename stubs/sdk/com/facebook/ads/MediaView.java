package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Facebook Audience Network's media view (the served AAR can't load on the JVM).
 */
public class MediaView extends FrameLayout {

	public MediaView(Context context) {
		super(context);
	}

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
