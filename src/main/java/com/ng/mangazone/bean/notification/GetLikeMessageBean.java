/*
 * Has the same shape as the reply messages: the messages array becomes Message objects once, at
 * construction. Each Message reads its fields from its own JSON element when asked.
 */
package com.ng.mangazone.bean.notification;

import com.ng.mangazone.bean.read.JsonBean;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Likes of the user's comments (comic/getLikeMessages), newest first; read 0 for unread.
 */
public class GetLikeMessageBean extends JsonBean {

	private final ArrayList<Message> messages;

	public GetLikeMessageBean(JSONObject o) {
		super(o);
		messages = list(this.o.optJSONArray("messages"), Message::new);
	}

	public ArrayList<Message> getMessages() {
		return messages;
	}

	public static class Message extends JsonBean {

		public Message(JSONObject o) {
			super(o);
		}

		public String getUserHeadimageUrl() {
			return o.optString("userHeadimageUrl");
		}

		public String getUserName() {
			return o.optString("userName");
		}

		public String getLikeTime() {
			return o.optString("likeTime");
		}

		public int getRead() {
			// A missing read field comes back as 0 from optInt, so it counts as unread.
			return o.optInt("read");
		}

		/** The user's comment that was liked. */
		public String getCommentContent() {
			return o.optString("commentContent");
		}
	}
}
