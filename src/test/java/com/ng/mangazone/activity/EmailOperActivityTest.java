/*
 * Robolectric tests of the email account screen, whose KEY_TYPE extra picks the login, register or
 * update form, run against the stub server's user store. Helpers fill the email and password
 * fields, click a button and run the main looper, then wait for a toast or for the screen to
 * finish, since server replies arrive asynchronously. Each test starts signed out and checks both
 * the screen and the stub store. The tests cover registering, logging in, taken emails, wrong
 * passwords, password mails, email changes and Google sign-in for new and already named accounts.
 */
package com.ng.mangazone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;
import com.ng.mangazone.R;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.c.GoogleSignIn;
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
public class EmailOperActivityTest {

	@Rule
	public StubRule stub = new StubRule();

	private EmailOperActivity screen;

	@Before
	public void signedOut() {
		// Clearing the session first keeps a login from one test out of the next.
		UserSession.clearUserData();
	}

	private void open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailOperActivity.class)
				.putExtra(EmailOperActivity.KEY_TYPE, type);
		screen = Robolectric.buildActivity(EmailOperActivity.class, intent).setup().get();
	}

	private void fill(String email, String password) {
		((EditText) screen.findViewById(R.id.edt_email)).setText(email);
		// A null password leaves that field untouched, as the forgot-password test needs.
		if (password != null) {
			((EditText) screen.findViewById(R.id.edt_password)).setText(password);
		}
	}

	private void tap(int id) {
		screen.findViewById(id).performClick();
		// Idling runs work the click posted to the main thread, such as a form switch, before the
		// test looks for views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void awaitToast(final String text) throws Exception {
		// Polls until the toast appears, then idles again so UI work posted with it has run.
		StubRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private JSONObject stubUser(String field, String value) {
		// Linear scan over the stub's users, returning null when none has that field equal to
		// value.
		for (JSONObject user : stub.server.store.users.values()) {
			if (value.equals(user.optString(field))) {
				return user;
			}
		}
		return null;
	}

	private void logIn(String email, String password) throws Exception {
		fill(email, password);
		tap(R.id.btn_login);
		StubRule.await(() -> screen.isFinishing());
	}

	@Test
	public void registerThenLogInWithTheSameEmailAndPassword() throws Exception {
		open(EmailOperActivity.TYPE_LOGIN);
		tap(R.id.tv_register);
		fill("new@mail.example", "secret-1");
		tap(R.id.btn_register);
		awaitToast(screen.getString(R.string.register_success));
		// After registering, the login button is back on screen.
		assertNotNull(screen.findViewById(R.id.btn_login));

		logIn("new@mail.example", "secret-1");
		JSONObject user = stubUser("email", "new@mail.example");
		// The session must hold the stub user's key and id with identity 1, and the first
		// broadcast must be ACTION_LOGIN; both requests go over https.
		assertEquals(user.getString("key"), UserSession.getCurrentUser().getUserKey());
		assertEquals(user.getInt("id"), UserSession.getUserId());
		assertEquals(1, UserSession.getIdentity());
		assertEquals(UserSession.ACTION_LOGIN, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		assertEquals("https", stub.server.schemes.get("/v2/api/default/register"));
		assertEquals("https", stub.server.schemes.get("/v2/api/default/login"));
	}

	@Test
	public void aTakenEmailIsNotRegisteredAgain() throws Exception {
		open(EmailOperActivity.TYPE_REGISTER);
		// This address differs only in case from the one other tests log in with, yet it counts as
		// taken, and the stub keeps its 3 users.
		fill("Alice@mail.example", "other");
		tap(R.id.btn_register);
		awaitToast("This e-mail is already registered");
		assertNotNull(screen.findViewById(R.id.btn_register));
		assertEquals(3, stub.server.store.users.size());
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		open(EmailOperActivity.TYPE_LOGIN);
		fill("alice@mail.example", "");
		tap(R.id.btn_login);
		// An empty password is caught on the device with the fill-in toast, so this is checked at
		// once with no wait.
		assertEquals(screen.getString(R.string.account_fill_in), ShadowToast.getTextOfLatestToast());

		fill("alice@mail.example", "wrong");
		tap(R.id.btn_login);
		awaitToast("Wrong password");
		assertFalse(screen.isFinishing());
		// The failed login leaves the user id at -1.
		assertEquals(-1, UserSession.getUserId());
	}

	@Test
	public void aForgottenPasswordIsMailedToAKnownEmailOnly() throws Exception {
		open(EmailOperActivity.TYPE_LOGIN);
		tap(R.id.tv_forget);
		fill("nobody@mail.example", null);
		tap(R.id.btn_send);
		awaitToast("No account has this e-mail");

		fill("alice@mail.example", null);
		tap(R.id.btn_send);
		awaitToast(screen.getString(R.string.forget_sent));
		assertNotNull(screen.findViewById(R.id.btn_login));
		// Only the known address gets a mail, which the stub counts as password_mails 1.
		assertEquals(1, stub.server.store.users.get("u-alice").getInt("password_mails"));
	}

	@Test
	public void updateEmailChangesTheSignedInAccount() throws Exception {
		open(EmailOperActivity.TYPE_LOGIN);
		// Changing the email needs a signed-in account, so the login form is used first.
		logIn("alice@mail.example", "alice-pass");

		open(EmailOperActivity.TYPE_UPDATE);
		fill("bob@mail.example", "alice-pass");
		tap(R.id.btn_update);
		awaitToast("This e-mail is already registered");

		fill("alice@new.example", "alice-pass");
		tap(R.id.btn_update);
		awaitToast(screen.getString(R.string.update_email_success));
		assertEquals("alice@new.example", stub.server.store.users.get("u-alice").getString("email"));
		assertTrue(screen.isFinishing());
	}

	private static Person person(final String id, final String name) {
		// Supplies only the id and display name, the two values these tests compare against.
		return new Person() {
			public String getId() {
				return id;
			}

			public String getDisplayName() {
				return name;
			}
		};
	}

	@Test
	public void aNewGoogleAccountGoesOnToChooseItsName() throws Exception {
		open(EmailOperActivity.TYPE_LOGIN);
		tap(R.id.btn_google_login);
		// With no sign-in queued, the Google button opens nothing and the screen stays.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());

		GoogleApiClient.setNextSignIn(person("g-7", "Gina"));
		tap(R.id.btn_google_login);
		StubRule.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent signUp = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
		assertEquals("g-7", signUp.getStringExtra("sns_id"));
		assertEquals("3", signUp.getStringExtra("sns_type"));
		// The sign-up intent carries the Google id, type "3", the key of the stub user now linked
		// as "3:g-7", and the display name.
		assertEquals(stubUser("sns", "3:g-7").getString("key"), signUp.getStringExtra("user_key"));
		assertEquals("Gina", signUp.getStringExtra("sns_username"));

		// A result code of 1 from sign-up finishes the screen and leaves GoogleSignIn as the login
		// class.
		shadowOf(screen).receiveResult(signUp, 1, null);
		assertTrue(screen.isFinishing());
		assertEquals(GoogleSignIn.class, MangaApp.getLoginClass());
	}

	@Test
	public void aNamedGoogleAccountSignsInAtOnce() throws Exception {
		// Linking u-bob to "3:g-bob" beforehand makes the account already named, so no sign-up
		// screen opens.
		stub.server.store.users.get("u-bob").put("sns", "3:g-bob");
		open(EmailOperActivity.TYPE_LOGIN);
		GoogleApiClient.setNextSignIn(person("g-bob", "Bob"));
		tap(R.id.btn_google_login);
		StubRule.await(() -> screen.isFinishing());
		assertEquals("u-bob", UserSession.getCurrentUser().getUserKey());
		assertEquals(GoogleSignIn.class, MangaApp.getLoginClass());
	}
}
