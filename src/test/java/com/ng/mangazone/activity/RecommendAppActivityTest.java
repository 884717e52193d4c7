/*
 * Robolectric tests of the recommended-apps screen against the stub server held by StubRule. The
 * first test builds the screen, waits for the list to fill and checks a row's texts and the view
 * intent that tapping it starts. The second takes the server down before building the screen and
 * checks the toast and the empty list.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ng.mangazone.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubRule;

@RunWith(RobolectricTestRunner.class)
public class RecommendAppActivityTest {

	@Rule
	public StubRule stub = new StubRule();

	@Test
	public void listShowsTheServersAppsAndATapOpensOne() throws Exception {
		RecommendAppActivity screen = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
		assertEquals("Recommended apps", ((TextView) screen.findViewById(R.id.tv_head_title)).getText().toString());
		final ListView list = (ListView) screen.findViewById(R.id.list_base_layout);
		StubRule.await(() -> list.getCount() == 3);
		// The divider is expected to be 10 dp, so at density 1.5 it is 15 pixels. The delta of 1
		// allows for rounding when dp are turned into whole pixels.
		assertEquals(screen.getResources().getDisplayMetrics().density * 10, list.getDividerHeight(), 1);

		View second = list.getAdapter().getView(1, null, list);
		assertEquals("Novel Shelf", ((TextView) second.findViewById(R.id.tv_app_name)).getText().toString());
		assertEquals("Light novels, chapter by chapter", ((TextView) second.findViewById(R.id.tv_app_intro)).getText().toString());

		// Position 1 and id 1 pick the second row, whose link the started intent must carry.
		list.performItemClick(second, 1, 1);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://apps.example/novel-shelf", open.getDataString());
	}

	@Test
	public void failedLoadSaysSo() throws Exception {
		// This is set before the build, so the very first load already fails.
		stub.server.setDown(true);
		RecommendAppActivity screen = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
		StubRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Loading failed", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) screen.findViewById(R.id.list_base_layout)).getCount());
	}
}
