/*
 * Robolectric tests of the favourites sync screen, which opens a site's login page and then posts
 * the bookmark sync to the stub server when the site's return link reopens it. Before each test a
 * member with key u-bob is saved and an event recorder is registered on the default EventBus. The
 * recorder is unregistered afterwards because that bus is shared across the process. The tests
 * check the stub store, the events received and the toast, first with a working server and then
 * with a failing one.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.hybridweb.BrowserActivityTest;
import com.ng.mangazone.entity.BookmarkSyncedEvent;
import com.ng.mangazone.model.UserInfo;
import com.ng.mangazone.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import stubserver.StubRule;

@RunWith(RobolectricTestRunner.class)
public class FavoriteAsyncDataActivityTest {

	@Rule
	public StubRule stub = new StubRule();

	private final BrowserActivityTest.Events events = new BrowserActivityTest.Events();

	@Before
	public void signInAndListen() {
		UserInfo user = new UserInfo();
		user.setUserKey("u-bob");
		user.setUserType(0);
		UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
		EventBus.getDefault().register(events);
	}

	@After
	public void stopListening() {
		EventBus.getDefault().unregister(events);
	}

	/** The site's return link, as the system hands it to the screen its intent filter names. */
	private static FavoriteAsyncDataActivity comeBack(String link) {
		// Asserting the resolved activity shows that the manifest intent filter routes this link
		// to the screen, not only that the screen accepts it.
		Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		assertEquals(FavoriteAsyncDataActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(back, 0).activityInfo.name);
		ActivityController<FavoriteAsyncDataActivity> controller = Robolectric.buildActivity(FavoriteAsyncDataActivity.class, back);
		// The shadow is changed before setup, so onCreate already sees the screen as not the task
		// root.
		shadowOf(controller.get()).setIsTaskRoot(false);
		return controller.setup().get();
	}

	@Test
	public void tappedSiteOpensItsLoginThenItsReturnLinkSyncsIt() throws Exception {
		FavoriteAsyncDataActivity screen = Robolectric.buildActivity(FavoriteAsyncDataActivity.class).setup().get();
		assertEquals("Sync favourites", ((TextView) screen.findViewById(R.id.tv_head_title)).getText().toString());
		RecyclerView sites = (RecyclerView) screen.findViewById(R.id.list_source);
		assertEquals(3, sites.getChildCount());
		assertEquals("Mangahere", ((TextView) sites.getChildAt(1).findViewById(R.id.tv_source_name)).getText().toString());

		// Tapping the second site starts a browser view of its login page with from_app=2.
		sites.getChildAt(1).performClick();
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, login.getAction());
		assertEquals("http://m.mangahere.co/signIn?from_app=2", login.getDataString());

		final FavoriteAsyncDataActivity back = comeBack("readerdata://www.reader.example/return?uid=7&site=mangahere");
		// The synced body combines the link's uid and site with the signed-in user key, and
		// exactly one BOOKMARKS_SYNCED event is posted.
		StubRule.await(() -> back.isFinishing());
		assertEquals(1, stub.server.store.syncedBookmarks.size());
		assertEquals("{\"uid\":\"7\",\"site\":\"mangahere\",\"user_key\":\"u-bob\"}",
				stub.server.store.syncedBookmarks.get(0).toString());
		assertEquals(1, events.got.size());
		assertEquals(BookmarkSyncedEvent.TYPE_BOOKMARKS_SYNCED, events.got.get(0).type);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("{Mangahere}"));
		assertEquals("https", stub.server.schemes.get("/v2/api/default/syncBookmark"));
	}

	@Test
	public void failedSyncSaysSoWithoutTellingTheApp() throws Exception {
		// With the server down, the screen still finishes and shows the failure toast, but posts
		// no event and stores nothing.
		stub.server.setDown(true);
		final FavoriteAsyncDataActivity back = comeBack("readerdata://www.reader.example/return?uid=7&site=mangatown");
		StubRule.await(() -> back.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry,data added failed!"));
		assertTrue(events.got.isEmpty());
		assertTrue(stub.server.store.syncedBookmarks.isEmpty());
	}
}
