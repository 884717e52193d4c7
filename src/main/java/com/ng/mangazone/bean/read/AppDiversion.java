package com.ng.mangazone.bean.read;

import org.json.JSONObject;

/**
 * Where the server sends readers of a manga it can't show here: isOpen 1 offers the other app
 * (appName) to download from downloadUrl.
 */
public class AppDiversion {

	private final JSONObject o;

	public AppDiversion(JSONObject o) {
		this.o = o;
	}

	public int getIsOpen() {
		return o.optInt("isOpen");
	}

	public String getAppName() {
		return o.optString("appName");
	}

	public String getDownloadUrl() {
		return o.optString("downloadUrl");
	}
}
