/*
 * Shows the forgotten-password layout and wires its two taps: send reads the e-mail field and
 * posts it as the "forgetPassword" form through the inherited post, and the login link asks the
 * host for the login form through changeType. Only an answer to the post moves the host back to
 * login.
 */
package com.ng.mangazone.h;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.ng.mangazone.R;
import com.ng.mangazone.activity.EmailOperActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The forgotten-password form: default/forgetPassword mails the account's e-mail a new password,
 * then the login form.
 */
public class ForgetFragment extends EmailFormFragment {

	public static ForgetFragment newInstance() {
		return new ForgetFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_forget, container, false);
	}

	@Override
	public void onViewCreated(final View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		root.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(text(root, R.id.edt_email));
			}
		});
		root.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeType(EmailOperActivity.TYPE_LOGIN);
			}
		});
	}

	private void send(String email) {
		// When filledIn rejects the e-mail, nothing is posted and the form stays as it is.
		if (!filledIn(email)) {
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		form.put("email", email);
		post("forgetPassword", form, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject answer) {
				// The toast and the switch to login run in the answer, not at tap time, so the
				// form stays on screen while the request is pending.
				toast(getString(R.string.forget_sent));
				changeType(EmailOperActivity.TYPE_LOGIN);
			}
		});
	}
}
