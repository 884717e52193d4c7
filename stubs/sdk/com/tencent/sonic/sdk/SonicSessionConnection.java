package com.tencent.sonic.sdk;

import android.content.Intent;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for VasSonic's SonicSessionConnection (see {@link SonicEngine}): the connection a session reads its
 * page from.
 */
public abstract class SonicSessionConnection {

	protected final SonicSession session;
	protected final Intent intent;
	protected BufferedInputStream responseStream;

	public SonicSessionConnection(SonicSession session, Intent intent) {
		this.session = session;
		this.intent = intent;
	}

	/** 0 when connected, a negative code otherwise. */
	protected abstract int internalConnect();

	protected abstract BufferedInputStream internalGetResponseStream();

	public abstract void disconnect();

	public abstract int getResponseCode();

	public abstract Map<String, List<String>> getResponseHeaderFields();

	public abstract String getResponseHeaderField(String name);
}
