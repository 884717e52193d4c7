/*
 * Checks that the other-user favourites screen recovers from a failed first load. The stub server
 * is down while the activity opens for key u-alice, so the test holds until the retry button
 * shows. It then brings the server up, clicks retry and holds until the ListView has an adapter.
 * Then it checks the title, the items, the hidden result view and the request scheme.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.bean.Manga;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubRule;

@RunWith(RobolectricTestRunner.class)
public class OtherFavouriteActivityTest {

	@Rule
	public StubRule stub = new StubRule();

	@Test
	public void favouritesListAfterRetryingAFailedLoad() throws Exception {
		stub.server.setDown(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherFavouriteActivity.class)
				.putExtra("username", "Alice").putExtra("userkey", "u-alice");
		final OtherFavouriteActivity screen = Robolectric.buildActivity(OtherFavouriteActivity.class, intent).setup().get();
		final View retry = screen.findViewById(R.id.retrieve_btn);
		// Waiting for retry to show confirms the failed load was handled before the server comes
		// back.
		StubRule.await(() -> retry.isShown());

		stub.server.setDown(false);
		retry.performClick();
		final ListView list = (ListView) screen.findViewById(R.id.lvlist);
		StubRule.await(() -> list.getAdapter() != null);

		assertEquals("Alice's Favourite", ((TextView) screen.findViewById(R.id.tv_head_title)).getText().toString());
		// Three items read as Manga, Moon Harbor first and Little Dragon Cafe last.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Moon Harbor", ((Manga) list.getAdapter().getItem(0)).getName());
		assertEquals("Little Dragon Cafe", ((Manga) list.getAdapter().getItem(2)).getName());
		assertEquals(View.GONE, screen.findViewById(R.id.view_resultdata).getVisibility());
		assertEquals("https", stub.server.schemes.get("/v2/api/manga/fav"));
	}
}
