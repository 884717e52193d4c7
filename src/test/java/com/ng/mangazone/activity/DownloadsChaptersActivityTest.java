/*
 * Robolectric tests of the screen that lists one manga's downloaded chapters, fed by rows written
 * straight into the download content provider. open() inserts the rows for manga 3, builds the
 * screen and waits for the list to hold them all. Taps and button clicks then send commands to
 * DownloadService, which lastService() reads and clears, and statuses() reads the stored statuses
 * back. Where a command must take effect, a test builds the service from the captured intent and
 * runs it. Rows outlive each test, so clearDownloads empties the table afterwards.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.model.ChapterInfo;
import com.ng.mangazone.provider.ChapterCache;
import com.ng.mangazone.provider.DownloadContract;
import com.ng.mangazone.service.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubRule;

@RunWith(RobolectricTestRunner.class)
public class DownloadsChaptersActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private DownloadsChaptersActivity screen;
	private ListView list;

	@After
	public void clearDownloads() { // the download table outlives the test
		app.getContentResolver().delete(DownloadContract.CONTENT_URI, null, null);
	}

	/** Manga 3's downloads: chapter 300+n with status statuses[n-1], then its screen once the rows show. */
	private void open(int... statuses) throws Exception {
		// Each row gets url_current 0 and url_total 3, so open(3, 1, 0) gives chapter 301 status
		// 3, 302 status 1 and 303 status 0.
		for (int n = 1; n <= statuses.length; n++) {
			ContentValues row = new ContentValues();
			row.put("manga_id", "3");
			row.put("manga_name", "Moon Harbor");
			row.put("chapterid", String.valueOf(300 + n));
			row.put("chaptername", "Chapter " + n);
			row.put("no", String.valueOf(n));
			row.put("vol", "0");
			row.put("url_current", 0);
			row.put("url_total", 3);
			row.put("status", statuses[n - 1]);
			app.getContentResolver().insert(DownloadContract.CONTENT_URI, row);
		}
		screen = Robolectric.buildActivity(DownloadsChaptersActivity.class,
				new Intent(app, DownloadsChaptersActivity.class).putExtra("mangaid", "3").putExtra("manganame", "Moon Harbor")).setup().get();
		list = (ListView) screen.findViewById(R.id.lv_download);
		// The rows load asynchronously, so the test waits until the count matches the number of
		// statuses before any tap.
		StubRule.await(() -> list.getAdapter().getCount() == statuses.length);
	}

	/** The chapters' statuses, chapter 301 first. */
	private String statuses() {
		// Sorting on chapterid puts 301 first, so "210" means 301 has 2, 302 has 1 and 303 has 0.
		Cursor cursor = app.getContentResolver().query(DownloadContract.CONTENT_URI, new String[] { "status" }, null, null, "chapterid");
		StringBuilder statuses = new StringBuilder();
		while (cursor.moveToNext()) {
			statuses.append(cursor.getInt(0));
		}
		cursor.close();
		return statuses.toString();
	}

	/** The last service command the screen sent, or null. */
	private Intent lastService() {
		List<Intent> started = shadowOf(app).getAllStartedServices();
		Intent last = started.isEmpty() ? null : started.get(started.size() - 1);
		// Clearing means each call sees only the commands sent since the previous call, and a lone
		// call drops the commands sent while opening.
		shadowOf(app).clearStartedServices();
		return last;
	}

	private void reportServiceRunning() {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, DownloadService.class);
		// Makes ActivityManager list DownloadService as running, which the screen checks before
		// starting the service again.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
	}

	private String rowStatus(int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.tv_chapter_status)).getText().toString();
	}

	/** Waits for the list to show it (the loader reloads at most every 2 s). */
	private void awaitList(Callable<Boolean> shown) throws Exception {
		StubRule.await(() -> {
			// Each poll advances the main looper's clock by 500 ms, so the reload timer fires
			// within a few polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shown.call();
		});
	}

	@Test
	public void pauseAllPausesTheQueuedRows() throws Exception {
		// Chapter 301, with status 3, is listed first and shows the queued label.
		open(3, 1, 0);
		assertEquals(screen.getString(R.string.download_status_queued), rowStatus(0));
		screen.findViewById(R.id.tv_pauseall).performClick();
		Intent pause = lastService();
		// The pause-all command carries from_status 102 and total_status 121.
		assertEquals(102, pause.getIntExtra("from_status", 0));
		assertEquals(121, pause.getIntExtra("total_status", 0));
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, pause).create().startCommand(0, 1);
		// Running it moves 301 from 3 to 2 and leaves the other rows as they were, and once the
		// list reloads its first row reads paused.
		assertEquals("210", statuses());
		awaitList(() -> screen.getString(R.string.download_status_paused).equals(rowStatus(0)));
		service.destroy();
	}

	@Test
	public void aTapActsByTheRowsStatus() throws Exception {
		open(0, 1, 2, 3, 4); // listed by status: 305 (4), 304 (3), 303 (2), 302 (1), 301 (0)
		lastService();
		// Position 2 is chapter 303 with status 2, and its tap starts the service with from_status
		// 100.
		list.performItemClick(null, 2, 0);
		assertEquals(100, lastService().getIntExtra("from_status", 0));
		reportServiceRunning(); // a running service gets no second start
		// Position 3 is chapter 302 with status 1; with the service reported running, the tap
		// starts nothing.
		list.performItemClick(null, 3, 0);
		assertEquals(null, lastService());
		list.performItemClick(null, 1, 0);
		// 302 went from 1 to 3 and 303 from 2 to 3 through the earlier taps, and position 1,
		// chapter 304, went from 3 to 2.
		assertEquals("03324", statuses());

		// Position 4 is chapter 301 with status 0, and its tap opens the reader on that chapter
		// offline.
		list.performItemClick(null, 4, 0);
		Intent reader = shadowOf(screen).getNextStartedActivity();
		assertEquals(MangaActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("301", ((ChapterInfo) reader.getSerializableExtra("CHAPTER")).getChapterId());
		assertTrue(reader.getBooleanExtra("OFFLINE", false));

		screen.findViewById(R.id.tv_pauseall).performClick();
		lastService();
		list.performItemClick(null, 0, 0); // pauses the downloading chapter alone, not the manga
		Intent pause = lastService();
		assertEquals(102, pause.getIntExtra("from_status", 0));
		assertFalse(pause.hasExtra("total_status"));
	}

	@Test
	public void deleteRemovesTheChosenRowsAndTheirFiles() throws Exception {
		// One cached page file per chapter is created before the screen opens, so a deleted
		// chapter shows up as its file vanishing.
		File[] pages = new File[3];
		for (int n = 1; n <= 3; n++) {
			pages[n - 1] = ChapterCache.open(app, "3", String.valueOf(300 + n)).getFile("http://images.comics.example/img/page.png");
			pages[n - 1].createNewFile();
		}
		open(0, 0, 3); // listed: 303, 301, 302
		reportServiceRunning();
		// The head delete button switches the list to selection mode, and position 1 is chapter
		// 301.
		screen.findViewById(R.id.btn_head_del).performClick();
		list.performItemClick(null, 1, 0);
		assertEquals("1", ((TextView) screen.findViewById(R.id.tv_select_count)).getText().toString());
		screen.findViewById(R.id.btn_select_del).performClick();
		StubRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Only 301's row and file go, while 302 and 303 stay with statuses 0 and 3.
		assertEquals("03", statuses());
		assertFalse(pages[0].exists());
		assertTrue(pages[1].exists());
		Intent stop = lastService(); // the service stops the chapter if it is the one downloading
		// The delete command carries from_status 97, the deleted chapter ids and isDeleteManga
		// false.
		assertEquals(97, stop.getIntExtra("from_status", 0));
		assertEquals("[301]", stop.getStringArrayListExtra("deleteList").toString());
		assertFalse(stop.getBooleanExtra("isDeleteManga", true));
		awaitList(() -> list.getAdapter().getCount() == 2);

		// Choosing every remaining row deletes the whole manga: the screen finishes, rows and
		// files go in the background, and deleteList holds the manga id 3 rather than chapter ids.
		screen.findViewById(R.id.ck_select_all).performClick();
		screen.findViewById(R.id.btn_select_del).performClick();
		assertTrue(screen.isFinishing());
		StubRule.await(() -> statuses().isEmpty());
		StubRule.await(() -> !pages[1].exists() && !pages[2].exists());
		assertEquals("[3]", lastService().getStringArrayListExtra("deleteList").toString());
	}
}
