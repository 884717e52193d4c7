/*
 * Robolectric tests of the search screen, driven through its views against the stub server. Every
 * test starts with open, which also waits for the hot-keyword flow to fill, so no search races the
 * first hot-list load. search types a keyword and taps the button, and shown and awaitShown read
 * the result list's Manga rows and wait on them. Only open sets the screen field that the other
 * helpers read, so open must run first. Further pages are asked for by firing the list's scroll
 * listener with the idle state.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ng.mangazone.R;
import com.ng.mangazone.bean.Manga;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import stubserver.Store;
import stubserver.StubRule;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Rule
	public StubRule stub = new StubRule();

	/**
	 * Only open sets this field; results, search and the view lookups in the tests read it, so
	 * calling them before open fails.
	 */
	private SearchActivity screen;

	private SearchActivity open(Intent intent) throws Exception {
		screen = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		final ViewGroup hot = (ViewGroup) screen.findViewById(R.id.flow_hot);
		// Waiting on the hot tags lets the first request finish before a test searches or switches
		// the server down.
		StubRule.await(() -> hot.getChildCount() > 0);
		return screen;
	}

	private SearchActivity open() throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
	}

	private ListView results() {
		return ((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	/** The names the result list shows, footer left out. */
	private List<String> shown() {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = results().getAdapter();
		// The adapter null check gives an empty list before any adapter is set. The instanceof
		// test skips rows that hold no Manga, such as the footer.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Manga) {
				names.add(((Manga) adapter.getItem(i)).getName());
			}
		}
		return names;
	}

	private void search(String keyword) throws Exception {
		((EditText) screen.findViewById(R.id.edt_search)).setText(keyword);
		screen.findViewById(R.id.btn_search).performClick();
	}

	private void awaitShown(final int count) throws Exception {
		// This waits on a count, not on contents, so the names are asserted only once the expected
		// number of rows is there.
		StubRule.await(() -> shown().size() == count);
	}

	@Test
	public void searchListsMatchesThenTheNextPage() throws Exception {
		open();
		search("dragon");
		awaitShown(4);
		assertEquals(Arrays.asList("Dragon Road", "Dragon Bakery", "The Last Dragon Knight", "Dragon Tamer Academy"), shown());

		// Firing the idle scroll state triggers the next-page load. The first page's four matches
		// become five once page two is added.
		shadowOf(results()).getOnScrollListener().onScrollStateChanged(results(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		awaitShown(5);
		assertEquals("Little Dragon Cafe", shown().get(4));
	}

	@Test
	public void hotTagSearchesItsName() throws Exception {
		open();
		ViewGroup hot = (ViewGroup) screen.findViewById(R.id.flow_hot);
		// The stub server's hot list gives eight tags, and the text of the second is what tapping
		// it is expected to search for and to put in the search field.
		assertEquals(8, hot.getChildCount());
		TextView second = (TextView) hot.getChildAt(1);
		assertEquals("Moon Harbor", second.getText().toString());

		second.performClick();
		awaitShown(1);
		assertEquals("Moon Harbor", shown().get(0));
		assertEquals("Moon Harbor", ((EditText) screen.findViewById(R.id.edt_search)).getText().toString());
	}

	@Test
	public void searchIsSavedListedAndDeleted() throws Exception {
		open();
		search("tide");
		awaitShown(1);

		final ListView history = (ListView) screen.findViewById(R.id.list_history);
		long now = SystemClock.uptimeMillis();
		// Sending the touch-up inside the condition repeats it on each check, until the history
		// list has an adapter.
		StubRule.await(() -> {
			screen.findViewById(R.id.edt_search).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
			return history.getAdapter() != null;
		});
		assertTrue(history.isShown());
		assertEquals(1, history.getAdapter().getCount());
		// Deleting the only saved keyword is expected to hide the history list altogether.
		history.getAdapter().getView(0, null, history).findViewById(R.id.iv_history_delete).performClick();
		assertEquals(View.GONE, history.getVisibility());
	}

	@Test
	public void searchWithoutMatchesShowsTheHotList() throws Exception {
		open();
		search("nothing like this");
		// A keyword with no match shows the status line and fills the result list with the eight
		// hot titles, so shown gives eight names starting with Dragon Road.
		StubRule.await(() -> screen.findViewById(R.id.tv_searchStatus).isShown());
		assertEquals(8, shown().size());
		assertEquals("Dragon Road", shown().get(0));
	}

	@Test
	public void failedSearchShowsRetryWhichSearchesAgain() throws Exception {
		open();
		// The server goes down only after open, so the hot list has loaded and only the search
		// fails.
		stub.server.setDown(true);
		search("dragon");
		final View retry = screen.findViewById(R.id.retrieve_btn);
		StubRule.await(() -> retry.isShown());
		assertEquals(screen.getString(R.string.search_failure),
				((TextView) screen.findViewById(R.id.tv_nulldata_text)).getText().toString());

		stub.server.setDown(false);
		retry.performClick();
		awaitShown(4);
	}

	@Test
	public void authorFromTheMangaPageIsSearched() throws Exception {
		// The mangaAuthor extra makes the screen search by that author when it opens. It is the
		// same extra DetailActivityTest expects an author tap to send.
		open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("mangaAuthor", "Kenji Sato"));
		awaitShown(3);
		assertEquals(Arrays.asList("Iron Lotus", "The Last Dragon Knight", "Ghost Line"), shown());
	}

	@Test
	public void advancedSearchFiltersByAuthorAndGenre() throws Exception {
		open();
		screen.findViewById(R.id.tv_advanced_search).performClick();
		((EditText) screen.findViewById(R.id.edt_advanced_author)).setText("Aiko");
		((EditText) screen.findViewById(R.id.edt_advanced_genre)).setText("Fantasy");
		screen.findViewById(R.id.btn_advanced_search).performClick();
		awaitShown(2);
		assertEquals(Arrays.asList("Dragon Road", "Silent Forest"), shown());
	}

	@Test
	public void aNewSearchCancelsTheOneStillOnItsWay() throws Exception {
		final CountDownLatch answer = new CountDownLatch(1);
		// In this route the dragon search blocks on the latch until the test releases it, while
		// any other keyword answers at once with manga 3. Each answer is a single page with one
		// card.
		stub.server.route("/v2/api/manga/search", p -> {
			if ("dragon".equals(p.get("key"))) {
				answer.await();
			}
			JSONObject found = Store.card(stub.server.store.manga("dragon".equals(p.get("key")) ? 1 : 3));
			return StubServer.ok(new JSONObject().put("totalpage", 1).put("page", 1).put("mangas", new JSONArray().put(found)));
		});
		open();
		final List<String> finished = new CopyOnWriteArrayList<String>();
		// Collects the URL of every request the screen's queue reports as finished, so the test
		// can tell when the held dragon request is done.
		screen.requestQueue.addRequestFinishedListener(request -> finished.add(request.getUrl()));
		search("dragon");
		search("moon");
		// Moon's answer arrives while dragon's is still held by the latch.
		awaitShown(1);
		answer.countDown();
		StubRule.await(() -> finished.stream().anyMatch(url -> url.contains("key=dragon")));
		// After the dragon request has finished and the main looper is drained, the list must
		// still hold only Moon Harbor, so the late dragon answer did not replace it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Moon Harbor"), shown());
	}

	@Test
	public void aKeywordSearchAfterAnAdvancedOnePagesItsOwnResults() throws Exception {
		open();
		screen.findViewById(R.id.tv_advanced_search).performClick();
		((EditText) screen.findViewById(R.id.edt_advanced_author)).setText("Aiko");
		((EditText) screen.findViewById(R.id.edt_advanced_genre)).setText("Fantasy");
		screen.findViewById(R.id.btn_advanced_search).performClick();
		awaitShown(2);
		// The keyword search that follows the advanced one must page by keyword: its second page
		// gives the same fifth title as the plain keyword test.
		search("dragon");
		awaitShown(4);
		shadowOf(results()).getOnScrollListener().onScrollStateChanged(results(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		awaitShown(5);
		assertEquals("Little Dragon Cafe", shown().get(4));
	}

	@Test
	public void hotKeywordsFlowLaysOutATagAddedWithPlainLayoutParams() throws Exception {
		open();
		ViewGroup hot = (ViewGroup) screen.findViewById(R.id.flow_hot);
		TextView tag = new TextView(screen);
		tag.setText("Dragon");
		// The tag is added with plain ViewGroup.LayoutParams. Measuring at exactly 480 pixels wide
		// with unbounded height, then laying out, must still give it a nonzero width.
		hot.addView(tag, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		hot.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		hot.layout(0, 0, 480, hot.getMeasuredHeight());
		assertTrue(tag.getWidth() > 0);
	}
}
