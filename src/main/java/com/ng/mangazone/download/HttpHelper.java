/*
 * Performs one blocking GET and returns the whole body as a string. It can wait up to the connect
 * and read timeouts, so it is built for a worker thread.
 */
package com.ng.mangazone.download;

import com.ng.mangazone.net.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Synchronous requests for the download service's worker thread.
 */
public class HttpHelper {

	static final int TIMEOUT = 15000;

	/**
	 * GETs url with params and the common parameters; the body, or null on any failure.
	 */
	public static String request(String url, HashMap<String, String> params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url + UrlUtils.buildQuery(params)).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Any status other than 200 gives null, the same as an I/O failure, so callers can't
			// tell the two apart.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			// Decodes as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every exit, including the early null return.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
