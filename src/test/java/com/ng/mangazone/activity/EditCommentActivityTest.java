/*
 * Robolectric tests of the comment edit screen against the stub server. Each test opens the screen
 * with a comment in its intent, types new text and calls the update handler. An unchanged text is
 * rejected on the device, while an edit by a different member reaches the server and is refused
 * there.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.ng.mangazone.R;
import com.ng.mangazone.entity.CommentEntity;
import com.ng.mangazone.model.UserInfo;
import com.ng.mangazone.util.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubRule;

@RunWith(RobolectricTestRunner.class)
public class EditCommentActivityTest {

	@Rule
	public StubRule stub = new StubRule();

	/** Signs in the member userKey, or makes the user a guest for null. */
	static void signIn(String userKey) {
		UserInfo user = new UserInfo();
		// A guest gets an empty key, and userType and loginStatus are both 1 for a guest and 0 for
		// a member.
		user.setUserKey(userKey == null ? "" : userKey);
		user.setUserType(userKey == null ? 1 : 0);
		user.setLoginStatus(userKey == null ? 1 : 0);
		UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
	}

	/** Opens the edit screen the intent asks for and sends the text. */
	static EditCommentActivity update(Intent intent, String text) {
		EditCommentActivity screen = Robolectric.buildActivity(EditCommentActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.et_content)).setText(text);
		// The update handler is called directly, with no view.
		screen.clickUpdate(null);
		return screen;
	}

	private EditCommentActivity edit(String text) {
		// The entity's text is the one the second test expects the stub store's first comment to
		// keep.
		CommentEntity comment = new CommentEntity("1", "1", "The second fight is the best part.", "0", "Alice", "", "0", "0");
		return update(new Intent(RuntimeEnvironment.getApplication(), EditCommentActivity.class)
				.putExtra("entity", comment).putExtra("position", 0), text);
	}

	@Test
	public void unchangedTextIsNotSent() throws Exception {
		signIn("u-alice");
		EditCommentActivity screen = edit("The second fight is the best part.");
		assertEquals("no change", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void anotherUsersCommentIsRefusedAndTheScreenStays() throws Exception {
		signIn("u-bob");
		final EditCommentActivity screen = edit("Bob's words");
		// The refusal arrives asynchronously as an "Error!" toast; the stored text stays unchanged
		// and the edit request went over https.
		StubRule.await(() -> "Error!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertEquals("The second fight is the best part.", stub.server.store.comments.getJSONObject(0).getString("text"));
		assertEquals("https", stub.server.schemes.get("/v2/api/manga/commentEdit"));
	}
}
