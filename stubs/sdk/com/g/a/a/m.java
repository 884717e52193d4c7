package com.g.a.a;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for VasSonic's SonicSession (see {@link i}): when its client is ready it hands it the
 * page a cache interceptor keeps, else the page read through the connection interceptor's
 * connection, else the URL for the WebView to load itself.
 */
public class m {

	final String url;
	private final o config;
	private n client;

	m(String url, o config) {
		this.url = url;
		this.config = config;
	}

	/** bindClient */
	public boolean a(n client) {
		if (this.client != null) {
			return false;
		}
		this.client = client;
		client.session = this;
		return true;
	}

	/** getSessionClient */
	public n adr() {
		return client;
	}

	public void destroy() {
		if (client != null) {
			client.session = null;
			client = null;
		}
	}

	boolean clientReady() {
		if (client == null) {
			return false;
		}
		String page = null;
		for (d cache = config.cacheInterceptor; page == null && cache != null; cache = cache.next) {
			page = cache.a(this);
		}
		if (page == null && config.connectionInterceptor != null) {
			page = read(config.connectionInterceptor.a(this, new Intent()));
		}
		if (page != null) {
			client.loadDataWithBaseUrl(url, page, "text/html", "utf-8", url);
		} else {
			client.loadUrl(url, null);
		}
		return true;
	}

	private static String read(p connection) {
		if (connection == null || connection.Zj() != 0) {
			return null;
		}
		try {
			InputStream in = connection.Zk();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int k; (k = in.read(buf)) > 0; ) {
				out.write(buf, 0, k);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			connection.disconnect();
		}
	}
}
