/*
 * Opens the help screen and checks the URL its WebView was asked to load, then fetches that URL
 * from the stub server. The URL is split with Uri to check scheme, host, path and three query
 * parameters, and the body is read with an HttpURLConnection.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.ng.mangazone.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubRule;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Rule
	public StubRule stub = new StubRule();

	@Test
	public void helpPageIsAskedForWithDeviceVersionAndHtml() throws Exception {
		HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals("Help", ((TextView) screen.findViewById(R.id.tv_head_title)).getText().toString());

		String loaded = shadowOf((WebView) screen.findViewById(R.id.wv_help)).getLastLoadedUrl();
		Uri url = Uri.parse(loaded);
		assertEquals("https", url.getScheme());
		assertEquals("comics-service.example", url.getHost());
		assertEquals("/v2/api/default/help", url.getPath());
		assertEquals("1", url.getQueryParameter("ohtml"));
		assertEquals("android", url.getQueryParameter("device"));
		assertEquals("1.0", url.getQueryParameter("version"));

		// A real connection to the loaded URL, so the test needs the stub server to answer it.
		HttpURLConnection page = (HttpURLConnection) new URL(loaded).openConnection();
		assertTrue(page.getContentType().startsWith("text/html"));
		try (InputStream in = page.getInputStream()) {
			// With the \A delimiter, Scanner returns the whole stream as one token.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Version 1.0 on android"));
		}
		// schemes is looked up by request path; https here confirms the scheme the stub server saw
		// for the help request.
		assertEquals("https", stub.server.schemes.get("/v2/api/default/help"));
	}
}
