/*
 * Wraps the answer's JSON and builds the list of NotificationDto once, from the notifications
 * array, through JsonBean's list helper. Each entry reads its title, time and description from its
 * own element, empty when absent.
 */
package com.ng.mangazone.bean.notification;

import com.ng.mangazone.bean.read.JsonBean;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's notifications (comic/getNotifications), newest first.
 */
public class NotificationBean extends JsonBean {

	private final ArrayList<NotificationDto> notifications;

	public NotificationBean(JSONObject o) {
		super(o);
		notifications = list(this.o.optJSONArray("notifications"), NotificationDto::new);
	}

	public ArrayList<NotificationDto> getNotifications() {
		return notifications;
	}

	public static class NotificationDto extends JsonBean {

		public NotificationDto(JSONObject o) {
			super(o);
		}

		public String getTitle() {
			return o.optString("title");
		}

		public String getCreateTime() {
			return o.optString("createTime");
		}

		public String getDescription() {
			return o.optString("description");
		}
	}
}
