package com.ng.mangazone.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query strings for the API (joins the QueryBuilder of the request layer later).
 */
public class UrlUtils {

	/**
	 * "?k=v&..." with params and the common parameters; null params or values are skipped.
	 */
	public static String buildQuery(Map<String, String> params) {
		Map<String, String> all = new LinkedHashMap<String, String>();
		if (params != null) {
			all.putAll(params);
		}
		all.put("device", "android");
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : all.entrySet()) {
				if (entry.getValue() != null) {
					query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return query.toString();
	}
}
