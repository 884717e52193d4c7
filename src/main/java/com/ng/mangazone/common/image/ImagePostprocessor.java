package com.ng.mangazone.common.image;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Blurs the manga page's header cover (a box blur over each row, then each column).
 */
public class ImagePostprocessor extends BasePostprocessor {

	private static final int RADIUS = 8;

	@Override
	public void process(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		blur(pixels, width, height, 1, width);
		blur(pixels, height, width, width, 1);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}

	/** Averages each of count lines of length pixels (step apart; lines lineStep apart) over RADIUS. */
	private static void blur(int[] pixels, int length, int count, int step, int lineStep) {
		int[] line = new int[length];
		for (int n = 0; n < count; n++) {
			int start = n * lineStep;
			for (int i = 0; i < length; i++) {
				line[i] = pixels[start + i * step];
			}
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, k = 0;
				for (int j = Math.max(0, i - RADIUS); j <= Math.min(length - 1, i + RADIUS); j++, k++) {
					a += line[j] >>> 24;
					r += (line[j] >> 16) & 0xff;
					g += (line[j] >> 8) & 0xff;
					b += line[j] & 0xff;
				}
				pixels[start + i * step] = (a / k) << 24 | (r / k) << 16 | (g / k) << 8 | (b / k);
			}
		}
	}
}
