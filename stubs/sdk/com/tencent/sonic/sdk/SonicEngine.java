package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's SonicEngine, which is not served: one engine per process
 * that makes sessions for page URLs.
 */
public class SonicEngine {

	private static SonicEngine instance;

	private final SonicRuntime runtime;
	private final SonicConfig config;

	private SonicEngine(SonicRuntime runtime, SonicConfig config) {
		this.runtime = runtime;
		this.config = config;
	}

	/** Whether the engine was created. */
	public static synchronized boolean isGetInstanceAllowed() {
		return instance != null;
	}

	/** The first call makes the engine, later calls keep it. */
	public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
		if (instance == null) {
			instance = new SonicEngine(runtime, config);
		}
		return instance;
	}

	public static synchronized SonicEngine getInstance() {
		if (instance == null) {
			throw new IllegalStateException("createInstance first");
		}
		return instance;
	}

	/** A session for the URL, null for an empty URL. */
	public synchronized SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
		if (url == null || url.length() == 0) {
			return null;
		}
		return new SonicSession(url, sessionConfig);
	}
}
