package com.g.a.a;

/**
 * Stand-in for VasSonic's SonicEngine (called under its obfuscated names), which is not served: one
 * engine per process that makes sessions for page URLs.
 */
public class i {

	private static i instance;

	private final j runtime;
	private final e config;

	private i(j runtime, e config) {
		this.runtime = runtime;
		this.config = config;
	}

	/** isGetInstanceAllowed: whether the engine was created. */
	public static synchronized boolean ada() {
		return instance != null;
	}

	/** createInstance(runtime, config): the first call makes the engine, later calls keep it. */
	public static synchronized i a(j runtime, e config) {
		if (instance == null) {
			instance = new i(runtime, config);
		}
		return instance;
	}

	/** getInstance */
	public static synchronized i acZ() {
		if (instance == null) {
			throw new IllegalStateException("createInstance first");
		}
		return instance;
	}

	/** createSession(url, sessionConfig): null for an empty URL. */
	public synchronized m b(String url, o sessionConfig) {
		if (url == null || url.length() == 0) {
			return null;
		}
		return new m(url, sessionConfig);
	}
}
