package com.ng.mangazone.hybridweb;

import android.app.Application;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * The sonic engine's runtime for the browser screen: the application it runs in.
 */
public class SonicRuntimeImpl extends SonicRuntime {

	public SonicRuntimeImpl(Application application) {
		super(application);
	}
}
