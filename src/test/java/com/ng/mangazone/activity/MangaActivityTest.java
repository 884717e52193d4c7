/*
 * Drives the chapter reader against the stub server, which serves page images and chapter data.
 * Each test opens a chapter through ReaderLauncher.startReading from a throwaway activity, builds
 * the reader from the recorded intent and keeps it and its page RecyclerView in fields.
 * firstPageColor holds until the first page has an image and returns its colour, compared with
 * DetailRoutes.pageColor or a colour the test wrote; shownPage reads the first visible position
 * once layout is settled. The tests cover the chapter menu, keys and taps, failed loads, offline
 * reading from saved files and orientation.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.ng.mangazone.R;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.controller.ReaderLauncher;
import com.ng.mangazone.model.ChapterInfo;
import com.ng.mangazone.provider.ChapterCache;
import com.ng.mangazone.provider.DownloadContract;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import stubserver.DetailRoutes;
import stubserver.StubRule;

@RunWith(RobolectricTestRunner.class)
public class MangaActivityTest {

	@Rule
	public StubRule stub = new StubRule();

	private MangaActivity reader;
	private RecyclerView pages;

	/** Opens the reader the way the app does, on Dragon Bakery's chapter (id 2xx), without its chapter list. */
	private void open(String chapterId, boolean offline) {
		// A plain activity serves as the caller so the intent startReading starts can be read from
		// its shadow.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ChapterInfo chapter = new ChapterInfo();
		chapter.setChapterId(chapterId);
		Manga manga = new Manga();
		manga.setId("2");
		manga.setCode("dragon-bakery");
		ReaderLauncher.startReading(null, from, chapter, manga, null, offline);
		open(shadowOf(from).getNextStartedActivity());
	}

	/**
	 * Used directly when the reader itself starts the next chapter and the test holds that intent.
	 */
	private void open(Intent intent) {
		reader = Robolectric.buildActivity(MangaActivity.class, intent).setup().get();
		pages = (RecyclerView) reader.findViewById(R.id.rv_manga_pages);
	}

	/** The colour of the page shown first, once it shows. */
	private int firstPageColor() throws Exception {
		StubRule.await(() -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);
		// Reads pixel (1,1) and masks off alpha: an opaque 0xff123456 gives 0x123456, which
		// callers format as six hex digits.
		return ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap().getPixel(1, 1) & 0xffffff;
	}

	private int shownPage() throws Exception {
		// Holds until no layout is pending, so the position read reflects the last page turn.
		StubRule.await(() -> !pages.isLayoutRequested());
		return ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition();
	}

	/**
	 * Down and up at one point, y=300, 50 ms apart: a short tap at x.
	 */
	private void tap(float x) {
		long now = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 300, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 300, 0));
	}

	@Test
	public void readerShowsTheChapterPagesAndItsMenuOpensAnother() throws Exception {
		open("201", false);
		assertEquals(DetailRoutes.pageColor(201, 0), String.format("%06x", firstPageColor()));
		assertEquals(3, pages.getAdapter().getItemCount());

		final ToggleButton menu = (ToggleButton) reader.findViewById(R.id.manga_list_click);
		// Toggling off and on at each check reopens the popup until it shows with the chapter
		// list.
		StubRule.await(() -> { // the chapter list comes from manga/manga
			menu.setChecked(false);
			menu.setChecked(true);
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup.isShowing();
		});
		ListView chapters = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(2, chapters.getAdapter().getCount());
		assertEquals("https", stub.server.schemes.get("/v2/api/manga/manga"));
		// Choosing the first chapter finishes this reader and starts another, which is built from
		// that intent to check chapter 202's first page.
		chapters.performItemClick(null, 0, 0);
		assertTrue(reader.isFinishing());
		open(shadowOf(reader).getNextStartedActivity());
		assertEquals(DetailRoutes.pageColor(202, 0), String.format("%06x", firstPageColor()));
	}

	@Test
	public void volumeKeysAndTapsTurnPages() throws Exception {
		open("201", false);
		firstPageColor();
		// Volume down moves to page 1 and volume up back to page 0.
		reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(1, shownPage());
		reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(0, shownPage());

		int width = reader.findViewById(R.id.base_layout).getWidth();
		tap(width - 5); // the first tap hides the top bar
		assertTrue(!reader.findViewById(R.id.head_layout).isShown());
		tap(width - 5);
		assertEquals(1, shownPage());

		// A middle tap shows the bar again; the hand setting is switched with the settings panel
		// open, after which a tap at x=5 turns forward from page 1 to 2.
		tap(width / 2); // the bar again, and left-handed: the left side turns forward
		((ToggleButton) reader.findViewById(R.id.btn_reader_settings)).setChecked(true);
		reader.findViewById(R.id.tv_reader_hand).performClick();
		((ToggleButton) reader.findViewById(R.id.btn_reader_settings)).setChecked(false);
		assertTrue(!reader.findViewById(R.id.head_layout).isShown());
		tap(5);
		assertEquals(2, shownPage());
	}

	@Test
	public void failedOrRefusedPagesShowTheError() throws Exception {
		// While the server is down, opening chapter 201 ends in the error toast and no pages.
		stub.server.setDown(true);
		open("201", false);
		StubRule.await(() -> reader.getString(R.string.reulst_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, pages.getAdapter().getItemCount());

		stub.server.setDown(false); // Moon Harbor's paid chapter, asked for by no buyer
		// Clears the earlier toast so the second wait cannot pass on it.
		ShadowToast.reset();
		open("303", false);
		StubRule.await(() -> reader.getString(R.string.reulst_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, pages.getAdapter().getItemCount());
	}

	@Test
	public void downloadedChapterIsReadFromItsFiles() throws Exception {
		// Writes an 8x8 PNG of one colour where ChapterCache keeps this URL's file, then a
		// download row listing the URL; with the server down, only the saved file can supply the
		// page.
		String url = "http://images.comics.example/img/000000.png";
		Bitmap page = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		page.eraseColor(0xff123456);
		try (FileOutputStream out = new FileOutputStream(ChapterCache.open(RuntimeEnvironment.getApplication(), "2", "201").getFile(url))) {
			page.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentValues row = new ContentValues();
		row.put("manga_id", "2");
		row.put("chapterid", "201");
		row.put("status", 0);
		row.put("urls", "[\"" + url + "\"]");
		Uri kept = RuntimeEnvironment.getApplication().getContentResolver().insert(DownloadContract.CONTENT_URI, row);
		stub.server.setDown(true);
		try {
			open("201", true);
			assertEquals(0x123456, firstPageColor());
		} finally { // the download table outlives the test
			RuntimeEnvironment.getApplication().getContentResolver().delete(kept, null, null);
		}
	}

	@Test
	public void toggleOrientationTurnsToLandscapeAndBack() throws Exception {
		open("201", false);
		// Two calls: landscape, then back to portrait.
		reader.toggleOrientation();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
		reader.toggleOrientation();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
	}
}
