/*
 * Tests the comment list of manga 1 against the stub server. Each test signs in, opens the screen
 * and waits for the first comments, then drives the rows, dialogs and popups. It checks the list
 * and the stub store: the count of entries, the reports and the scheme of each request. The store
 * starts with four entries, of which two are top-level comments. The list pages four comments at a
 * time. In the ListView adapter, position 0 is the pull header, so position 1 is the first
 * comment.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ng.mangazone.R;
import com.ng.mangazone.entity.CommentEntity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubRule;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	/**
	 * The two top-level comments of the fixture; the newest-first order lists WAITING before
	 * FIGHT.
	 */
	static final String FIGHT = "The second fight is the best part.";
	static final String WAITING = "Waiting for the next chapter.";

	@Rule
	public StubRule stub = new StubRule();

	private CommentActivity screen;

	/** Dragon Road's comments for the member userKey (null: a guest). */
	private void open(String userKey) throws Exception {
		EditCommentActivityTest.signIn(userKey);
		// These extras tell the screen which object's comments to load.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("obj_id", "1").putExtra("type", 1);
		screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		// The wait ends only once at least one comment is listed, so every test starts with the
		// first page in place.
		StubRule.await(() -> !shown().isEmpty());
	}

	private ListView list() {
		return ((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	/** The texts of the listed comments, header and footer left out. */
	private List<String> shown() {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list().getAdapter();
		// A null adapter gives an empty list. Rows that are not a CommentEntity, such as the
		// header and footer, are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof CommentEntity) {
				texts.add(((CommentEntity) adapter.getItem(i)).getContent());
			}
		}
		return texts;
	}

	/** Taps the menu of the listed comment at index and then its menu row. */
	static void menu(ListView list, int position, int row) {
		// getView builds a new row for that position and taps its menu icon. Child 0 of the
		// dialog's content holds the menu rows in order. What row means depends on the entries
		// that comment offers: below, 0 deletes your own comment or reports another's, and 1
		// edits.
		list.getAdapter().getView(position, null, list).findViewById(R.id.iv_oper).performClick();
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(row).performClick();
	}

	/**
	 * Submitting reads whatever the input holds, so an empty string tests the empty-comment check.
	 */
	private void write(String text) {
		((EditText) screen.findViewById(R.id.edt_comment_content)).setText(text);
		screen.findViewById(R.id.iv_comment_submit).performClick();
	}

	private void sort(int option) {
		// The order choice lives in a popup opened by this button; option is the id of a row in
		// that popup's content.
		screen.findViewById(R.id.btn_details_download).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
	}

	@Test
	public void aWrittenCommentIsListedFirstInNewOrder() throws Exception {
		open("u-alice");
		assertEquals(Arrays.asList(WAITING, FIGHT), shown());
		// The store held ids up to 4, so the new comment gets id 5. The thread opened from
		// position 1 carries pid 5.
		write("Great art!");
		StubRule.await(() -> shown().size() == 3);
		assertEquals("Great art!", shown().get(0));
		// A successful send clears the input.
		assertEquals("", ((EditText) screen.findViewById(R.id.edt_comment_content)).getText().toString());
		list().performItemClick(null, 1, 0);
		Intent thread = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CommentReplyActivity.class.getName() + " 5", thread.getComponent().getClassName() + " " + thread.getStringExtra("pid"));

		// Hot order puts FIGHT first and moves the new comment above WAITING. Switching back to
		// newest first restores the original order.
		sort(R.id.tv_hot);
		StubRule.await(() -> shown().get(0).equals(FIGHT));
		assertEquals(Arrays.asList(FIGHT, "Great art!", WAITING), shown());
		sort(R.id.tv_new);
		StubRule.await(() -> shown().get(0).equals("Great art!"));
		assertEquals(Arrays.asList("Great art!", WAITING, FIGHT), shown());
		assertEquals("https", stub.server.schemes.get("/v2/api/manga/comment"));
	}

	@Test
	public void theNextPageComesWhenTheListStopsAtItsEnd() throws Exception {
		// Ids 5 to 8 make six top-level comments, more than the first page of four holds.
		for (int id = 5; id <= 8; id++) {
			stub.server.store.comments.put(new JSONObject().put("id", id).put("manga", 1).put("user", "u-bob").put("text", "Page " + id));
		}
		open("u-alice");
		assertEquals(4, shown().size());
		// The list is moved to its last row and the looper is idled so layout runs. The idle
		// scroll state is then fed straight to the listener the screen installed, which is what
		// loads the next page.
		list().setSelection(list().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list()).getOnScrollListener().onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		StubRule.await(() -> shown().size() == 6);
		// Newest first, so page two adds only the two oldest comments.
		assertEquals(Arrays.asList("Page 8", "Page 7", "Page 6", "Page 5", WAITING, FIGHT), shown());
	}

	@Test
	public void aGuestWhoWritesIsSentToTheLoginScreen() throws Exception {
		open(null);
		write("Great art!");
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EmailOperActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(screen.getString(R.string.comment_must_login), ShadowToast.getTextOfLatestToast());
		// Still four entries: a guest's comment never reaches the server.
		assertEquals(4, stub.server.store.comments.length());
	}

	@Test
	public void anEmptyCommentIsNotSent() throws Exception {
		open("u-alice");
		write("");
		assertEquals(screen.getString(R.string.comment_must_isnull), ShadowToast.getTextOfLatestToast());
		// No dialog is left showing after the empty send.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(4, stub.server.store.comments.length());
	}

	@Test
	public void deleteRemovesTheCommentAndItsReplies() throws Exception {
		open("u-alice");
		// Position 2 is FIGHT. The store drops from 4 to 2 entries because the comment and its one
		// reply both go.
		menu(list(), 2, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StubRule.await(() -> shown().size() == 1);
		assertEquals(Arrays.asList(WAITING), shown());
		assertEquals(2, stub.server.store.comments.length());
		assertEquals("https", stub.server.schemes.get("/v2/api/manga/commentDel"));
	}

	@Test
	public void anEditedCommentShowsItsNewTextInTheList() throws Exception {
		open("u-alice");
		menu(list(), 2, 1);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The position extra counts comments only, so adapter position 2 becomes 1.
		assertEquals(1, next.getIntExtra("position", -1));
		EditCommentActivityTest.update(next, "Edited!");
		// ListView children are only the rows on screen, so the adapter position is offset by the
		// first visible one.
		StubRule.await(() -> "Edited!".equals(((TextView) list().getChildAt(2 - list().getFirstVisiblePosition()).findViewById(R.id.tv_comment_content)).getText().toString()));
	}

	@Test
	public void aReportReachesTheServer() throws Exception {
		open("u-alice");
		menu(list(), 1, 0);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_report_reasons)).getChildAt(2).performClick();
		final JSONObject waiting = stub.server.store.comments.getJSONObject(1);
		StubRule.await(() -> waiting.has("reports"));
		assertEquals("{\"user\":\"u-alice\",\"reason\":2}", waiting.getJSONArray("reports").get(0).toString());
		StubRule.await(() -> "Succeded!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown().contains(WAITING));
		assertEquals("https", stub.server.schemes.get("/v2/api/manga/commentReport"));
	}

	@Test
	public void theUsersOwnCommentListIsAskedForOverHttps() throws Exception {
		open("u-alice");
		// A second screen opened with comment_type and no object id; only the scheme of its list
		// request is checked.
		Robolectric.buildActivity(CommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("comment_type", 1)).setup();
		StubRule.await(() -> "https".equals(stub.server.schemes.get("/v2/api/manga/commentList")));
	}

	@Test
	public void hotOrderIsKeptForTheNextPageAndARefresh() throws Exception {
		for (int id = 5; id <= 8; id++) {
			stub.server.store.comments.put(new JSONObject().put("id", id).put("manga", 1).put("user", "u-bob").put("text", "Page " + id));
		}
		open("u-alice");
		// Hot order must carry over to page two. After a refresh the list is replaced by the first
		// four in that order, not appended to.
		sort(R.id.tv_hot);
		StubRule.await(() -> shown().get(0).equals(FIGHT));
		list().setSelection(list().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list()).getOnScrollListener().onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		StubRule.await(() -> shown().size() == 6);
		assertEquals(Arrays.asList(FIGHT, "Page 8", "Page 7", "Page 6", "Page 5", WAITING), shown());

		((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView)).setRefreshing();
		// The refresh ends with exactly one page, four comments, listed.
		StubRule.await(() -> shown().size() == 4);
		assertEquals(Arrays.asList(FIGHT, "Page 8", "Page 7", "Page 6"), shown());
	}
}
