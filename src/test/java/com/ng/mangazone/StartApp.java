/*
 * Finds the launcher activity the way a home screen does, through the package manager, and runs it
 * through Robolectric's full setup. It then walks the visible view tree, collecting texts, and
 * prints them before it asserts. That way the screen's content shows in the output even when a
 * check fails.
 */
package com.ng.mangazone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.ng.mangazone.activity.MainActivity;
import com.ng.mangazone.app.MangaApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubRule;

/**
 * The app's start (README): Robolectric creates MangaApp from the manifest, the manifest's launcher
 * activity is launched, and what its screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Rule
	public StubRule stub = new StubRule();

	@Test
	public void launcherShowsMainScreen() throws Exception {
		// Throws ClassCastException if the manifest names some other application class.
		MangaApp app = (MangaApp) RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Takes the first match; with no launcher activity, get(0) throws.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// setup drives the activity through create, start, post-create, resume and becoming
		// visible.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		StringBuilder screen = new StringBuilder();
		describe(activity.getWindow().getDecorView(), screen);
		System.out.println("Screen of " + launcher.getSimpleName() + ":\n" + screen);

		assertEquals(MainActivity.class, launcher);
		assertTrue(screen.toString().contains(app.getString(R.string.tab_favorites)));
	}

	static void describe(View view, StringBuilder out) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews too, so their labels appear. Each non-empty text goes on its own
		// indented line, depth first, in child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out);
			}
		}
	}
}
