/*
 * Robolectric tests of the screen that picks chapters to queue for download, run against the stub
 * server from StubRule. Each test opens the screen through open(), which waits until the list
 * adapter is set because the chapters load asynchronously. The test then clicks rows and buttons
 * and reads the download content provider back through rows(). Queued rows stay in a table that
 * outlives each test, so clearDownloads deletes all of them afterwards, including the filler rows
 * the full-disk test writes.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.db.DownloadDbHelper;
import com.ng.mangazone.model.ChapterInfo;
import com.ng.mangazone.model.UserInfo;
import com.ng.mangazone.provider.ChapterCache;
import com.ng.mangazone.provider.DownloadContract;
import com.ng.mangazone.service.DownloadService;
import com.ng.mangazone.util.UserManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.DetailRoutes;
import stubserver.Store;
import stubserver.StubRule;

@RunWith(RobolectricTestRunner.class)
public class DownloadsAddActivityTest {

	@Rule
	public StubRule stub = new StubRule();

	private final Application app = RuntimeEnvironment.getApplication();
	private DownloadsAddActivity screen;

	@After
	public void clearDownloads() { // the download table outlives the test
		app.getContentResolver().delete(DownloadContract.CONTENT_URI, null, null);
	}

	/**
	 * Sets screen as a side effect, so tests read its views after calling this; without the await,
	 * the adapter checks could run before loading finishes.
	 */
	private ListView open(Intent intent) throws Exception {
		screen = Robolectric.buildActivity(DownloadsAddActivity.class, intent).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.lv_list);
		StubRule.await(() -> list.getAdapter() != null);
		return list;
	}

	/** Each row of the manga as chapterid:status:url_current/url_total, in the order added. */
	private String rows(String mangaId) {
		// Sorting on _id keeps insertion order, so "102:3:0/0 101:3:0/0" means chapter 102 was
		// inserted before 101.
		Cursor cursor = app.getContentResolver().query(DownloadContract.CONTENT_URI, null, "manga_id = ?", new String[] { mangaId }, "_id");
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			rows.append(cursor.getString(cursor.getColumnIndex("chapterid"))).append(':').append(cursor.getInt(cursor.getColumnIndex("status")))
					.append(':').append(cursor.getInt(cursor.getColumnIndex("url_current"))).append('/')
					.append(cursor.getInt(cursor.getColumnIndex("url_total"))).append(' ');
		}
		cursor.close();
		return rows.toString().trim();
	}

	@Test
	public void chosenChaptersAreQueuedAndTheServiceDownloadsTheFreeOneButNotThePaidOne() throws Exception {
		UserManager.getInstance(app).saveUser(new UserInfo());
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
				new Intent(app, DetailsActivity.class).putExtra("code", "dragon-road")).setup().get();
		final ListView chapters = (ListView) details.findViewById(R.id.lv_details_chapters);
		StubRule.await(() -> chapters.getAdapter() != null);
		details.findViewById(R.id.btn_details_download).performClick();
		// The download button starts DownloadsAddActivity, and its intent is passed through open()
		// so the screen gets the same extras the details screen sent.
		ListView list = open(shadowOf(details).getNextStartedActivity());
		assertEquals(3, list.getAdapter().getCount());
		// Positions 1 and 2 of the three listed chapters are chosen, so the counter must read 2.
		list.performItemClick(null, 1, 0);
		list.performItemClick(null, 2, 0);
		assertEquals("2", ((TextView) screen.findViewById(R.id.tv_select_count)).getText().toString());
		screen.findViewById(R.id.btn_select_del).performClick();

		assertEquals(DownloadsAddActivity.RESULT_ADDED, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		// Both chapters are queued with status 3 and no page counts yet, with 102 inserted first.
		assertEquals("102:3:0/0 101:3:0/0", rows("1"));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(100, start.getIntExtra("from_status", 0));
		// Robolectric only records started services, so the service is built from the captured
		// intent, whose from_status is 100, and started by hand.
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		// The service works off the main thread, so the rows are polled every 100 ms for up to 30
		// s; destroy comes before the assertion, so a timeout fails with the rows actually
		// reached.
		for (long end = System.currentTimeMillis() + 30000; !rows("1").equals("102:1:0/0 101:0:4/4") && System.currentTimeMillis() < end; ) {
			Thread.sleep(100);
		}
		service.destroy();
		assertEquals("102:1:0/0 101:0:4/4", rows("1"));
		// All four pages of chapter 101 must be in its chapter cache and none of 102's; the url is
		// the assertion message, so a failure names the page.
		for (int chapter : new int[] { 101, 102 }) {
			for (int page = 0; page < 4; page++) {
				String url = Store.IMAGE_HOST + DetailRoutes.pageColor(chapter, page) + ".png";
				assertEquals(url, chapter == 101, ChapterCache.open(app, "1", String.valueOf(chapter)).getFile(url).exists());
			}
		}
	}

	/**
	 * Chapters run from 300+count down to 301, named "Chapter count" down to "Chapter 1", so
	 * intent(3) lists 303, 302, 301 for manga 3.
	 */
	private Intent intent(int count) {
		ArrayList<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
		for (int n = count; n > 0; n--) {
			ChapterInfo chapter = new ChapterInfo();
			chapter.setChapterId(String.valueOf(300 + n));
			chapter.setName("Chapter " + n);
			chapters.add(chapter);
		}
		Manga manga = new Manga();
		manga.setId("3");
		return new Intent(app, DownloadsAddActivity.class).putExtra("chapterList", chapters).putExtra("manga", manga);
	}

	@Test
	public void chaptersInTheDownloadsAreLeftOutAndAChoiceIsNeeded() throws Exception {
		// Chapter 302 already has a download row, so of the three chapters only 303 and 301 are
		// offered, which puts "Chapter 1" at position 1.
		ContentValues row = new ContentValues();
		row.put("manga_id", "3");
		row.put("chapterid", "302");
		row.put("status", 2);
		app.getContentResolver().insert(DownloadContract.CONTENT_URI, row);
		ListView list = open(intent(3));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Chapter 1", ((ChapterInfo) list.getAdapter().getItem(1)).getName());

		// With nothing chosen, the add button only shows a toast and keeps the screen open.
		screen.findViewById(R.id.btn_select_del).performClick();
		assertEquals(screen.getString(R.string.downloads_add_please_choice), ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing());
		CheckBox all = (CheckBox) screen.findViewById(R.id.ck_select_all);
		all.performClick();
		assertEquals("2", ((TextView) screen.findViewById(R.id.tv_select_count)).getText().toString());
		// Unticking one row clears the select-all box, and with two rows the slider bar stays
		// hidden.
		list.performItemClick(null, 0, 0);
		assertTrue(!all.isChecked());
		assertEquals(View.GONE, screen.findViewById(R.id.mChaptersSliderBar).getVisibility());

		// With 303 and 301 also in the table, every chapter is already downloaded, so a fresh
		// screen hides the select bar and shows the empty-data text.
		row.put("chapterid", "303");
		app.getContentResolver().insert(DownloadContract.CONTENT_URI, row);
		row.put("chapterid", "301");
		app.getContentResolver().insert(DownloadContract.CONTENT_URI, row);
		open(intent(3));
		assertEquals(View.GONE, screen.findViewById(R.id.layout_common_selectbar).getVisibility());
		assertEquals(screen.getString(R.string.null_data_add_downloads),
				((TextView) screen.findViewById(R.id.tv_nulldata_text)).getText().toString());
	}

	@Test
	public void aLongListGetsTheSliderWhichScrollsToTheTouchedNumber() throws Exception {
		// 345 chapters make the slider visible; they run from Chapter 345 at position 0 down to
		// Chapter 1 at position 344.
		final ListView list = open(intent(345));
		View slider = screen.findViewById(R.id.mChaptersSliderBar);
		assertEquals(View.VISIBLE, slider.getVisibility());
		// Running the main looper lets layout finish, so the slider has a real height for the
		// touch below.
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis(); // ten labels 300, 270, ... 30: the second one
		// A touch at 15 % of the height falls in the second tenth, labelled 270, and Chapter 270
		// sits at position 345 - 270 = 75, which must become the first visible row.
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, slider.getHeight() * 0.15f, 0));
		TextView tip = (TextView) screen.findViewById(R.id.tv_chapters_select_show);
		assertEquals("270", tip.getText().toString());
		StubRule.await(() -> list.getFirstVisiblePosition() == 75);
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, slider.getHeight() * 0.15f, 0));
		// Lifting the finger hides the number tip again.
		assertEquals(View.INVISIBLE, tip.getVisibility());
	}

	@Test
	public void aFullDiskSavesNoChapterAndSaysSo() throws Exception {
		ListView list = open(intent(2));
		screen.findViewById(R.id.ck_select_all).performClick();
		// Capping max_page_count at the current page count stops the database file from growing,
		// and manga 4 rows are inserted until insert returns -1, so the add that follows has no
		// room left.
		SQLiteDatabase db = DownloadDbHelper.getInstance(app).getDatabase();
		long pages = DatabaseUtils.longForQuery(db, "PRAGMA page_count", null);
		DatabaseUtils.longForQuery(db, "PRAGMA max_page_count = " + pages, null);
		try { // the disk fills up: rows of another manga take the last free space
			ContentValues row = new ContentValues();
			row.put("manga_id", "4");
			while (db.insert(DownloadDbHelper.TABLE_NAME, null, row) != -1) {
			}
			screen.findViewById(R.id.btn_select_del).performClick();
		} finally {
			// The cap is lifted in finally so that clearDownloads and later tests can write even
			// if the click throws.
			DatabaseUtils.longForQuery(db, "PRAGMA max_page_count = 1073741823", null);
		}
		// The click must end with a toast, no row for manga 3, no finish, no service start, the
		// latest dialog closed and both chapters still listed.
		assertEquals("Please clean the disk first!", ShadowToast.getTextOfLatestToast());
		assertEquals("", rows("3"));
		assertFalse(screen.isFinishing());
		assertEquals(null, shadowOf(app).getNextStartedService());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, list.getAdapter().getCount());
	}
}
