package com.ironsource.adapters.supersonicads;

/**
 * Stand-in for the IronSource SDK's Supersonic adapter settings (the SDK is not served).
 */
public final class SupersonicConfig {

	private static final SupersonicConfig CONFIG = new SupersonicConfig();

	public static SupersonicConfig getConfigObj() {
		return CONFIG;
	}

	public void setClientSideCallbacks(boolean enabled) {
	}
}
