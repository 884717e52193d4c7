package com.ng.mangazone.hybridweb;

import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * The browser screen's side of a sonic session: what the session hands over loads into its WebView.
 */
public class SonicSessionClientImpl extends SonicSessionClient {

	private WebView webView;

	public void bindWebView(WebView webView) {
		this.webView = webView;
	}

	@Override
	public void loadUrl(String url, Bundle extraData) {
		webView.loadUrl(url);
	}

	@Override
	public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}
}
