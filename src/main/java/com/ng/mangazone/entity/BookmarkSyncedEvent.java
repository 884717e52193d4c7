package com.ng.mangazone.entity;

/**
 * Posted on EventBus: type 1 when favourites from a source site were synced, type 2 when a comment
 * or reply was edited, with its new text and its place in the list.
 */
public class BookmarkSyncedEvent {

	public static final int TYPE_BOOKMARKS_SYNCED = 1;
	public static final int TYPE_COMMENT_EDITED = 2;

	public final int type;
	public String message;
	public int position;

	public BookmarkSyncedEvent(int type) {
		this.type = type;
	}

	/** True for an edited comment, which the comment lists show in place. */
	public boolean isCommentEdited() {
		return type == TYPE_COMMENT_EDITED;
	}
}
