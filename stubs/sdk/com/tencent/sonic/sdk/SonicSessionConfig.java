/*
 * Holds only two interceptors, null when unset; VasSonic's config also carries timeouts and other
 * session settings.
 */
package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's SonicSessionConfig (see {@link SonicEngine}): where a session takes its page from.
 */
public class SonicSessionConfig {

	final SonicCacheInterceptor cacheInterceptor;
	final SonicSessionConnectionInterceptor connectionInterceptor;

	SonicSessionConfig(SonicCacheInterceptor cacheInterceptor, SonicSessionConnectionInterceptor connectionInterceptor) {
		this.cacheInterceptor = cacheInterceptor;
		this.connectionInterceptor = connectionInterceptor;
	}

	public static class Builder {

		private SonicCacheInterceptor cacheInterceptor;
		private SonicSessionConnectionInterceptor connectionInterceptor;

		public Builder setCacheInterceptor(SonicCacheInterceptor interceptor) {
			cacheInterceptor = interceptor;
			return this;
		}

		public Builder setConnectionInterceptor(SonicSessionConnectionInterceptor interceptor) {
			connectionInterceptor = interceptor;
			return this;
		}

		public SonicSessionConfig build() {
			return new SonicSessionConfig(cacheInterceptor, connectionInterceptor);
		}
	}
}
