package com.g.a.a;

import android.content.Intent;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for VasSonic's SonicSessionConnection (see {@link i}): the connection a session reads its
 * page from.
 */
public abstract class p {

	protected final m session;
	protected final Intent intent;
	/** responseStream */
	protected BufferedInputStream cVh;

	public p(m session, Intent intent) {
		this.session = session;
		this.intent = intent;
	}

	/** internalConnect: 0 when connected, a negative code otherwise. */
	protected abstract int Zj();

	/** internalGetResponseStream */
	protected abstract BufferedInputStream Zk();

	public abstract void disconnect();

	public abstract int getResponseCode();

	/** getResponseHeaderFields */
	public abstract Map<String, List<String>> Zl();

	/** getResponseHeaderField */
	public abstract String jz(String name);
}
