package com.ng.mangazone.bean.account;

import com.ng.mangazone.bean.read.JsonBean;

import org.json.JSONObject;

/**
 * The answer to signing out (comic/logout): the message to show.
 */
public class LogoutBean extends JsonBean {

	public LogoutBean(JSONObject o) {
		super(o);
	}

	public String getMessage() {
		return o.optString("message");
	}
}
