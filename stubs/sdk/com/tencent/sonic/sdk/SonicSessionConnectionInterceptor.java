package com.tencent.sonic.sdk;

import android.content.Intent;

/**
 * Stand-in for VasSonic's SonicSessionConnectionInterceptor (see {@link SonicEngine}): makes the connection a
 * session reads its page through.
 */
public abstract class SonicSessionConnectionInterceptor {

	/** The intent carries the request's headers (none here). */
	public abstract SonicSessionConnection getConnection(SonicSession session, Intent intent);
}
