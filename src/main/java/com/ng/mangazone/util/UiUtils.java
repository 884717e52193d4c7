package com.ng.mangazone.util;

import android.content.Context;

/**
 * Sizes on screen.
 */
public class UiUtils {

	/** dp to whole pixels on this screen. */
	public static int dip2px(Context context, float dp) {
		return DensityUtils.dpToPx(context, dp);
	}
}
