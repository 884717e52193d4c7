package com.g.a.a;

import android.content.Context;

/**
 * Stand-in for VasSonic's SonicRuntime (see {@link i}): what the engine knows of the app.
 */
public abstract class j {

	protected final Context context;

	public j(Context context) {
		this.context = context;
	}
}
