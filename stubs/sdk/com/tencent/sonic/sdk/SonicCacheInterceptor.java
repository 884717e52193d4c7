package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's SonicCacheInterceptor (see {@link SonicEngine}): a page kept for a session, asked
 * in a chain until one answers.
 */
public abstract class SonicCacheInterceptor {

	final SonicCacheInterceptor next;

	public SonicCacheInterceptor(SonicCacheInterceptor next) {
		this.next = next;
	}

	/** The kept page, or null. */
	public abstract String getCacheData(SonicSession session);
}
