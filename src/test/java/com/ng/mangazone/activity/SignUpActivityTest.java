/*
 * Robolectric tests of the sign-up screen. Before each test, any stored user data is cleared and
 * the screen is built from an intent carrying social-login extras, whose username fills the name
 * field. signUp types a name and taps the button. assertRefused reads the latest toast at once, so
 * those refusals must come before any request. The second test goes to the stub server for a taken
 * name, then a free one, and checks what the server stored.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ng.mangazone.R;
import com.ng.mangazone.save.UserSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubRule;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

	@Rule
	public StubRule stub = new StubRule();

	private SignUpActivity screen;

	@Before
	public void open() {
		// Each test starts with no saved user.
		UserSession.clearUserData();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class)
				.putExtra("sns_id", "g-7").putExtra("sns_type", "3").putExtra("user_key", "")
				.putExtra("sns_username", "Gina");
		screen = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
	}

	private void signUp(String name) {
		((EditText) screen.findViewById(R.id.edt_signup_username)).setText(name);
		screen.findViewById(R.id.btn_signup).performClick();
	}

	private void assertRefused(String name, int message) {
		signUp(name);
		assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theNameRulesRefuseEmptyShortLongAndOddNames() {
		assertEquals("Gina", ((EditText) screen.findViewById(R.id.edt_signup_username)).getText().toString());
		// The names tried are empty, three characters, 31 characters, and one with a space and
		// '!'. Each gets its own message.
		assertRefused("", R.string.username_not_null);
		assertRefused("Gin", R.string.username_must_min);
		assertRefused("G234567890123456789012345678901", R.string.username_must_max);
		assertRefused("Gina B!", R.string.username_must_rule);
	}

	@Test
	public void aTakenNameShowsItsMessageAndAFreeOneSignsUp() throws Exception {
		signUp("alice");
		// The stub server holds alice as taken, and the screen must stay open after that refusal.
		StubRule.await(() -> screen.getString(R.string.sign_up_failure_username_exist).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		signUp("Gina_7");
		StubRule.await(() -> screen.isFinishing());
		// A successful sign-up finishes the screen with result code 1, and the new user is looked
		// up by the key the session now holds.
		assertEquals(1, shadowOf(screen).getResultCode());
		JSONObject user = stub.server.store.users.get(UserSession.getCurrentUser().getUserKey());
		assertEquals("Gina_7", user.getString("name"));
		// The server stores the social identity as type and id joined by a colon, here 3 and g-7
		// from the intent.
		assertEquals("3:g-7", user.getString("sns"));
		assertEquals("https", stub.server.schemes.get("/v2/api/default/sign"));
	}
}
