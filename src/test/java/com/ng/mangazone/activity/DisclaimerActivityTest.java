/*
 * Robolectric test that builds the disclaimer screen through its whole lifecycle, then checks that
 * the header reads "Disclaimer" and that the disclaimer string is visible.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ng.mangazone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {

	@Test
	public void disclaimerShowsItsTitleAndText() {
		DisclaimerActivity screen = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
		assertEquals("Disclaimer", ((TextView) screen.findViewById(R.id.tv_head_title)).getText().toString());
		ArrayList<View> shown = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT collects each view in the window whose text contains the resource
		// string, so a size of 1 means only one view carries it, and isShown then requires that
		// view and its ancestors to be visible.
		screen.getWindow().getDecorView().findViewsWithText(shown, screen.getString(R.string.disclaimer_text), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
		assertTrue(shown.get(0).isShown());
	}
}
