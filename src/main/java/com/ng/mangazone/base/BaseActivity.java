package com.ng.mangazone.base;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ng.mangazone.R;
import com.ng.mangazone.utils.ToastUtils;

/**
 * The base of the app's screens: the request queue, the banner, the title bar and back
 * (BaseFragmentActivity holds them), short messages, and the layer a screen may lay over its
 * content (the reader's night shade).
 */
public class BaseActivity extends BaseFragmentActivity {

	public void setHeadTitle(int title) {
		setHeadTitleRes(title);
	}

	/** The title once the screen knows it (e.g. from its first answer). */
	public void updateHeadTitle(String title) {
		setHeadTitle(title);
	}

	/** Closes the soft keyboard before the screen goes back. */
	public void beforeBack() {
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public void showToast(String message) {
		ToastUtils.show(message);
	}

	/** The screen's overlay layer (id view_overlay), or null when its layout has none. */
	public View getOverlayView() {
		return findViewById(R.id.view_overlay);
	}
}
