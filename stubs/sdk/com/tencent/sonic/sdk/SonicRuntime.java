package com.tencent.sonic.sdk;

import android.content.Context;

/**
 * Stand-in for VasSonic's SonicRuntime (see {@link SonicEngine}): what the engine knows of the app.
 */
public abstract class SonicRuntime {

	protected final Context context;

	public SonicRuntime(Context context) {
		this.context = context;
	}
}
