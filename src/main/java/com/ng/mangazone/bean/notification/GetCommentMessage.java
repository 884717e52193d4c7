/*
 * Wraps the answer's JSON and, at construction, turns each element of its messages array into a
 * Message through JsonBean's list helper. Each Message reads its fields from its own element on
 * demand.
 */
package com.ng.mangazone.bean.notification;

import com.ng.mangazone.bean.read.JsonBean;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Replies to the user's comments (comic/getCommentMessages), newest first; read 0 for unread.
 */
public class GetCommentMessage extends JsonBean {

	private final ArrayList<Message> messages;

	public GetCommentMessage(JSONObject o) {
		super(o);
		// Built once here, so getMessages returns the same list each time.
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

		public String getReplycommentTime() {
			return o.optString("replycommentTime");
		}

		public String getReplycommentContent() {
			return o.optString("replycommentContent");
		}

		public int getRead() {
			// optInt gives 0 when the field is missing, which reads as unread.
			return o.optInt("read");
		}

		/** The user's comment that was replied to. */
		public String getCommentContent() {
			return o.optString("commentContent");
		}
	}
}
