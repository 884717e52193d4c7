/*
 * Shows the register layout. The register button posts the e-mail and password as the "register"
 * form through the inherited post, and an answer toasts register_success and moves the host to the
 * login form through changeType. The login link switches there at once, with no request.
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
 * The register form: e-mail and password on default/register, then the login form.
 */
public class RegisterFragment extends EmailFormFragment {

	public static RegisterFragment newInstance() {
		return new RegisterFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register, container, false);
	}

	@Override
	public void onViewCreated(final View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		root.findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register(text(root, R.id.edt_email), text(root, R.id.edt_password));
			}
		});
		root.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeType(EmailOperActivity.TYPE_LOGIN);
			}
		});
	}

	private void register(String email, String password) {
		// Nothing is posted unless filledIn accepts both fields.
		if (!filledIn(email, password)) {
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		form.put("email", email);
		form.put("password", password);
		post("register", form, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject answer) {
				// No session is started here; the user is sent to the login form instead.
				toast(getString(R.string.register_success));
				changeType(EmailOperActivity.TYPE_LOGIN);
			}
		});
	}
}
