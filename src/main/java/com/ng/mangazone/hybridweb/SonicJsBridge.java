package com.ng.mangazone.hybridweb;

import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * The browser page's "sonic" object: tells the page when the screen started loading it
 * (the intent's loadUrlTime).
 */
public class SonicJsBridge {

	private final Intent intent;

	public SonicJsBridge(SonicSessionClientImpl sessionClient, Intent intent) {
		this.intent = intent;
	}

	@JavascriptInterface
	public long getLoadUrlTime() {
		return intent.getLongExtra("loadUrlTime", -1);
	}
}
