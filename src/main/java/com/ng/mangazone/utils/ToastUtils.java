package com.ng.mangazone.utils;

import android.widget.Toast;

import com.ng.mangazone.app.MangaApp;

/**
 * Short messages to the user, from any screen.
 */
public class ToastUtils {

	/** How a message reads; a failure shows longer. */
	public enum ToastPersonType {
		SUCCESS, FAILURE
	}

	public static void show(String message) {
		show(message, ToastPersonType.SUCCESS);
	}

	public static void show(String message, ToastPersonType type) {
		Toast.makeText(MangaApp.getContext(), message,
				type == ToastPersonType.FAILURE ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String message) {
		show(message);
	}
}
