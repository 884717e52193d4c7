package com.g.a.a;

import android.os.Bundle;

/**
 * Stand-in for VasSonic's SonicSessionClient (see {@link i}): the app's side of a session, which
 * loads what the session hands it into the WebView.
 */
public abstract class n {

	m session;

	/** clientReady: the WebView is ready, the session loads its page into it. */
	public boolean ads() {
		return session != null && session.clientReady();
	}

	/** requestResource: the session's answer for a resource, or null to let the WebView fetch it. */
	public Object lp(String url) {
		return null;
	}

	/** pageFinish */
	public void lq(String url) {
	}

	public abstract void loadUrl(String url, Bundle extraData);

	public abstract void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl);
}
