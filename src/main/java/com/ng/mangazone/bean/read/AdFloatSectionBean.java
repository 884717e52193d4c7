package com.ng.mangazone.bean.read;

import org.json.JSONObject;

/**
 * One ad to try: adShowType 0 native, 1 banner; vendor 2 Google, 3 Facebook; the vendor's placement
 * id; isShowAdSign 1 shows the ad mark.
 */
public class AdFloatSectionBean {

	private final JSONObject o;

	public AdFloatSectionBean(JSONObject o) {
		this.o = o;
	}

	public int getAdShowType() {
		return o.optInt("adShowType");
	}

	public int getVendor() {
		return o.optInt("vendor");
	}

	public String getVendorPid() {
		return o.optString("vendorPid");
	}

	public int getIsShowAdSign() {
		return o.optInt("isShowAdSign");
	}
}
