package com.ng.mangazone.entity;

/**
 * A reply in a comment's thread: a comment whose id is its cid, with the user it answers (r_username,
 * r_avatar) when it answers one.
 */
public class CommentReply extends CommentEntity {

	private String replyUsername;
	private String replyAvatar;

	public void setCid(String cid) {
		setId(cid);
	}

	public String getReplyUsername() {
		return replyUsername;
	}

	public void setReplyUsername(String replyUsername) {
		this.replyUsername = replyUsername;
	}

	public void setReplyAvatar(String replyAvatar) {
		this.replyAvatar = replyAvatar;
	}
}
