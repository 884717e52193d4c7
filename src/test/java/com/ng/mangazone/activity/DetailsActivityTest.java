/*
 * Tests the details screen of manga 2, which has two chapters, against the stub server. open saves
 * a user through UserManager, builds the activity from the manga's extras and waits for the
 * chapter list. Tests tap the screen's controls and check started intents, toasts, list rows and
 * the stub store. read builds the reader from a started intent and checks its first page by pixel
 * colour. An empty key with user type 1 is the guest case.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.model.ChapterInfo;
import com.ng.mangazone.model.UserInfo;
import com.ng.mangazone.provider.DownloadContract;
import com.ng.mangazone.util.UserManager;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.DetailRoutes;
import stubserver.StubRule;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

	@Rule
	public StubRule stub = new StubRule();

	private DetailsActivity screen;

	/** Dragon Bakery's details (id 2, two chapters) for the user, once its chapters show. */
	private DetailsActivity open(String userKey, int userType) throws Exception {
		UserInfo user = new UserInfo();
		user.setUserKey(userKey);
		user.setUserType(userType);
		// Saved before the activity is built, so the screen finds this user.
		UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("name", "Dragon Bakery")
				.putExtra("code", "dragon-bakery").putExtra("id", "2").putExtra("cover", "http://images.comics.example/img/e67e22.png");
		screen = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		// The chapter adapter is set once the details have loaded.
		StubRule.await(() -> chapters().getAdapter() != null);
		return screen;
	}

	private ListView chapters() {
		return (ListView) screen.findViewById(R.id.lv_details_chapters);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void awaitToast(int message) throws Exception {
		StubRule.await(() -> screen.getString(message).equals(ShadowToast.getTextOfLatestToast()));
	}

	private JSONArray favourites() throws Exception {
		// The stub's live array, so a put on it changes what the server holds.
		return stub.server.store.users.get("u-alice").getJSONArray("favourites");
	}

	/** Builds the reader the screen started and returns the chapter it opened, once its first page shows. */
	static String read(Intent intent, final int chapterId) throws Exception {
		MangaActivity reader = Robolectric.buildActivity(MangaActivity.class, intent).setup().get();
		final RecyclerView pages = (RecyclerView) reader.findViewById(R.id.rv_manga_pages);
		// Waits until the first page row has an image.
		StubRule.await(() -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);
		// Reads pixel (1, 1) with alpha masked off, as six hex digits: 0xff3366cc gives "3366cc".
		// It is compared with the stub's colour for page 0 of that chapter.
		int pixel = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap().getPixel(1, 1);
		assertEquals(DetailRoutes.pageColor(chapterId, 0), String.format("%06x", pixel & 0xffffff));
		return ((ChapterInfo) intent.getSerializableExtra("CHAPTER")).getChapterId();
	}

	@Test
	public void detailsShowNameAuthorAndChapters() throws Exception {
		open("u-alice", 0);
		assertEquals("Dragon Bakery", text(R.id.tv_head_title));
		assertEquals("Ren Mori", text(R.id.tv_details_summary_author));
		assertEquals("2 chapters", text(R.id.tv_details_summary_chapters));
		assertEquals("Completed", text(R.id.tv_details_summary_status));
		assertEquals("2026-08-14", text(R.id.tv_details_summary_lastupdate));
		assertEquals(2, chapters().getAdapter().getCount());
		// Chapters are listed newest first.
		assertEquals("Chapter 2", ((ChapterInfo) chapters().getAdapter().getItem(0)).getName());
		// The start-reading label shows while no chapter has been read.
		assertEquals(screen.getString(R.string.details_read_start), text(R.id.tv_details_play));
	}

	@Test
	public void shareCommentsAndDownloadOpenTheirScreens() throws Exception {
		open("u-alice", 0);
		screen.findViewById(R.id.ll_details_share).performClick();
		// The share starts a chooser; the actual share intent sits in its EXTRA_INTENT.
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Dragon Bakery http://m.comicsite.example/manga/dragon-bakery", share.getStringExtra(Intent.EXTRA_TEXT));
		screen.findViewById(R.id.btn_details_comment).performClick();
		Intent comments = shadowOf(screen).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("2", comments.getStringExtra("obj_id"));
		assertEquals(1, comments.getIntExtra("type", 0));
		screen.findViewById(R.id.btn_details_download).performClick();
		Intent download = shadowOf(screen).getNextStartedActivity();
		// The download screen gets the full list of two chapters and the manga.
		assertEquals(2, ((java.util.List<?>) download.getSerializableExtra("chapterList")).size());
		assertEquals("dragon-bakery", ((Manga) download.getSerializableExtra("manga")).getCode());

		ContentValues row = new ContentValues(); // the add screen queued chapter 2: the list marks it
		row.put("manga_id", "2");
		row.put("chapterid", "202");
		row.put("status", 3);
		// The returned Uri is kept so finally deletes exactly this row.
		Uri queued = RuntimeEnvironment.getApplication().getContentResolver().insert(DownloadContract.CONTENT_URI, row);
		try {
			// After this result, row 0, chapter 202, must show the downloaded colour.
			shadowOf(screen).receiveResult(download, DetailsActivity.RESULT_DOWNLOADED, null);
			TextView first = (TextView) chapters().getAdapter().getView(0, null, chapters());
			assertEquals(screen.getResources().getColor(R.color.details_chapters_downloaded_color), first.getCurrentTextColor());
		} finally { // the download table outlives the test
			RuntimeEnvironment.getApplication().getContentResolver().delete(queued, null, null);
		}
	}

	@Test
	public void failedLoadIsRetried() throws Exception {
		// With the server down and only a code in the intent, the first load fails and retry
		// shows. Bringing the server back and tapping retry then loads the details.
		stub.server.setDown(true);
		UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(new UserInfo());
		screen = Robolectric.buildActivity(DetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("code", "dragon-bakery")).setup().get();
		final View retry = screen.findViewById(R.id.retrieve_btn);
		StubRule.await(() -> retry.isShown());
		stub.server.setDown(false);
		retry.performClick();
		StubRule.await(() -> chapters().getAdapter() != null);
		assertEquals("Dragon Bakery", text(R.id.tv_head_title));
	}

	@Test
	public void favouriteAddCancelAndAlreadyAFavourite() throws Exception {
		open("u-alice", 0);
		View favourite = screen.findViewById(R.id.ll_details_favourite);
		favourite.performClick();
		awaitToast(R.string.details_fav_add_success);
		// 2 is appended to the stub's existing favourites 3, 1 and 11.
		assertEquals("[3,1,11,2]", favourites().toString());
		assertEquals("https", stub.server.schemes.get("/v2/api/manga/manga"));
		assertEquals("https", stub.server.schemes.get("/v2/api/manga/addfav"));
		favourite.performClick();
		awaitToast(R.string.details_fav_cancel_success);
		assertEquals("[3,1,11]", favourites().toString());

		favourites().put(2); // added elsewhere: this screen still offers to add it
		favourite.performClick();
		// The screen only switches its icon to checked. The latest toast is still the earlier
		// cancel message, and 2 is stored once.
		StubRule.await(() -> shadowOf(((TextView) screen.findViewById(R.id.tv_details_favourite)).getCompoundDrawables()[0])
				.getCreatedFromResId() == R.drawable.ck_favorite_checked);
		assertEquals(screen.getString(R.string.details_fav_cancel_success), ShadowToast.getTextOfLatestToast());
		assertEquals("[3,1,11,2]", favourites().toString());

		// The icon is now checked, so this tap cancels, and with the server down it fails.
		stub.server.setDown(true);
		favourite.performClick();
		awaitToast(R.string.details_fav_cancel_error);
	}

	@Test
	public void ratingIsSentOnceThenAlreadyRated() throws Exception {
		open("u-alice", 0);
		// The same steps run twice: the first rating succeeds and the second is refused as already
		// rated. The stored score is 5, keyed by the member.
		for (int message : new int[] { R.string.details_score_success, R.string.details_score_rated }) {
			screen.findViewById(R.id.ll_ratingbar_scoring).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_manga_enter).performClick();
			awaitToast(message);
		}
		assertEquals("{\"u-alice\":5}", stub.server.store.manga(2).getJSONObject("ratings").toString());
		assertEquals("https", stub.server.schemes.get("/v2/api/manga/rating")); // it carries the user key
	}

	@Test
	public void guestRatingTapOpensLogin() throws Exception {
		// A guest's rating tap shows the login prompt, opens the login screen and stores no
		// rating.
		open("", 1);
		screen.findViewById(R.id.ll_ratingbar_scoring).performClick();
		assertEquals(screen.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
		assertEquals(EmailOperActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(stub.server.store.manga(2).optJSONObject("ratings") == null);
	}

	@Test
	public void playOpensTheOldestChapterThenTheOneLastRead() throws Exception {
		open("", 1);
		screen.findViewById(R.id.ll_details_play).performClick();
		// With no reading history, play opens the oldest chapter, 201.
		assertEquals("201", read(shadowOf(screen).getNextStartedActivity(), 201));

		// Position 0 is chapter 202.
		chapters().performItemClick(null, 0, 0);
		assertEquals("202", read(shadowOf(screen).getNextStartedActivity(), 202));
		// onResume runs on every poll, so the label is refreshed until the reading position saved
		// by the reader shows as continue.
		StubRule.await(() -> {
			screen.onResume();
			return text(R.id.tv_details_play).equals(screen.getString(R.string.details_read_continue));
		});
		screen.findViewById(R.id.ll_details_play).performClick();
		// Play now opens 202, the chapter read last.
		assertEquals("202", ((ChapterInfo) shadowOf(screen).getNextStartedActivity().getSerializableExtra("CHAPTER")).getChapterId());
	}
}
