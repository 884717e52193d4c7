/*
 * Reads profile fields straight from the wrapped JSON object on each call; optString gives an
 * empty string when a field is missing.
 */
package com.ng.mangazone.bean.account;

import com.ng.mangazone.bean.read.JsonBean;

import org.json.JSONObject;

/**
 * The signed-in user's profile (comic/getUserInfo): avatar and nickname.
 */
public class GetUserInfoBean extends JsonBean {

	public GetUserInfoBean(JSONObject o) {
		super(o);
	}

	public String getHeadimageUrl() {
		return o.optString("headimageUrl");
	}

	public String getNickname() {
		return o.optString("nickname");
	}
}
