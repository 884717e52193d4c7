package com.ng.mangazone.bean.notification;

import com.ng.mangazone.bean.read.JsonBean;

import org.json.JSONObject;

/**
 * The user's unread messages (comic/getUnreadMessage): notifications, replies to their comments,
 * likes of their comments.
 */
public class GetUnreadMessageBean extends JsonBean {

	public GetUnreadMessageBean(JSONObject o) {
		super(o);
	}

	public int getNotifycationCount() {
		return o.optInt("notifycationCount");
	}

	public int getCommentCount() {
		return o.optInt("commentCount");
	}

	public int getLikeCommentCount() {
		return o.optInt("likeCommentCount");
	}
}
