/*
 * The toast builds its own TextView, so all of its look is set here in code.
 */
package com.ng.mangazone.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** Screen sizes, dp to pixels, and a toast with an icon above its text. */
public class UiUtils {

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dp) {
		return DensityUtils.dpToPx(context, dp);
	}

	public static void showIconToast(Context context, int iconRes, int textRes) {
		TextView view = new TextView(context);
		view.setText(textRes);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		// 0xAA000000 is black with alpha 170 of 255, roughly two-thirds opaque.
		view.setBackgroundColor(0xAA000000);
		// Padding is 16dp at the sides and 12dp at top and bottom, converted for the screen's
		// density.
		view.setPadding(dip2px(context, 16), dip2px(context, 12), dip2px(context, 16), dip2px(context, 12));
		// The icon takes the top drawable slot, so it sits above the text.
		view.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
