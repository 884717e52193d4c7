/*
 * Robolectric tests of BaseActivity's banner and title handling, using Screen, a subclass that
 * builds its layout in code with or without the banner slot. start sets the static withBanner
 * flag, builds the screen and then drains the main looper. onCreate reads the flag, so it must be
 * set before each build. The last test checks that a home-key broadcast sets
 * MangaApp.adDelayPending and that coming back to the foreground clears it.
 */
package com.ng.mangazone.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ng.mangazone.R;
import com.ng.mangazone.app.MangaApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

	/** A screen whose layout may have the banner slot (layout_wrap holding adView) and a title. */
	public static class Screen extends BaseActivity {
		/**
		 * Robolectric creates Screen itself, so this static flag is how start passes the choice
		 * in. It keeps its value from one test to the next.
		 */
		static boolean withBanner;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout root = new FrameLayout(this);
			TextView title = new TextView(this);
			title.setId(R.id.tv_head_title);
			root.addView(title);
			if (withBanner) {
				FrameLayout wrap = new FrameLayout(this);
				wrap.setId(R.id.layout_wrap);
				FrameLayout slot = new FrameLayout(this);
				slot.setId(R.id.adView);
				wrap.addView(slot);
				root.addView(wrap);
			}
			setContentView(root);
		}
	}

	private static ActivityController<Screen> start(boolean withBanner) {
		Screen.withBanner = withBanner;
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		// Idling the main looper runs whatever the build posted before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void bannerGoesIntoTheSlotAndHidesWithoutFill() {
		Screen screen = start(true).get();
		FrameLayout slot = screen.findViewById(R.id.adView);
		assertEquals(1, slot.getChildCount());
		assertTrue(slot.getChildAt(0) instanceof AdView);
		// the ad network has no fill here, so the banner's place is given back
		assertEquals(View.GONE, screen.findViewById(R.id.layout_wrap).getVisibility());
	}

	@Test
	public void screenWithoutSlotGetsNoBannerAndSetsTitle() {
		Screen screen = start(false).get();
		assertEquals(null, screen.findViewById(R.id.adView));
		screen.setHeadTitle("Genres");
		assertEquals("Genres", ((TextView) screen.findViewById(R.id.tv_head_title)).getText().toString());
	}

	@Test
	public void homeKeyMarksTheNextBannerLoadAsDelayed() {
		// adDelayPending is static on MangaApp, so it is reset first instead of relying on an
		// earlier test's value.
		MangaApp.adDelayPending = false;
		ActivityController<Screen> controller = start(true);
		controller.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MangaApp.adDelayPending);

		// A full pause, stop, restart, start and resume cycle, as after returning from the home
		// screen, must clear the flag.
		controller.pause().stop().restart().start().resume();
		assertFalse(MangaApp.adDelayPending);
	}
}
