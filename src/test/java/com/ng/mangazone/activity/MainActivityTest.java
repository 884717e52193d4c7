/*
 * Exercises the main screen's favourites grid and account tab against the stub server. The @Before
 * method signs in user 1 through UserSession and drains the main looper. Most tests then call
 * start, which saves one device favourite through LocalFavoriteMerger before the activity is built
 * and holds until the count label reads as expected, or openAccountTab, which switches tabs and
 * holds for the name and unread count. Helpers read titles from the GridView's adapter, click
 * views in the latest popup window, and tap grid cells built through the adapter. Some tests
 * change stub routes or store data first, so that setup must come before the screen starts.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.activity.notification.NotificationActivity;
import com.ng.mangazone.activity.read.DetailActivity;
import com.ng.mangazone.common.view.ConfirmDialog;
import com.ng.mangazone.common.view.ShieldDialog;
import com.ng.mangazone.bean.read.CollectInfoBean;
import com.ng.mangazone.entity.read.ChangedCollectEntity;
import com.ng.mangazone.model.UserInfo;
import com.ng.mangazone.provider.DownloadContract;
import com.ng.mangazone.save.LocalFavoriteMerger;
import com.ng.mangazone.save.UserSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubRule;
import stubserver.StubServer;

/** The favourites and account tabs of the main screen, against the stub server, signed in as Alice. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Must be public for JUnit to apply it; it supplies the stub server the routes and store come
	 * from.
	 */
	@Rule
	public StubRule stub = new StubRule();

	private MainActivity screen;

	/**
	 * User 1 with key u-alice; idling the main looper runs any work queued by signIn before a test
	 * builds the activity.
	 */
	@Before
	public void signInAlice() {
		UserInfo alice = new UserInfo();
		alice.setUserId(1);
		alice.setUserKey("u-alice");
		alice.setUserType(0);
		alice.setLoginStatus(0);
		UserSession.signIn(RuntimeEnvironment.getApplication(), alice);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app's main screen with a favourite kept only on the device, and waits for the server's. */
	private void startWithLocalFavourite() throws Exception {
		start(1, 5, "The Last Dragon Knight", 0, "4  mangas");
	}

	/**
	 * userId picks whose device favourites the entry is saved under, -1 in the signed-out test.
	 * count is the exact label text, with two spaces before mangas, so waiting on it means the
	 * server's favourites are in the grid too.
	 */
	private void start(int userId, int mangaId, String name, int sectionType, String count) throws Exception {
		CollectInfoBean local = new CollectInfoBean();
		local.setMangaId(mangaId);
		local.setMangaName(name);
		local.setMangaSectionType(sectionType);
		local.setMangaLastUpdatetime("2026-12-09 00:00:00");
		local.setLastUpdateTimestamp("2026-12-10 08:00:00");
		// Saved before buildActivity so the screen's first load already sees the local entry.
		LocalFavoriteMerger.save(userId, local);
		screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		StubRule.await(() -> text(R.id.tv_favorites_count).equals(count));
	}

	/**
	 * Builds a fresh cell for the position through getView and clicks its cover image, rather than
	 * looking for an on-screen child. names skips null adapter items, so callers add 3 to an index
	 * from names to get the adapter position.
	 */
	private void tap(int position) {
		GridView grid = (GridView) screen.findViewById(R.id.recycler_favorites);
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_pic).performClick();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Null adapter items are skipped; the others are ChangedCollectEntity wrappers whose collect
	 * info holds the title.
	 */
	private List<String> names() {
		GridView grid = (GridView) screen.findViewById(R.id.recycler_favorites);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			if (item != null) {
				names.add(((ChangedCollectEntity) item).getMangaCollectInfo().getMangaName());
			}
		}
		return names;
	}

	/**
	 * Searches only the most recent popup window, so it finds views only of a popup opened just
	 * before.
	 */
	private View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/**
	 * Order matters: the sort control's click opens the popup that the option is then looked up
	 * in.
	 */
	private void sortBy(int option) {
		screen.findViewById(R.id.ll_sort_by).performClick();
		popup(option).performClick();
	}

	@Test
	public void favouritesTabShowsServerFavouritesMergedWithLocalOnesNewestUpdateFirst() throws Exception {
		startWithLocalFavourite();
		// The device-only favourite leads, ahead of the three from the server.
		assertEquals(Arrays.asList("The Last Dragon Knight", "Moon Harbor", "Dragon Road", "Little Dragon Cafe"), names());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_favorites_edit).getVisibility());
	}

	@Test
	public void filterShowsItsCountAndItems() throws Exception {
		startWithLocalFavourite();
		screen.findViewById(R.id.ll_filter_root).performClick();
		// The filter popup splits the 4 favourites into 3 ongoing and 1 completed; choosing
		// Completed rewrites both labels and leaves one title.
		assertEquals("4", ((TextView) popup(R.id.tv_filter_all_number)).getText().toString());
		assertEquals("3", ((TextView) popup(R.id.tv_filter_ongoing_number)).getText().toString());
		assertEquals("1", ((TextView) popup(R.id.tv_filter_completed_number)).getText().toString());
		popup(R.id.rl_filter_completed).performClick();

		assertEquals("Completed", text(R.id.tv_favorites_filter_status));
		assertEquals("1  mangas", text(R.id.tv_favorites_count));
		assertEquals(Arrays.asList("Little Dragon Cafe"), names());
	}

	@Test
	public void sortByNameOrdersThemAlphabetically() throws Exception {
		startWithLocalFavourite();
		sortBy(R.id.rl_sort_alphabetical);

		assertEquals("Alphabetical", text(R.id.tv_sort_by_name));
		assertEquals(Arrays.asList("Dragon Road", "Little Dragon Cafe", "Moon Harbor", "The Last Dragon Knight"), names());
	}

	@Test
	public void unfavouritedItemStaysRemovedAfterAReSort() throws Exception {
		startWithLocalFavourite();
		// Edit mode hides the tab bar; after one title is marked, the button label carries the
		// marked count in brackets.
		screen.findViewById(R.id.iv_favorites_edit).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.ll_main_tabs).getVisibility());
		tap(names().indexOf("Moon Harbor") + 3);
		assertEquals("Unfavorite(1)", text(R.id.tv_favorites_un_favorites));
		screen.findViewById(R.id.tv_favorites_un_favorites).performClick();

		// Unfavouriting drops the count from 4 to 3, removes the bracketed count and brings the
		// tabs back.
		assertEquals("3  mangas", text(R.id.tv_favorites_count));
		assertEquals("Unfavorite", text(R.id.tv_favorites_un_favorites));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_main_tabs).getVisibility());
		// Re-sorting both ways rebuilds the list; Moon Harbor must stay out of each, and the
		// device store must no longer hold manga 3 for user 1.
		sortBy(R.id.rl_sort_alphabetical);
		assertEquals(Arrays.asList("Dragon Road", "Little Dragon Cafe", "The Last Dragon Knight"), names());
		sortBy(R.id.rl_sort_last_bookmarked);
		assertEquals(Arrays.asList("The Last Dragon Knight", "Little Dragon Cafe", "Dragon Road"), names());
		assertFalse(LocalFavoriteMerger.exists(1, 3));
	}

	@Test
	public void unfavouritingOneWithDownloadsAsksAndDeleteRemovesTheDownloadsToo() throws Exception {
		// A download row for manga 1 is what makes unfavouriting Dragon Road ask first.
		ContentValues row = new ContentValues();
		row.put("manga_id", "1");
		row.put("chapterid", "101");
		RuntimeEnvironment.getApplication().getContentResolver().insert(DownloadContract.CONTENT_URI, row);
		startWithLocalFavourite();
		screen.findViewById(R.id.iv_favorites_edit).performClick();
		tap(names().indexOf("Dragon Road") + 3);
		screen.findViewById(R.id.tv_favorites_un_favorites).performClick();

		ConfirmDialog question = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(question.isShowing());
		// Until OK is clicked the count stays at 4; the click removes the favourite, and the query
		// checks that no download row for manga 1 is left.
		assertEquals("4  mangas", text(R.id.tv_favorites_count));
		question.findViewById(R.id.tv_confirm_ok).performClick();
		assertEquals("3  mangas", text(R.id.tv_favorites_count));
		try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(DownloadContract.CONTENT_URI, null,
				"manga_id = ?", new String[] { "1" }, null)) {
			assertEquals(0, rows.getCount());
		}
	}

	@Test
	public void tapOpensTheMangaPageOrTheBlockedSheet() throws Exception {
		// Ghost Line is saved with section type 2; tapping it shows a ShieldDialog, while tapping
		// Moon Harbor starts DetailActivity with id 3.
		start(1, 10, "Ghost Line", 2, "4  mangas");
		tap(names().indexOf("Ghost Line") + 3);
		StubRule.await(() -> ShadowDialog.getLatestDialog() instanceof ShieldDialog);

		tap(names().indexOf("Moon Harbor") + 3);
		android.content.Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(3, page.getIntExtra("id", 0));
	}

	@Test
	public void signedOutTheTabsShowTheDevicesFavouritesAndTheSignInView() throws Exception {
		// Clears the session from @Before, so the device favourite is saved under -1 and is the
		// only one counted.
		UserSession.clearUserData();
		start(-1, 5, "The Last Dragon Knight", 0, "1  mangas");
		screen.findViewById(R.id.tv_tab_account).performClick();
		// The account tab's views are looked up by id, so the wait checks that the sign-in view
		// exists before isShown is called on it.
		StubRule.await(() -> screen.findViewById(R.id.ll_not_logged_in) != null);

		assertTrue(screen.findViewById(R.id.ll_not_logged_in).isShown());
		assertEquals(View.GONE, screen.findViewById(R.id.tv_sign_out).getVisibility());
	}

	/**
	 * Holds until the name view exists and has text and the unread count is shown, so tests can
	 * read both labels at once.
	 */
	private void openAccountTab() throws Exception {
		screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		screen.findViewById(R.id.tv_tab_account).performClick();
		StubRule.await(() -> screen.findViewById(R.id.tv_user_name) != null && text(R.id.tv_user_name).length() > 0
				&& screen.findViewById(R.id.tv_unread_count).isShown());
	}

	@Test
	public void accountTabShowsTheNicknameAndTheUnreadCount() throws Exception {
		openAccountTab();
		assertEquals("Alice in Mangaland", text(R.id.tv_user_name));
		assertEquals("4", text(R.id.tv_unread_count));
		assertEquals(View.GONE, screen.findViewById(R.id.ll_not_logged_in).getVisibility());
	}

	@Test
	public void signOutReturnsToTheLoggedOutView() throws Exception {
		// The logout route is replaced by a handler that copies the request parameters into sent
		// and answers with a success message; the last assertion reads userId from it.
		Map<String, String> sent = new ConcurrentHashMap<>();
		stub.server.route("/v2/api/comic/logout", p -> {
			sent.putAll(p);
			return StubServer.ok(new JSONObject().put("message", "Signed out"));
		});
		openAccountTab();
		screen.findViewById(R.id.tv_sign_out).performClick();
		// Sign-out is confirmed through the yes view of a popup; afterwards the session's user id
		// is -1.
		popup(R.id.ll_yes_root).performClick();
		StubRule.await(() -> screen.findViewById(R.id.ll_not_logged_in).isShown());

		assertEquals(View.GONE, screen.findViewById(R.id.tv_sign_out).getVisibility());
		assertEquals(-1, UserSession.getUserId());
		assertEquals("1", sent.get("userId"));
	}

	@Test
	public void signingInAsBobOffersToImportAndImportBringsAlicesFavourites() throws Exception {
		openAccountTab();
		// A second account signs in on its own activity while the main screen is open; the import
		// question is a ConfirmDialog, and by then the session holds user 2.
		EmailOperActivity login = Robolectric.buildActivity(EmailOperActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_email)).setText("bob@mail.example");
		((EditText) login.findViewById(R.id.edt_password)).setText("bob-pass");
		login.findViewById(R.id.btn_login).performClick();
		StubRule.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, UserSession.getUserId());

		// Confirming moves the favourites: the wait ends when u-alice's list is empty, and u-bob's
		// must then hold ids 4, 10, 3, 1, 11 in that order.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
		JSONObject alice = stub.server.store.users.get("u-alice");
		StubRule.await(() -> alice.getJSONArray("favourites").length() == 0);
		assertEquals("[4,10,3,1,11]", stub.server.store.users.get("u-bob").getJSONArray("favourites").toString());
	}

	@Test
	public void notificationsScreenListsTheMessagesAndEveryReplyNewestFirst() throws Exception {
		// Adds a reply with id 5 to comment 1 on manga 1, so the comment tab has two replies to
		// order.
		stub.server.store.comments.put(new JSONObject().put("id", 5).put("manga", 1).put("pid", 1).put("user", "u-bob")
				.put("text", "Chapter 3 is even better.").put("time", "2026-12-10 19:00"));
		openAccountTab();
		screen.findViewById(R.id.rl_notification).performClick();
		// The click only records an intent; the test builds NotificationActivity from it.
		NotificationActivity messages = Robolectric.buildActivity(NotificationActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		RecyclerView list = (RecyclerView) messages.findViewById(R.id.rv_messages);
		StubRule.await(() -> list.getAdapter().getItemCount() == 2);

		assertEquals("Notifications (2)", ((TextView) messages.findViewById(R.id.tv_tab_notification)).getText().toString());
		messages.findViewById(R.id.tv_tab_comment).performClick();
		StubRule.await(() -> list.getAdapter().getItemCount() == 2);
		// One view holder is bound first to position 0 and then to 1; the reply added above is
		// expected first.
		RecyclerView.ViewHolder reply = list.getAdapter().createViewHolder(list, 0);
		list.getAdapter().bindViewHolder(reply, 0);
		assertEquals("Chapter 3 is even better.", ((TextView) reply.itemView.findViewById(R.id.tv_comment_reply_content)).getText().toString());
		list.getAdapter().bindViewHolder(reply, 1);
		assertEquals("Agreed, and the ending too.", ((TextView) reply.itemView.findViewById(R.id.tv_comment_reply_content)).getText().toString());
		assertEquals("My comment:The second fight is the best part.",
				((TextView) reply.itemView.findViewById(R.id.tv_comment_reply_citation)).getText().toString());
	}
}
