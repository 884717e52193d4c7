/*
 * Robolectric tests of BrowserActivity's modes, driven through the shadow WebView's client, loaded
 * data, script interfaces and download listener. open builds the screen from a URL and a mode,
 * with Mangafox as the name. signIn saves a user through UserManager before the screen starts.
 * followReturnLink hands a link to the WebViewClient and requires the client to take it. The
 * Events listener is registered on the default EventBus before each test and unregistered after,
 * so only that test's BookmarkSyncedEvents are counted.
 */
package com.ng.mangazone.hybridweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.ng.mangazone.R;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import stubserver.StubRule;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

	@Rule
	public StubRule stub = new StubRule();

	public static class Events {
		public final List<BookmarkSyncedEvent> got = new ArrayList<BookmarkSyncedEvent>();

		@Subscribe
		public void onEvent(BookmarkSyncedEvent event) {
			got.add(event);
		}
	}

	private final Events events = new Events();

	@Before
	public void listen() {
		EventBus.getDefault().register(events);
	}

	@After
	public void stopListening() {
		EventBus.getDefault().unregister(events);
	}

	private static BrowserActivity open(String url, int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
				.putExtra(BrowserActivity.PARAM_URL, url).putExtra(BrowserActivity.PARAM_MODE, mode)
				.putExtra(BrowserActivity.PARAM_NAME, "Mangafox");
		return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
	}

	private static void signIn(String userKey) {
		UserInfo user = new UserInfo();
		user.setUserKey(userKey);
		user.setUserType(0);
		UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
	}

	private static void followReturnLink(BrowserActivity screen, String link) {
		WebView web = (WebView) screen.findViewById(R.id.webview);
		// The link must be taken by the client, which returns true, instead of the WebView loading
		// it directly.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
	}

	@Test
	public void returnLinkSyncsTheSiteForTheUserAndTellsTheApp() throws Exception {
		signIn("u-alice");
		final BrowserActivity screen = open("http://www.app.example/login", BrowserActivity.MODE_RETURN);
		assertEquals("http://www.app.example/login", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());

		// The uid and site query values, together with the signed-in user key, make up the body
		// the stub server stores.
		followReturnLink(screen, "appdata://www.app.example/return?uid=42&site=mangafox");
		StubRule.await(() -> screen.isFinishing());

		assertEquals(1, stub.server.store.syncedBookmarks.size());
		assertEquals("{\"uid\":\"42\",\"site\":\"mangafox\",\"user_key\":\"u-alice\"}",
				stub.server.store.syncedBookmarks.get(0).toString());
		assertEquals(1, events.got.size());
		assertEquals(BookmarkSyncedEvent.TYPE_BOOKMARKS_SYNCED, events.got.get(0).type);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("{Mangafox}"));
		assertEquals("https", stub.server.schemes.get("/v2/api/default/syncBookmark"));
	}

	@Test
	public void refusedSyncSaysSoAndStillTellsTheApp() throws Exception {
		// With an empty user key, the server stores nothing. The screen still finishes, toasts the
		// failure and posts the event once.
		signIn("");
		final BrowserActivity screen = open("http://www.app.example/login", BrowserActivity.MODE_RETURN);
		followReturnLink(screen, "appdata://www.app.example/return?uid=42&site=mangafox");
		StubRule.await(() -> screen.isFinishing());

		assertTrue(stub.server.store.syncedBookmarks.isEmpty());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry,data added failed!"));
		assertEquals(1, events.got.size());
	}

	@Test
	public void returnLinkOutsideReturnModeIsJustLoaded() {
		BrowserActivity screen = open("http://www.app.example/login", BrowserActivity.MODE_DEFAULT);
		// In default mode the client still takes the same link, but it loads it in the WebView
		// instead of syncing, and the screen stays open.
		followReturnLink(screen, "appdata://www.app.example/return?uid=42&site=mangafox");
		assertEquals("appdata://www.app.example/return?uid=42&site=mangafox",
				shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void withoutUrlTheScreenClosesAtOnce() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
				.putExtra(BrowserActivity.PARAM_MODE, BrowserActivity.MODE_DEFAULT);
		// With no URL extra, the screen is already finishing after setup and has no webview.
		BrowserActivity screen = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
		assertTrue(screen.isFinishing());
		assertNull(screen.findViewById(R.id.webview));
	}

	@Test
	public void customSonicModeShowsTheBundledPage() {
		BrowserActivity screen = open("http://www.app.example/sonic", BrowserActivity.MODE_SONIC_CUSTOM);
		WebView web = (WebView) screen.findViewById(R.id.webview);
		// Custom sonic mode loads bundled HTML with the requested URL as its base and adds the
		// sonic bridge.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("read from the app's assets"));
		assertEquals("http://www.app.example/sonic", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(web).getJavascriptInterface("sonic") instanceof SonicJsBridge);
	}

	@Test
	public void offeredFileIsDownloadedAsAnApk() {
		BrowserActivity screen = open("http://www.app.example/apps", BrowserActivity.MODE_DEFAULT);
		// The content disposition is empty and the type is generic binary. The request must still
		// save into Downloads as reader.apk, the URL's last segment plus .apk.
		shadowOf((WebView) screen.findViewById(R.id.webview)).getDownloadListener()
				.onDownloadStart("http://apps.example/files/reader", "agent", "", "application/octet-stream", 100);

		DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		DownloadManager.Request request = shadowOf(downloads).getRequest(0);
		assertEquals("http://apps.example/files/reader", shadowOf(request).getUri().toString());
		assertTrue(shadowOf(request).getDestination().toString()
				.endsWith(Environment.DIRECTORY_DOWNLOADS + "/reader.apk"));
	}

	@Test
	public void onlyTheBundledPageGetsTheScriptBridge() {
		WebView web = (WebView) open("http://m.comics.example/read/star-courier/2", BrowserActivity.MODE_DEFAULT).findViewById(R.id.webview);
		// An ordinary page in default mode gets no bridge.
		assertNull(shadowOf(web).getJavascriptInterface("sonic"));

		web = (WebView) open("http://www.app.example/sonic", BrowserActivity.MODE_SONIC_CUSTOM).findViewById(R.id.webview);
		assertTrue(shadowOf(web).getJavascriptInterface("sonic") instanceof SonicJsBridge);
		// Following a link away from the bundled page loads that link and removes the sonic
		// bridge, so the new page cannot call it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ads.example/offer"));
		assertEquals("http://ads.example/offer", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(web).getJavascriptInterface("sonic"));
	}
}
