/*
 * Checks how the news page screen handles links and its comment button. open builds the activity
 * with a news URL and the news id 5. The tests call the WebView's client directly through
 * shouldOverrideUrlLoading and read any started activity from the screen's shadow: a plain news
 * link is loaded in the same WebView and starts nothing, while a link with a code parameter starts
 * DetailsActivity with that code.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ng.mangazone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsContentActivityTest {

	private static NewsContentActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsContentActivity.class)
				.putExtra("param_url", "http://news.comics.example/news/5").putExtra(NewsContentActivity.NEWS_ID, "5");
		return Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
	}

	@Test
	public void linkWithACodeOpensThatMangasDetails() {
		NewsContentActivity screen = open();
		WebView web = (WebView) screen.findViewById(R.id.web);
		assertEquals("http://news.comics.example/news/5", shadowOf(web).getLastLoadedUrl());

		// Returning true means the client handled the link itself, here by loading it into the
		// same WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.comics.example/news/6"));
		assertEquals("http://news.comics.example/news/6", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// The code query value, moon-harbor, becomes the code extra of the started
		// DetailsActivity.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.comics.example/manga?code=moon-harbor"));
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("moon-harbor", details.getStringExtra("code"));
	}

	@Test
	public void commentButtonOpensTheNewsComments() {
		NewsContentActivity screen = open();
		// The comment button starts CommentActivity with type 2 and the NEWS_ID value as obj_id.
		screen.findViewById(R.id.btn_details_comment).performClick();
		Intent comments = shadowOf(screen).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(2, comments.getIntExtra("type", 0));
		assertEquals("5", comments.getStringExtra("obj_id"));
	}
}
