package com.ng.mangazone.base;

import android.view.View;

import com.ng.mangazone.R;
import com.ng.mangazone.utils.ToastUtils;

/**
 * The base of the app's screens: the request queue, the banner, the title bar and back
 * (BaseFragmentActivity holds them), short messages, and the layer a screen may lay over its
 * content (the reader's night shade).
 */
public class BaseActivity extends BaseFragmentActivity {

	public void showToast(String message) {
		ToastUtils.show(message);
	}

	/** The screen's overlay layer (id view_overlay), or null when its layout has none. */
	public View getOverlayView() {
		return findViewById(R.id.view_overlay);
	}
}
