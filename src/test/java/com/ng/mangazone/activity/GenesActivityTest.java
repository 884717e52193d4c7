/*
 * Drives the genre listing screen against the stub server for the Fantasy genre and checks the
 * titles held by its RecyclerView adapter. Each test calls open first, which stores the activity
 * and its list in fields and holds until four rows are listed. The names helper reads titles
 * straight from the adapter, so checks do not depend on which rows are laid out.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.adapter.MangaListAdapter;
import com.ng.mangazone.bean.Manga;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubRule;

@RunWith(RobolectricTestRunner.class)
public class GenesActivityTest {

	/**
	 * JUnit applies a rule only through a public field; the tests reach the stub store through
	 * stub.server.
	 */
	@Rule
	public StubRule stub = new StubRule();

	/**
	 * Assumes the list's adapter is a MangaListAdapter; each item is cast to Manga by position.
	 */
	private static List<String> names(RecyclerView list) {
		MangaListAdapter adapter = (MangaListAdapter) list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((Manga) adapter.getItem(i)).getName());
		}
		return names;
	}

	private GenesActivity screen;
	private RecyclerView list;

	/**
	 * Must run before screen or list is read; the four-row wait gives later size checks a known
	 * starting count.
	 */
	private void open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenesActivity.class).putExtra("genes", "Fantasy");
		screen = Robolectric.buildActivity(GenesActivity.class, intent).setup().get();
		list = (RecyclerView) screen.findViewById(R.id.content_list_view);
		StubRule.await(() -> names(list).size() == 4);
	}

	@Test
	public void genreListsByPopularityThenSortsByName() throws Exception {
		open();
		assertEquals("Fantasy Manga", ((TextView) screen.findViewById(R.id.tv_action_name)).getText().toString());
		assertEquals(Arrays.asList("Dragon Road", "The Last Dragon Knight", "Dragon Tamer Academy", "Silent Forest"), names(list));

		screen.findViewById(R.id.tv_sort).performClick();
		// The A-Z option lives in the latest popup window, so it can only be found after the sort
		// control's click opens it.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_az).performClick();
		// The first title is Dragon Road in both orders, so the second title is what shows that
		// the re-sort has arrived.
		StubRule.await(() -> names(list).get(0).equals("Dragon Road") && names(list).get(1).equals("Dragon Tamer Academy"));
		assertEquals(Arrays.asList("Dragon Road", "Dragon Tamer Academy", "Silent Forest", "The Last Dragon Knight"), names(list));
		assertEquals("Sort: A-Z", ((TextView) screen.findViewById(R.id.tv_sort)).getText().toString());
	}

	@Test
	public void pullingDownReloadsTheGenre() throws Exception {
		open();
		// Manga 9 leaves the store after the first load, so only a fresh request can bring the
		// list down to three rows.
		stub.server.store.manga.remove(stub.server.store.manga(9));
		View layout = screen.findViewById(R.id.pull_refresh_list);
		long t = SystemClock.uptimeMillis();
		// Each row is an action and a y value, all at x=100: press at 10, drag to 60 then 400,
		// release at 400, a downward pull.
		for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
		}
		StubRule.await(() -> names(list).size() == 3);
		assertEquals(Arrays.asList("Dragon Road", "The Last Dragon Knight", "Dragon Tamer Academy"), names(list));
	}

	@Test
	public void aSortChosenWhileTheNextPageLoadsReloadsTheList() throws Exception {
		// Fantasy is added to manga 11's genres before opening, so the genre has another title for
		// later requests.
		stub.server.store.manga(11).getJSONArray("genres").put("Fantasy");
		open();
		long t = SystemClock.uptimeMillis();
		// The opposite gesture on the list itself: press at y=400 and drag up to 10.
		for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}}) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
		}
		screen.findViewById(R.id.tv_sort).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_az).performClick();
		// Exact list equality, so the wait ends only once the sorted rows, including the added
		// title, have replaced the earlier ones.
		StubRule.await(() -> names(list).equals(Arrays.asList("Dragon Road", "Dragon Tamer Academy", "Little Dragon Cafe", "Silent Forest")));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pull_refresh_list).getVisibility());
	}
}
