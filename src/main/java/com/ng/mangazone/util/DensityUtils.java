/*
 * Converts dp to whole pixels by screen density: at density 1.5, 10dp gives 15.
 */
package com.ng.mangazone.util;

import android.content.Context;

public class DensityUtils {

	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
