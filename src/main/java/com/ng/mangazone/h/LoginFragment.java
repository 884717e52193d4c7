/*
 * Shows the login layout. The login button posts the e-mail and password as the "login" form; an
 * answer that JsonParser turns into a UserInfo makes that user the session user, toasts and
 * finishes the host activity. The register and forgot links ask the host for another form through
 * changeType. GoogleSignIn is bound to the Google button with this fragment, and a sign-up result
 * comes back through onActivityResult, which signs in the user UserSession already holds.
 */
package com.ng.mangazone.h;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.ng.mangazone.R;
import com.ng.mangazone.activity.EmailOperActivity;
import com.ng.mangazone.c.GoogleSignIn;
import com.ng.mangazone.google.GoogleLoginButton;
import com.ng.mangazone.model.UserInfo;
import com.ng.mangazone.save.UserSession;
import com.ng.mangazone.util.JsonParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The login form: e-mail and password on default/login, or Google; links to the register and
 * forgotten-password forms. A sign-in closes the screen.
 */
public class LoginFragment extends EmailFormFragment {

	/**
	 * Stores type in the fragment's arguments under "type", where Android keeps it across the
	 * fragment being recreated.
	 */
	public static LoginFragment newInstance(int type) {
		LoginFragment fragment = new LoginFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	@Override
	public void onViewCreated(final View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		root.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(text(root, R.id.edt_email), text(root, R.id.edt_password));
			}
		});
		root.findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeType(EmailOperActivity.TYPE_REGISTER);
			}
		});
		root.findViewById(R.id.tv_forget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeType(EmailOperActivity.TYPE_FORGET);
			}
		});
		// Given this fragment, whose onActivityResult handles GoogleSignIn.REQUEST_SIGN_UP; the
		// object is not kept in a field here.
		new GoogleSignIn(this, (GoogleLoginButton) root.findViewById(R.id.btn_google_login));
	}

	private void login(String email, String password) {
		if (!filledIn(email, password)) {
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		form.put("email", email);
		form.put("password", password);
		post("login", form, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject answer) {
				UserInfo info = JsonParser.parseUserInfo(answer.toString());
				// A null parse toasts account_request_failed and leaves the form open for another
				// try.
				if (info == null) {
					toast(getString(R.string.account_request_failed));
				} else {
					signedIn(info);
				}
			}
		});
	}

	/**
	 * Must run while the fragment is attached: getActivity() is used for the session and then
	 * finished.
	 */
	public void signedIn(UserInfo info) {
		UserSession.signIn(getActivity(), info);
		toast(getString(R.string.login_success));
		getActivity().finish();
	}

	/**
	 * SignUpActivity answers 1 once the account has its name: the user it stored is signed in, and
	 * the session moves to it as after any sign-in.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a result other than 1, leaves the screen open.
		if (requestCode == GoogleSignIn.REQUEST_SIGN_UP && resultCode == 1) {
			UserSession.signIn(getActivity(), UserSession.getCurrentUser());
			GoogleSignIn.rememberLoginType(getActivity());
			getActivity().finish();
		}
	}
}
