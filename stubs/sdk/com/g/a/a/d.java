package com.g.a.a;

/**
 * Stand-in for VasSonic's SonicCacheInterceptor (see {@link i}): a page kept for a session, asked
 * in a chain until one answers.
 */
public abstract class d {

	final d next;

	public d(d next) {
		this.next = next;
	}

	/** getCacheData: the kept page, or null. */
	public abstract String a(m session);
}
