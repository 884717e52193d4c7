/*
 * Shows the update layout. The update button posts the current session user's key with the new
 * e-mail and password as the "updateEmail" form, and an answer toasts update_email_success and
 * finishes the host activity rather than switching forms. The forget link asks the host for the
 * forgotten-password form through changeType.
 */
package com.ng.mangazone.h;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.ng.mangazone.R;
import com.ng.mangazone.activity.EmailOperActivity;
import com.ng.mangazone.save.UserSession;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The update e-mail form: the signed-in account's new e-mail, confirmed with its password, on
 * default/updateEmail; a link to the forgotten-password form.
 */
public class UpdateFragment extends EmailFormFragment {

	public static UpdateFragment newInstance() {
		return new UpdateFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_update, container, false);
	}

	@Override
	public void onViewCreated(final View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		root.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update(text(root, R.id.edt_email), text(root, R.id.edt_password));
			}
		});
		root.findViewById(R.id.tv_forget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeType(EmailOperActivity.TYPE_FORGET);
			}
		});
	}

	private void update(String email, String password) {
		if (!filledIn(email, password)) {
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		// The key is read from UserSession.getCurrentUser() at tap time, not when the view is
		// made, so a user must be in the session by then.
		form.put("user_key", UserSession.getCurrentUser().getUserKey());
		form.put("email", email);
		form.put("password", password);
		post("updateEmail", form, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject answer) {
				toast(getString(R.string.update_email_success));
				// Unlike register and forget, success closes the screen instead of returning to
				// another form.
				getActivity().finish();
			}
		});
	}
}
