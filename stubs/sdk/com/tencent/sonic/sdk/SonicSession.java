package com.tencent.sonic.sdk;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for VasSonic's SonicSession (see {@link SonicEngine}): when its client is ready it hands it the
 * page a cache interceptor keeps, else the page read through the connection interceptor's
 * connection, else the URL for the WebView to load itself.
 */
public class SonicSession {

	final String url;
	private final SonicSessionConfig config;
	private SonicSessionClient client;

	SonicSession(String url, SonicSessionConfig config) {
		this.url = url;
		this.config = config;
	}

	public boolean bindClient(SonicSessionClient client) {
		if (this.client != null) {
			return false;
		}
		this.client = client;
		client.session = this;
		return true;
	}

	public SonicSessionClient getSessionClient() {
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
		for (SonicCacheInterceptor cache = config.cacheInterceptor; page == null && cache != null; cache = cache.next) {
			page = cache.getCacheData(this);
		}
		if (page == null && config.connectionInterceptor != null) {
			page = read(config.connectionInterceptor.getConnection(this, new Intent()));
		}
		if (page != null) {
			client.loadDataWithBaseUrl(url, page, "text/html", "utf-8", url);
		} else {
			client.loadUrl(url, null);
		}
		return true;
	}

	private static String read(SonicSessionConnection connection) {
		if (connection == null || connection.internalConnect() != 0) {
			return null;
		}
		try {
			InputStream in = connection.internalGetResponseStream();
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
