package com.ng.mangazone.bean.account;

import com.ng.mangazone.bean.read.JsonBean;

import org.json.JSONObject;

/**
 * The answer to merging two accounts (comic/mergeAccount): isAllowMerge 1 when the device may
 * merge its history and favourites too.
 */
public class MergeBean extends JsonBean {

	public MergeBean(JSONObject o) {
		super(o);
	}

	public int getIsAllowMerge() {
		return o.optInt("isAllowMerge");
	}
}
