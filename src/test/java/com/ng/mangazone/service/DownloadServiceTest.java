/*
 * Runs DownloadService under Robolectric against a local HttpServer that answers every plain-HTTP
 * request sent through the JVM proxy properties. start queues two chapters in the download
 * provider and starts the service; rows polls the provider until the service settles; ChapterCache
 * is checked for the saved page files. The c2Page latch lets one test hold a page response so it
 * can stop the chapter while it is mid-download. Each test deletes its rows afterwards because
 * rows expects exactly two.
 */
package com.ng.mangazone.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.ng.mangazone.provider.ChapterCache;
import com.ng.mangazone.provider.DownloadContract;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {

	/**
	 * These bytes are served for every page path under /p/c and compared with the cached files.
	 */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
	/**
	 * The second source shares image_domain with the chapter data, and the expected rows carry its
	 * code.
	 */
	static final String SOURCES = "{\"image_domain\":\"http://fox.example/\",\"code\":\"mangafox\",\"name\":\"Fox\"},"
			+ "{\"image_domain\":\"http://img.app.example/\",\"code\":\"mangatown\",\"name\":\"Town\"}";

	HttpServer server;
	/** Holds the answer for page c2-1 until counted down. */
	CountDownLatch c2Page = new CountDownLatch(0);

	@Before
	public void startServer() throws IOException {
		// Port 0 takes any free port; the proxy properties below publish whichever port was
		// chosen.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
		// Requests to the example hosts go to this server as proxy requests, and serve still gets
		// the path from the request URI.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		// Deleting every row keeps the next test's two-row assertion in rows valid.
		RuntimeEnvironment.getApplication().getContentResolver().delete(DownloadContract.CONTENT_URI, null, null);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** manga/resource: c1 has page paths under image_domain, c2 full URLs with one missing page. */
	void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/p/c2-1.png")) {
			try {
				// The result of await is ignored, so after 30 seconds the page is answered anyway.
				c2Page.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
		String query = exchange.getRequestURI().getQuery();
		byte[] body;
		if (path.equals("/v2/api/manga/resource")) {
			// c1 lists page paths relative to image_domain and names c2 as next. c2 lists full
			// URLs, and missing.png gets a 404 because its path does not start with /p/c.
			String chapter = query.contains("chapter_ids=c1") ? "\"chapter_id\":\"c1\",\"weblink\":0,\"next_chapter_id\":\"c2\","
					+ "\"content\":[\"p/c1-1.png\",\"p/c1-2.png\"]"
					: "\"chapter_id\":\"c2\",\"content\":[\"http://img.app.example/p/c2-1.png\","
							+ "\"http://img.app.example/p/missing.png\"]";
			body = ("{\"code\":0,\"data\":{\"source\":[" + SOURCES + "],\"data\":[{\"image_domain\":"
					+ "\"http://img.app.example/\"," + chapter + "}]}}")
							.getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/p/c")) {
			body = PNG;
		} else {
			// A length of -1 sends no body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@Test
	public void downloadsQueuedChaptersAndMarksFailedPages() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ContentResolver resolver = app.getContentResolver();
		ServiceController<DownloadService> controller = start(resolver);
		String[] rows = null;
		// Polls up to 300 times at 100 ms, about 30 seconds, until neither row shows status 3
		// (what start writes) or 4.
		for (int i = 0; i < 300 && (rows == null || rows[0].contains(":3") || rows[0].contains(":4")
				|| rows[1].contains(":3") || rows[1].contains(":4")); i++) {
			Thread.sleep(100);
			rows = rows(resolver);
		}
		// c1 ends with status 0 and both pages, pointing at c2. c2 ends with status 1 and 1 of 2
		// pages because missing.png failed, and its next_chapter_id is empty.
		assertArrayEquals(new String[] { "c1:0:2/2:c2:mangatown", "c2:1:1/2::mangatown" }, rows);

		ChapterCache cache = ChapterCache.open(app, "m1", "c1");
		// Cache files are looked up by full URL, so c1's relative paths must have been joined to
		// image_domain.
		assertArrayEquals(PNG, Files.readAllBytes(cache.getFile("http://img.app.example/p/c1-1.png").toPath()));
		assertArrayEquals(PNG, Files.readAllBytes(cache.getFile("http://img.app.example/p/c1-2.png").toPath()));
		File missing = ChapterCache.open(app, "m1", "c2").getFile("http://img.app.example/p/missing.png");
		assertFalse(missing.exists());
		controller.destroy();
	}

	@Test
	public void stoppingTheChapterBeingDownloadedKeepsItPaused() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ContentResolver resolver = app.getContentResolver();
		// Holds c2's first page so the service is still inside c2 when the stop command arrives.
		c2Page = new CountDownLatch(1);
		ServiceController<DownloadService> controller = start(resolver);
		// Waits for c2 to reach status 4 while its first page is held.
		for (int i = 0; i < 300 && !rows(resolver)[1].startsWith("c2:4:"); i++) {
			Thread.sleep(100);
		}
		controller.withIntent(new Intent(app, DownloadService.class).putExtra("from_status", DownloadService.STATUS_STOP)
				.putExtra("current_chapter_id", "c2")).startCommand(0, 2);
		// Releasing the page only after the stop shows that the late answer does not move c2 past
		// the stopped state.
		c2Page.countDown();
		for (int i = 0; i < 300 && !controller.get().stopped; i++) {
			Thread.sleep(100);
		}
		// c2 is left at status 2 with 0 of 2 pages counted, so the released page was not recorded.
		assertArrayEquals(new String[] { "c1:0:2/2:c2:mangatown", "c2:2:0/2::mangatown" }, rows(resolver));
		controller.destroy();
	}

	/** Queues chapters c1 and c2 of manga m1 and starts the service on them. */
	static ServiceController<DownloadService> start(ContentResolver resolver) {
		for (String chapter : new String[] { "c1", "c2" }) {
			ContentValues values = new ContentValues();
			values.put("manga_id", "m1");
			values.put("chapterid", chapter);
			values.put("url_current", 0);
			values.put("url_total", 0);
			// Both rows start at status 3 with no page list, for the service to fill in.
			values.put("status", 3);
			values.put("urls", "");
			resolver.insert(DownloadContract.CONTENT_URI, values);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class).putExtra("from_status", 100);
		// Creates the service and delivers one start command with flags 0 and start id 1.
		return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
	}

	/** Each row as chapterid:status:url_current/url_total:next_chapter_id:source_code, in queue order. */
	static String[] rows(ContentResolver resolver) {
		// Ordering by _id returns rows in insertion order, so c1 is always element 0.
		Cursor cursor = resolver.query(DownloadContract.CONTENT_URI, null, null, null, "_id ASC");
		String[] rows = new String[cursor.getCount()];
		while (cursor.moveToNext()) {
			// A null string column would appear as the text null, so the empty field in the
			// expectations means next_chapter_id was stored empty.
			rows[cursor.getPosition()] = cursor.getString(cursor.getColumnIndex("chapterid")) + ":"
					+ cursor.getInt(cursor.getColumnIndex("status")) + ":"
					+ cursor.getInt(cursor.getColumnIndex("url_current")) + "/"
					+ cursor.getInt(cursor.getColumnIndex("url_total")) + ":"
					+ cursor.getString(cursor.getColumnIndex("next_chapter_id")) + ":"
					+ cursor.getString(cursor.getColumnIndex("source_code"));
		}
		cursor.close();
		// Fails fast if rows from another test were left behind or a chapter went missing.
		assertEquals(2, rows.length);
		return rows;
	}
}
