package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for Facebook Audience Network's ad icon view (the served AAR can't load on the JVM).
 */
public class AdIconView extends MediaView {

	public AdIconView(Context context) {
		super(context);
	}

	public AdIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
