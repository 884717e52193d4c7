/*
 * Binds comment or reply rows to one shared layout and, when the menu icon is tapped, opens an
 * action dialog that depends on who wrote the row. Both public constructors go through the private
 * one, which stores the row offset in first. That offset is added to a row's position, and the sum
 * reaches onDelete and the edit screen as the item's number. The dialog field holds whichever menu
 * or report dialog is open, so release can dismiss it. After release the list and listener are
 * null and getCount returns 0.
 */
package com.ng.mangazone.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ng.mangazone.R;
import com.ng.mangazone.activity.EditCommentActivity;
import com.ng.mangazone.configuration.AppImageLoader;
import com.ng.mangazone.entity.CommentEntity;
import com.ng.mangazone.entity.CommentReply;
import com.ng.mangazone.model.UserInfo;
import com.ng.mangazone.util.TimeFormatter;
import com.ng.mangazone.util.UserManager;
import com.ng.mangazone.view.ActionDialog;
import com.ng.mangazone.view.ReportDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of comments (avatar, name, time, text, reply count), each with a menu for a signed-in user:
 * delete or edit their own, report anyone else's. Its callers use it in two forms: a list of
 * comments (Context, comments, OnCommentActionListener), whose rows count from 0, and the replies
 * under a thread's comment (Context, replies, ActionListener), which count from 1, 0 being the
 * comment itself. The listener and the edit screen get that number.
 */
public class CommentAdapter extends BaseAdapter {

	public interface OnCommentActionListener {
		/** userKey: the reporting user. */
		void onReport(String userKey, int reason, String id);

		void onDelete(String userKey, String id, int position);
	}

	/** The thread's form of the listener. */
	public interface ActionListener extends OnCommentActionListener {
	}

	private final Context context;
	private List<? extends CommentEntity> items;
	private OnCommentActionListener listener;
	/**
	 * Row offset: 0 in the comment form, 1 in the reply form. It also decides whether the reply
	 * count is shown.
	 */
	private final int first;
	/**
	 * The dialog last built by showMenu, replaced by the report dialog once Report is tapped. The
	 * click handlers dismiss through this field, so it must point at the dialog on screen.
	 */
	private Dialog dialog;

	public CommentAdapter(Context context, ArrayList<CommentEntity> comments, OnCommentActionListener listener) {
		this(context, comments, listener, 0);
	}

	public CommentAdapter(Context context, ArrayList<CommentReply> replies, ActionListener listener) {
		this(context, replies, listener, 1);
	}

	private CommentAdapter(Context context, List<? extends CommentEntity> items, OnCommentActionListener listener, int first) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		this.first = first;
	}

	@SuppressWarnings("unchecked")
	public List<CommentEntity> getData() {
		// The cast is unchecked: in the reply form the elements are CommentReply, handed back
		// typed as CommentEntity.
		return (List<CommentEntity>) items;
	}

	public void setData(ArrayList<CommentEntity> comments) {
		// Replaces the list reference without copying it. The offset stays as the constructor set
		// it.
		items = comments;
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public List<CommentReply> getItems() {
		return (List<CommentReply>) items;
	}

	/** Closes a menu left open and lets go of the rows and the listener. */
	public void release() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		items = null;
		listener = null;
	}

	@Override
	public int getCount() {
		// Zero after release, so the list can still lay out, with no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.list_comment_item, parent, false);
		}
		final CommentEntity item = items.get(position);
		String name = item.getUsername();
		// A reply addressed to a named user shows both names through the reply_to_name string. A
		// reply with an empty reply name keeps the plain username.
		if (item instanceof CommentReply && !TextUtils.isEmpty(((CommentReply) item).getReplyUsername())) {
			name = context.getString(R.string.reply_to_name, name, ((CommentReply) item).getReplyUsername());
		}
		((TextView) row.findViewById(R.id.tv_comment_username)).setText(name);
		((TextView) row.findViewById(R.id.tv_comment_content)).setText(item.getContent());
		((TextView) row.findViewById(R.id.tv_comment_time)).setText(TimeFormatter.format(item.getTime(), null));
		((TextView) row.findViewById(R.id.tv_comment_num)).setText(item.getReplyCount());
		// The reply count shows only in the comment form (first == 0).
		row.findViewById(R.id.ll_comment_count).setVisibility(first == 0 ? View.VISIBLE : View.GONE);
		// A new loader is made on each bind and loads the avatar into the reused row's image view.
		new AppImageLoader().displayImage(context, item.getAvatar(), (ImageView) row.findViewById(R.id.iv_comment_userhead));
		// The handler is set on every bind because rows are recycled and must point at the item
		// shown now.
		row.findViewById(R.id.iv_oper).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: in the reply form the row at position 0 becomes number 1, since 0 is
				// the thread's comment.
				showMenu(item, first + position);
			}
		});
		return row;
	}

	private void showMenu(final CommentEntity item, final int number) {
		final UserInfo user = UserManager.getInstance(context).getUserInfo();
		// Only user type 0 gets a menu. Any other type sees the sign-in message and nothing else
		// happens.
		if (user.getUserType() != 0) {
			Toast.makeText(context, R.string.comment_must_login, Toast.LENGTH_SHORT).show();
			return;
		}
		// Matching user keys mean the user's own comment, which gets Delete and Edit. Anyone
		// else's comment gets Report.
		if (item.getUserKey().equals(user.getUserKey())) {
			dialog = new ActionDialog(context).addItem("Delete", R.drawable.btn_dialog_custom_top, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Delete only informs the listener; this adapter does not remove the row from
					// items itself.
					listener.onDelete(user.getUserKey(), item.getId(), number);
				}
			}).addItem("Edit", R.drawable.btn_dialog_custom_bottom, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The number passed is the offset-adjusted one, so in the reply form the edit
					// screen sees replies counted from 1.
					context.startActivity(new Intent(context, EditCommentActivity.class)
							.putExtra("entity", item).putExtra("position", number));
				}
			});
		} else {
			dialog = new ActionDialog(context).addItem("Report", R.drawable.btn_dialog_custom, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The field now holds the report dialog, so release closes it rather than the
					// menu that was just dismissed.
					dialog = new ReportDialog(context, R.layout.layout_report, new ReportDialog.OnReasonSelectedListener() {
						@Override
						public void onReasonSelected(int which) {
							// which is the reason the report dialog hands back, passed on as the
							// report reason.
							listener.onReport(user.getUserKey(), which, item.getId());
						}
					});
					dialog.setTitle("Report this comment:");
					dialog.show();
				}
			});
		}
		dialog.show();
	}
}
