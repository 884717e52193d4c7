package com.ng.mangazone.configuration;

import android.content.Context;
import android.widget.ImageView;

import com.ng.mangazone.util.AppBootstrap;
import com.ng.mangazone.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows an image from its URL in a view (avatars in the comment and notification rows), through the
 * app's image loader with its display options.
 */
public class AppImageLoader {

	public void displayImage(Context context, String url, ImageView view) {
		if (!ImageLoader.getInstance().isInited()) {
			AppBootstrap.setup(context.getApplicationContext());
		}
		ImageLoader.getInstance().displayImage(url, view, ImageOptions.getDisplayOptions());
	}
}
