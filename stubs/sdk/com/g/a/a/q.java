package com.g.a.a;

import android.content.Intent;

/**
 * Stand-in for VasSonic's SonicSessionConnectionInterceptor (see {@link i}): makes the connection a
 * session reads its page through.
 */
public abstract class q {

	/** getConnection(session, intent); the intent carries the request's headers (none here). */
	public abstract p a(m session, Intent intent);
}
