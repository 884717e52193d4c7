/*
 * Robolectric tests of the manga page against the stub server, plus the reader, the dialogs and
 * two custom views it uses. start builds the page for a manga id and keeps its controller, so a
 * test can later pause, resume or destroy that page. open also waits until the chapter list
 * exists. chapterList and chapters reach that list through the page's ViewPager, and tapChapter
 * clicks a row and returns the intent it started. The last three tests build a bare BaseActivity
 * to host a dialog or view on their own.
 */
package com.ng.mangazone.activity.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.activity.SearchActivity;
import com.ng.mangazone.adapter.read.DetailPagerAdapter;
import com.ng.mangazone.adapter.read.SectionAdapter;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.common.view.HorizontalListView;
import com.ng.mangazone.common.view.RateDialog;
import com.ng.mangazone.common.view.ShieldDialog;
import com.ng.mangazone.hybridweb.BrowserActivity;
import com.ng.mangazone.save.LocalFavoriteMerger;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubRule;

/** The manga page, its chapter list, the reader it opens and its sheets, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	@Rule
	public StubRule stub = new StubRule();

	/**
	 * This is replaced on each start, so after a second open, lifecycle calls go to the newer
	 * page.
	 */
	private ActivityController<DetailActivity> controller;

	private DetailActivity start(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", id);
		controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
		return controller.get();
	}

	/** Opens the manga's page and waits for its chapter list. */
	private DetailActivity open(int id) throws Exception {
		final DetailActivity page = start(id);
		StubRule.await(() -> chapters(page) != null);
		return page;
	}

	/**
	 * Returns null while the pager has no adapter or fewer than two pages, so await can poll it
	 * without failing. The chapter list is in the pager's second view.
	 */
	public static ListView chapterList(Activity page) {
		ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager);
		if (pager.getAdapter() == null || pager.getAdapter().getCount() < 2) {
			return null;
		}
		return (ListView) ((DetailPagerAdapter) pager.getAdapter()).getViews().get(1).findViewById(R.id.listview);
	}

	public static SectionAdapter chapters(Activity page) {
		ListView list = chapterList(page);
		// The list has header views, so its adapter is a HeaderViewListAdapter. Rows are read from
		// the SectionAdapter it wraps, and null comes back until the list has an adapter.
		return list == null || list.getAdapter() == null ? null
				: (SectionAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static List<String> names(SectionAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.getItem(i).getSectionName());
		}
		return names;
	}

	/** Taps the row of the page's chapter list and gives what it started. */
	private static Intent tapChapter(final DetailActivity page, int row) throws Exception {
		// getView builds a fresh row, so the click reaches the handler the adapter sets on it
		// without the list being laid out.
		chapters(page).getView(row, null, chapterList(page)).performClick();
		// peek leaves the intent queued, and get then takes it off the queue.
		StubRule.await(() -> shadowOf(page).peekNextStartedActivity() != null);
		return shadowOf(page).getNextStartedActivity();
	}

	private static int nameColor(Activity page, int row) {
		return ((TextView) chapters(page).getView(row, null, chapterList(page)).findViewById(R.id.tv_section_name)).getCurrentTextColor();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity page, int id) {
		return text(page.getWindow().getDecorView(), id);
	}

	@Test
	public void pageShowsTheMangaItsAuthorAndChapters() throws Exception {
		DetailActivity page = open(1);
		assertEquals("Dragon Road", text(page, R.id.tv_manga_name));
		assertEquals("Aiko Tanaka", ((TextView) ((ViewGroup) page.findViewById(R.id.ll_author)).getChildAt(0)).getText().toString());
		// The chapters are listed newest first.
		assertEquals(Arrays.asList("Chapter 3", "Chapter 2", "Chapter 1"), names(chapters(page)));
		assertEquals("Start reading", text(page, R.id.tv_read_txt));
	}

	@Test
	public void secondVisitShowsTheCachedPageThenTheServersChapters() throws Exception {
		open(3);
		// With the first page destroyed and the server down, the second open can only fill from
		// what the first visit stored.
		controller.pause().stop().destroy();
		stub.server.setDown(true);
		final DetailActivity page = open(3);
		assertEquals("Moon Harbor", text(page, R.id.tv_manga_name));
		assertEquals(3, chapters(page).getCount());

		JSONObject manga = stub.server.store.manga(3);
		// Chapter 4 is added to the stored manga while the page is open. Pausing and resuming must
		// fetch again, and the new chapter then heads the list.
		manga.getJSONArray("chapters").put(new JSONObject().put("id", 304).put("number", 4).put("title", "Chapter 4").put("pages", 3));
		stub.server.setDown(false);
		controller.pause().resume();
		StubRule.await(() -> chapters(page).getCount() == 4);
		assertEquals("Chapter 4", chapters(page).getItem(0).getSectionName());
	}

	@Test
	public void failedFirstLoadOffersARetry() throws Exception {
		stub.server.setDown(true);
		final DetailActivity page = start(2);
		StubRule.await(() -> page.findViewById(R.id.ll_refresh).getVisibility() == View.VISIBLE);
		stub.server.setDown(false);
		page.findViewById(R.id.tv_error_refresh).performClick();
		StubRule.await(() -> chapters(page) != null);
		assertEquals(View.GONE, page.findViewById(R.id.view_request_error).getVisibility());
		assertEquals("Dragon Bakery", text(page, R.id.tv_manga_name));
	}

	@Test
	public void collectThenUncollectChangesWhatIsStored() throws Exception {
		DetailActivity page = open(2);
		View collect = page.findViewById(R.id.rl_collect);
		collect.performClick();
		assertTrue(LocalFavoriteMerger.exists(-1, 2));
		// While the manga is a favorite the label is empty. After the second tap it reads Favorite
		// again and the stored entry is gone.
		assertEquals("", text(page, R.id.tv_collect_txt));
		collect.performClick();
		assertFalse(LocalFavoriteMerger.exists(-1, 2));
		assertEquals("Favorite", text(page, R.id.tv_collect_txt));
	}

	@Test
	public void freeChapterOpensTheReaderOnItsPagesAndThePageShowsWhereReadingStopped() throws Exception {
		final DetailActivity page = open(1);
		// Row 2 is Chapter 1, since the list is newest first, and the reader is started with its
		// section id, 101.
		Intent read = tapChapter(page, 2);
		assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(101, read.getIntExtra("sectionId", 0));

		ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, read).setup().get();
		final RecyclerView pages = (RecyclerView) reader.findViewById(R.id.rv_pages);
		// The chapter has four pages, and the progress starts at 1/4.
		StubRule.await(() -> pages.getAdapter().getItemCount() == 4);
		assertEquals("1/4", text(reader.findViewById(R.id.view_read_bottom), R.id.tv_progress));

		controller.pause().resume();
		// Resuming the page after reading makes its read button name the chapter reached.
		StubRule.await(() -> "Read to Chapter 1".equals(text(page, R.id.tv_read_txt)));
		final DetailActivity again = open(1); // a list built with the history marks the chapter read last
		final int marked = page.getResources().getColor(R.color.details_chapters_recent_color);
		// The Chapter 1 row of the rebuilt list is polled for the recent color. Chapter 2 keeps
		// the plain color.
		StubRule.await(() -> nameColor(again, 2) == marked);
		assertEquals(page.getResources().getColor(R.color.black_333333), nameColor(again, 1));
	}

	@Test
	public void webChapterOpensTheBrowserOnItsPage() throws Exception {
		// Manga 7's first row is a web chapter, so it opens BrowserActivity on that chapter's page
		// URL.
		Intent browser = tapChapter(open(7), 0);
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://m.comics.example/read/star-courier/2", browser.getStringExtra(BrowserActivity.PARAM_URL));
	}

	@Test
	public void autoplayTurnsAPageUntilAPageIsTapped() throws Exception {
		ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, tapChapter(open(4), 1)).setup().get();
		final RecyclerView pages = (RecyclerView) reader.findViewById(R.id.rv_pages);
		StubRule.await(() -> pages.getAdapter().getItemCount() == 4);
		reader.findViewById(R.id.tv_b_s_automatic).performClick();
		// With autoplay on, five seconds of main-looper time move the reader from page 1 to page
		// 2. Tapping a page stops it, so ten more seconds leave the first fully visible item at
		// position 1, the second page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("2/4", text(reader.findViewById(R.id.view_read_bottom), R.id.tv_progress));
		pages.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1, ((LinearLayoutManager) pages.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
	}

	@Test
	public void readerIsRefusedAPaidChapterNotBoughtAndABlockedMangasChapter() throws Exception {
		// Chapter 102 of manga 1 is refused with a must-buy toast, and the reader's page list
		// stays empty.
		Intent read = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra("id", 1).putExtra("sectionId", 102);
		ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, read).setup().get();
		StubRule.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("this chapter has to be bought first", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((RecyclerView) reader.findViewById(R.id.rv_pages)).getAdapter().getItemCount());

		// Resetting makes the await below wait for the second reader's toast instead of seeing the
		// first one.
		ShadowToast.reset();
		// The same intent is reused, with its extras changed to chapter 1001 of manga 10.
		Robolectric.buildActivity(ReadActivity.class, read.putExtra("id", 10).putExtra("sectionId", 1001)).setup();
		StubRule.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("this manga is blocked", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blockedMangaShowsTheSheetWithItsRecommendations() throws Exception {
		DetailActivity page = open(10);
		assertEquals("Blocked", text(page, R.id.tv_read_txt));

		// The sheet is built and shown by hand for manga 10. Once it is showing, its title, its
		// cause and its single recommended manga are checked, and tapping that one starts a page
		// for manga 9.
		final ShieldDialog sheet = new ShieldDialog(page);
		sheet.setMangaId("10");
		sheet.showDialog();
		StubRule.await(sheet::isShowing);
		assertEquals("Ghost Line is blocked", text(sheet.getWindow().getDecorView(), R.id.tv_shield_title));
		assertEquals("Taken down at the rights holder's request.", text(sheet.getWindow().getDecorView(), R.id.tv_shield_cause));
		HorizontalListView recommended = (HorizontalListView) sheet.findViewById(R.id.hlv_cartoon_arr);
		assertEquals(1, recommended.getAdapter().getCount());
		recommended.performItemClick(recommended.getAdapter().getView(0, null, recommended), 0, 0);
		assertEquals(9, shadowOf(page).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void adsChainReachesItsEndWithoutAnAd() throws Exception {
		DetailActivity page = open(5);
		final ViewGroup ads = (ViewGroup) page.findViewById(R.id.fl_ad_root);
		// The ad slot is polled until it holds exactly one child, a Facebook AdView.
		StubRule.await(() -> ads.getChildCount() == 1 && ads.getChildAt(0) instanceof com.facebook.ads.AdView);
	}

	@Test
	public void rateDialogReportsTheGradeChosen() {
		Activity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		RateDialog dialog = new RateDialog(host);
		final int[] grade = {-1};
		dialog.setListener(chosen -> grade[0] = chosen);
		dialog.show();
		// Tapping star 3 selects it but not star 4. Confirming reports 6 to the listener for that
		// choice and closes the dialog.
		dialog.findViewById(R.id.iv_star3).performClick();
		assertTrue(dialog.findViewById(R.id.iv_star3).isSelected());
		assertFalse(dialog.findViewById(R.id.iv_star4).isSelected());
		dialog.findViewById(R.id.tv_right_btn).performClick();
		assertEquals(6, grade[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void authorTapOpensTheSearchForThatAuthor() throws Exception {
		DetailActivity page = open(4);
		((ViewGroup) page.findViewById(R.id.ll_author)).getChildAt(0).performClick();
		Intent search = shadowOf(page).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("Kenji Sato", search.getStringExtra("mangaAuthor"));
		// The author tap also finishes the manga page.
		assertTrue(page.isFinishing());
	}

	@Test
	public void pinnedHeaderListLaysOutItsHeaderWithoutAnAdapter() {
		Activity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		com.ng.mangazone.view.HeadListView list = new com.ng.mangazone.view.HeadListView(host);
		TextView header = new TextView(host);
		// The header gets AbsListView.LayoutParams of 480 by 60. The list has no adapter and is
		// laid out at 480 by 800, and the header must still be laid out at the full width.
		header.setLayoutParams(new android.widget.AbsListView.LayoutParams(480, 60));
		list.setPinnedHeaderView(header);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertEquals(480, header.getWidth());
	}

	@Test
	public void verticalSeekBarWithoutAMaxDrawsAProgressSetBeforeLayout() {
		Activity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// Pointing the track, progress and thumb attributes at the px drawable gives the bar
		// something to draw. No max is set.
		com.ng.mangazone.view.VerticalSeekBar bar = new com.ng.mangazone.view.VerticalSeekBar(host, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.vsb_track, "@drawable/px").addAttribute(R.attr.vsb_progressDrawable, "@drawable/px")
				.addAttribute(R.attr.vsb_thumb, "@drawable/px").build());
		final int[] reported = {-1};
		bar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
				reported[0] = progress;
			}
			public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
			}
			public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
			}
		});
		// Progress is set before any layout. After layout at 40 by 400 and a draw into a bitmap of
		// that size, the listener must have been told 5.
		bar.setProgress(5);
		bar.layout(0, 0, 40, 400);
		bar.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(40, 400, android.graphics.Bitmap.Config.ARGB_8888)));
		assertEquals(5, reported[0]);
	}
}
