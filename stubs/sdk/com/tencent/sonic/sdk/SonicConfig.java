package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's SonicConfig (see {@link SonicEngine}): the engine's settings, all defaults here.
 */
public class SonicConfig {

	public static class Builder {

		public SonicConfig build() {
			return new SonicConfig();
		}
	}
}
