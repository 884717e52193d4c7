/*
 * Lists the user's messages in three tabs that share one RecyclerView: notifications, comment
 * replies and likes. onCreate reads each tab's unread count from the launching bundle, labels the
 * tab with it and wires the tab clicks. showTab marks the chosen tab selected, installs a fresh
 * empty adapter for that kind of message and requests its list from ChapterRequest, filling that
 * adapter on success. Errors from any of the three requests are shown as toasts through the shared
 * Listener base.
 */
package com.ng.mangazone.activity.notification;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.johnny.http.exception.HttpException;
import com.ng.mangazone.R;
import com.ng.mangazone.adapter.notification.CommentAdapter;
import com.ng.mangazone.adapter.notification.LikeAdapter;
import com.ng.mangazone.adapter.notification.NotificationAdapter;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.bean.notification.GetCommentMessage;
import com.ng.mangazone.bean.notification.GetLikeMessageBean;
import com.ng.mangazone.bean.notification.NotificationBean;
import com.ng.mangazone.request.ChapterRequest;
import com.ng.mangazone.request.callback.MHRCallbackListener;

import java.util.ArrayList;

/**
 * The user's messages in three tabs, notifications first: notifications, replies to their
 * comments, likes of their comments; each tab names its unread count as the account tab sent it
 * (bundle notification_unread_count_bundle). Listing a tab's messages marks them read.
 */
public class NotificationActivity extends BaseActivity {

	private RecyclerView listView;
	private TextView[] tabViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		setHeadTitleRes(R.string.notification);
		listView = (RecyclerView) findViewById(R.id.rv_messages);
		listView.setLayoutManager(new LinearLayoutManager(this));
		Bundle counts = getIntent().getBundleExtra("notification_unread_count_bundle");
		// A missing bundle becomes an empty one, so each count lookup below reads 0 instead of
		// failing on null.
		if (counts == null) {
			counts = new Bundle();
		}
		tabViews = new TextView[] { (TextView) findViewById(R.id.tv_tab_notification),
				(TextView) findViewById(R.id.tv_tab_comment), (TextView) findViewById(R.id.tv_tab_like) };
		int[] names = { R.string.notification, R.string.comments, R.string.likes };
		// Same order as tabViews and names: index 0 notifications, 1 comments, 2 likes.
		String[] keys = { "notification_unread_count", "comment_unread_count", "like_unread_count" };
		for (int i = 0; i < tabViews.length; i++) {
			int unread = counts.getInt(keys[i]);
			// A positive count is appended, so 3 unread gives the tab's name followed by " (3)";
			// zero or a missing key shows the bare name.
			tabViews[i].setText(unread > 0 ? getString(names[i]) + " (" + unread + ")" : getString(names[i]));
			final int tab = i;
			tabViews[i].setOnClickListener(v -> showTab(tab));
		}
		showTab(0);
	}

	private void showTab(int tab) {
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == tab);
		}
		// Any index other than 0 or 1 falls through to the likes branch.
		if (tab == 0) {
			// The adapter is set before the request, so the list empties at once and each response
			// fills only the adapter it was made for; a late reply for a tab the user has left
			// updates an adapter no longer on screen.
			final NotificationAdapter adapter = new NotificationAdapter(this, new ArrayList<NotificationBean.NotificationDto>());
			listView.setAdapter(adapter);
			ChapterRequest.getNotifications(new Listener<NotificationBean>() {
				@Override
				public void onSuccess(NotificationBean data) {
					adapter.setNotifications(data.getNotifications());
				}
			});
		} else if (tab == 1) {
			final CommentAdapter adapter = new CommentAdapter(this, new ArrayList<GetCommentMessage.Message>());
			listView.setAdapter(adapter);
			ChapterRequest.getCommentMessages(new Listener<GetCommentMessage>() {
				@Override
				public void onSuccess(GetCommentMessage data) {
					adapter.setMessages(data.getMessages());
				}
			});
		} else {
			final LikeAdapter adapter = new LikeAdapter(this, new ArrayList<GetLikeMessageBean.Message>());
			listView.setAdapter(adapter);
			ChapterRequest.getLikeMessages(new Listener<GetLikeMessageBean>() {
				@Override
				public void onSuccess(GetLikeMessageBean data) {
					adapter.setMessages(data.getMessages());
				}
			});
		}
	}

	/** A tab's request: an error is shown as a toast. */
	private abstract class Listener<T> extends MHRCallbackListener<T> {

		@Override
		public void onCustomException(String code, String msg) {
			Toast.makeText(NotificationActivity.this, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(HttpException e) {
			Toast.makeText(NotificationActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
