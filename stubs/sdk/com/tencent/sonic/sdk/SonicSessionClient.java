package com.tencent.sonic.sdk;

import android.os.Bundle;

/**
 * Stand-in for VasSonic's SonicSessionClient (see {@link SonicEngine}): the app's side of a session, which
 * loads what the session hands it into the WebView.
 */
public abstract class SonicSessionClient {

	SonicSession session;

	/** The WebView is ready, the session loads its page into it. */
	public boolean clientReady() {
		return session != null && session.clientReady();
	}

	/** The session's answer for a resource, or null to let the WebView fetch it. */
	public Object requestResource(String url) {
		return null;
	}

	public void pageFinish(String url) {
	}

	public abstract void loadUrl(String url, Bundle extraData);

	public abstract void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl);
}
