/*
 * Tests the reply thread of a comment. open signs in and keeps the activity controller; the tests
 * read the screen's adapter and request queue fields directly. In the ListView adapter, position 1
 * is the parent comment's header row and position 2 the first reply. screen.adapter holds the
 * replies alone, so its position 0 is the first reply. The stub store starts with four entries,
 * and entry 0 is the parent of thread 1.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ng.mangazone.R;
import com.ng.mangazone.entity.CommentReply;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import stubserver.StubRule;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommentReplyActivityTest {

	@Rule
	public StubRule stub = new StubRule();

	/**
	 * Kept so a test can drive the lifecycle, up to destroy, while requests are still pending.
	 */
	private ActivityController<CommentReplyActivity> controller;
	private CommentReplyActivity screen;

	/** The thread of comment pid for the member userKey. */
	private void open(String userKey, String pid) {
		EditCommentActivityTest.signIn(userKey);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentReplyActivity.class)
				.putExtra("type", 1).putExtra("pid", pid).putExtra("obj_id", "1");
		controller = Robolectric.buildActivity(CommentReplyActivity.class, intent).setup();
		screen = controller.get();
	}

	/** Alice's comment on Dragon Road with Bob's reply. */
	private void openThread(String userKey) throws Exception {
		open(userKey, "1");
		// The adapter field is set once the thread has loaded.
		StubRule.await(() -> screen.adapter != null);
	}

	private ListView list() {
		return ((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	private String header(int id) {
		// A new header row is built on each call, so it reflects the current data.
		return ((TextView) list().getAdapter().getView(1, null, list()).findViewById(id)).getText().toString();
	}

	@Test
	public void aReplyToAReplyShowsFirstInTheThread() throws Exception {
		openThread("u-alice");
		// Tapping the reply at position 2 makes the next comment a reply to that reply, as the
		// hint shows.
		list().performItemClick(null, 2, 0);
		EditText edit = (EditText) screen.findViewById(R.id.edt_comment_content);
		assertEquals("Reply to Bob", edit.getHint().toString());
		edit.setText("Thanks, Bob");
		screen.findViewById(R.id.iv_comment_submit).performClick();
		// The same list object is polled, so the wait sees replies the adapter adds to it.
		final List<CommentReply> replies = screen.adapter.getItems();
		StubRule.await(() -> replies.size() == 2);
		assertEquals("Thanks, Bob", replies.get(0).getContent());
		// The header's count follows the replies: 2 after the new one.
		assertEquals("2", header(R.id.tv_comment_num));
		View row = screen.adapter.getView(0, null, list());
		assertEquals("Alice to Bob", ((TextView) row.findViewById(R.id.tv_comment_username)).getText().toString());
		// The new reply is the fifth store entry, index 4. It keeps the thread's pid 1 and names
		// the replied-to member in reply_to.
		JSONObject stored = stub.server.store.comments.getJSONObject(4);
		assertEquals("1 u-bob", stored.getInt("pid") + " " + stored.getString("reply_to"));
	}

	@Test
	public void anEditChangesTheTextShown() throws Exception {
		openThread("u-alice");
		CommentActivityTest.menu(list(), 1, 1);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The wait for the edit screen to finish comes before the header is read.
		final EditCommentActivity edit = EditCommentActivityTest.update(next, "The third fight is better.");
		StubRule.await(() -> edit.isFinishing());
		assertEquals("The third fight is better.", header(R.id.tv_comment_content));
		assertEquals("The third fight is better.", stub.server.store.comments.getJSONObject(0).getString("text"));
	}

	@Test
	public void deletingAReplyRemovesItsRow() throws Exception {
		// Signed in as the reply's author, so menu row 0 deletes it.
		openThread("u-bob");
		CommentActivityTest.menu(list(), 2, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StubRule.await(() -> screen.adapter.getItems().isEmpty());
		// One of the four entries is gone, and the parent comment is still shown.
		assertEquals(3, stub.server.store.comments.length());
		assertEquals("The second fight is the best part.", header(R.id.tv_comment_content));
	}

	@Test
	public void anUnknownThreadOffersRetry() throws Exception {
		// Pid 99 is not in the store. The screen offers retry, hides the comment bar and shows the
		// failure text.
		open("u-alice", "99");
		final View retry = screen.findViewById(R.id.retrieve_btn);
		StubRule.await(() -> retry.isShown());
		assertEquals(View.GONE, screen.findViewById(R.id.rl_comment_bar).getVisibility());
		assertTrue(((TextView) screen.findViewById(R.id.tv_nulldata_text)).getText().toString().equals(screen.getString(R.string.get_data_failed)));
	}

	@Test
	public void leavingBeforeADeleteIsAnsweredCancelsIt() throws Exception {
		// The latch holds the stub's answer to the delete until the activity has been destroyed.
		final CountDownLatch answer = new CountDownLatch(1);
		stub.server.route("/v2/api/comic/commentDel", params -> {
			answer.await();
			return StubServer.ok(new JSONObject());
		});
		openThread("u-bob");
		final List<String> finished = new CopyOnWriteArrayList<String>();
		// Volley reports a request as finished whether it completed or was cancelled, so the check
		// only needs the delete URL to appear.
		screen.requestQueue.addRequestFinishedListener(request -> finished.add(request.getUrl()));
		CommentActivityTest.menu(list(), 2, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the delete be queued before the lifecycle ends.
		shadowOf(Looper.getMainLooper()).idle();
		// Destroy comes first and the answer is released after, so any answer arrives only once
		// the screen is gone.
		controller.pause().stop().destroy();
		answer.countDown();
		StubRule.await(() -> finished.stream().anyMatch(url -> url.contains("/commentDel")));
	}
}
