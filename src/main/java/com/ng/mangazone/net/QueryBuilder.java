package com.ng.mangazone.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the query string of a request to the app's API: "?k=v&..." with the common parameters
 * every request carries. Null values are skipped; a null map gives the common parameters alone.
 */
public class QueryBuilder {

	static final Map<String, String> COMMON = new LinkedHashMap<String, String>();

	static {
		COMMON.put("device", "android");
	}

	public static String build(Map<String, ?> params) {
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		if (params != null) {
			all.putAll(params);
		}
		all.putAll(COMMON);
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, Object> e : all.entrySet()) {
			if (e.getValue() != null) {
				query.append(query.length() == 0 ? '?' : '&').append(encode(e.getKey())).append('=')
						.append(encode(String.valueOf(e.getValue())));
			}
		}
		return query.toString();
	}

	public static String buildQuery(Map<String, ?> params) {
		return build(params);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
