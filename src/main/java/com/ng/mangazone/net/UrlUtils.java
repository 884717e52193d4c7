/*
 * Forwards to QueryBuilder, so both build the same query string.
 */
package com.ng.mangazone.net;

import java.util.Map;

public class UrlUtils {

	/** Same as {@link QueryBuilder#build(Map)}. */
	public static String buildQuery(Map<String, ?> params) {
		return QueryBuilder.build(params);
	}
}
