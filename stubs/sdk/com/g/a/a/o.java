package com.g.a.a;

/**
 * Stand-in for VasSonic's SonicSessionConfig (see {@link i}): where a session takes its page from.
 */
public class o {

	final d cacheInterceptor;
	final q connectionInterceptor;

	o(d cacheInterceptor, q connectionInterceptor) {
		this.cacheInterceptor = cacheInterceptor;
		this.connectionInterceptor = connectionInterceptor;
	}

	/** SonicSessionConfig.Builder */
	public static class a_2 {

		private d cacheInterceptor;
		private q connectionInterceptor;

		/** setCacheInterceptor */
		public a_2 a(d interceptor) {
			cacheInterceptor = interceptor;
			return this;
		}

		/** setConnectionInterceptor */
		public a_2 a(q interceptor) {
			connectionInterceptor = interceptor;
			return this;
		}

		/** build */
		public o adt() {
			return new o(cacheInterceptor, connectionInterceptor);
		}
	}
}
