package com.ng.mangazone.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A comment on a manga or a news post (type and obj_id), as the comment lists show it; in a thread
 * it also carries its replies. Times are seconds since 1970.
 */
public class CommentEntity implements Serializable {

	private String id;
	private String pid;
	private String objId;
	private String userKey;
	private String username;
	private String avatar;
	private String content;
	private long time;
	private String replyCount = "0";
	/** 1 while a reply to it is unread. */
	private int state;
	/** As the server sent them; no screen shows them. */
	private String floor, level;
	private ArrayList<CommentReply> replies = new ArrayList<CommentReply>();

	public CommentEntity() {
	}

	public CommentEntity(String id, String floor, String content, String time, String username, String avatar,
			String level, String state) {
		this.id = id;
		this.floor = floor;
		this.content = content;
		setTime(time);
		this.username = username;
		this.avatar = avatar;
		this.level = level;
		this.state = (int) number(state);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** The thread this comment opens: its parent's id, or its own for a top-level comment (pid 0). */
	public String getPid() {
		return TextUtils.isEmpty(pid) || "0".equals(pid) ? id : pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	/** seconds: the server's decimal string. */
	public void setTime(String seconds) {
		time = number(seconds);
	}

	/** A decimal string's value; anything else counts as 0. */
	private static long number(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public int getStatus() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public ArrayList<CommentReply> getReplies() {
		return replies;
	}
}
