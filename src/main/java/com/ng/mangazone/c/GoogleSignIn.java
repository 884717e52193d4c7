/*
 * Drives one Google sign-in, from the button tap to the server's answer. The constructor wires the
 * button and this listener, and all later work happens in the onConnected callback.
 */
package com.ng.mangazone.c;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import com.google.android.gms.plus.model.people.Person;
import com.ng.mangazone.R;
import com.ng.mangazone.activity.SignUpActivity;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.google.GoogleConnectListener;
import com.ng.mangazone.google.GoogleLoginButton;
import com.ng.mangazone.h.LoginFragment;
import com.ng.mangazone.model.UserInfo;
import com.ng.mangazone.util.JsonParser;
import com.ng.mangazone.util.UserManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The Google sign-in path of the login form; MangaApp.getLoginClass() names it for the stored login
 * type "google", getLoginClassByType() for its sns_type 3. The button connects; the Google account
 * then signs in on default/sign, and one that has no user name yet (status 1) goes on to
 * SignUpActivity to choose it.
 */
public class GoogleSignIn implements GoogleConnectListener {

	public static final String LOGIN_TYPE = "google";
	public static final String SNS_TYPE = "3";
	public static final int REQUEST_SIGN_UP = 1;

	private final LoginFragment fragment;

	/**
	 * Sets up the listener and the API client for the fragment's activity at construction, so a
	 * tap only has to call signIn().
	 */
	public GoogleSignIn(LoginFragment fragment, final GoogleLoginButton button) {
		this.fragment = fragment;
		button.setGoogleConnectListener(this);
		button.initApiClient(fragment.getActivity());
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button.signIn();
			}
		});
	}

	/**
	 * Writes the type both to UserManager and to the static MangaApp.loginType, so the two agree.
	 */
	public static void rememberLoginType(Context context) {
		UserManager.getInstance(context).setLoginType(LOGIN_TYPE);
		MangaApp.loginType = LOGIN_TYPE;
	}

	@Override
	public void onConnected(final Person person) {
		// A connection that yields no profile ends here with the request-failed toast, and nothing
		// is posted.
		if (person == null) {
			fragment.toast(fragment.getString(R.string.account_request_failed));
			return;
		}
		// The form is final so the answer callback can reuse its sns_id for the sign-up intent.
		final Map<String, String> form = new HashMap<String, String>();
		form.put("sns_id", person.getId());
		form.put("sns_type", SNS_TYPE);
		fragment.post("sign", form, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject answer) {
				UserInfo info = JsonParser.parseUserInfo(answer.toString());
				if (info == null) {
					fragment.toast(fragment.getString(R.string.account_request_failed));
				} else if (info.getStatus() == 0) {
					rememberLoginType(fragment.getActivity());
					fragment.signedIn(info);
				} else {
					Intent intent = new Intent(fragment.getActivity(), SignUpActivity.class);
					intent.putExtra("sns_id", form.get("sns_id"));
					intent.putExtra("sns_type", SNS_TYPE);
					intent.putExtra("user_key", info.getUserKey());
					intent.putExtra("sns_username", person.getDisplayName());
					fragment.startActivityForResult(intent, REQUEST_SIGN_UP);
				}
			}
		});
	}

	@Override
	public void onConnectionSuspended() {
	}
}
