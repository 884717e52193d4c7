package com.ng.mangazone.hybridweb;

import android.app.Application;

import com.g.a.a.j;

/**
 * The sonic engine's runtime for the browser screen: the application it runs in.
 */
public class SonicRuntimeImpl extends j {

	public SonicRuntimeImpl(Application application) {
		super(application);
	}
}
