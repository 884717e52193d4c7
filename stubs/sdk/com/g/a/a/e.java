package com.g.a.a;

/**
 * Stand-in for VasSonic's SonicConfig (see {@link i}): the engine's settings, all defaults here.
 */
public class e {

	/** SonicConfig.Builder */
	public static class a_2 {

		/** build */
		public e acX() {
			return new e();
		}
	}
}
