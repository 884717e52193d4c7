/*
 * Holds what the account forms share. A subclass reads its fields with text, checks them with
 * filledIn, then calls post with a path and form map. post shows one reused loading dialog and
 * sends a Volley POST built from the API base, the path and QueryBuilder.build(null). The JSON
 * answer goes to onAnswer only when its code is 0; otherwise the user gets a toast. Each request
 * is tagged with the fragment, so onDestroy cancels its pending answers and closes the dialog.
 */
package com.ng.mangazone.h;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ng.mangazone.R;
import com.ng.mangazone.base.BaseFragmentActivity;
import com.ng.mangazone.j.OnTypeChangeListener;
import com.ng.mangazone.net.QueryBuilder;
import com.ng.mangazone.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * What EmailOperActivity's forms share: asking the activity for another form, and posting the form
 * to https://api.comics.example/v2/api/default/&lt;path&gt;. An answer whose code is not 0 shows its
 * message.
 */
public abstract class EmailFormFragment extends Fragment {

	static final String API = "https://api.comics.example/v2/api/default/";

	private OnTypeChangeListener onTypeChangeListener;
	private LoadingDialog loadingDialog;

	public void setOnTypeChangeListener(OnTypeChangeListener listener) {
		onTypeChangeListener = listener;
	}

	/**
	 * Does nothing when no listener was set.
	 */
	protected void changeType(int type) {
		if (onTypeChangeListener != null) {
			onTypeChangeListener.onTypeChanged(type);
		}
	}

	protected static String text(View root, int id) {
		// The view with this id must be an EditText; trimming makes text that is only spaces count
		// as empty in filledIn.
		return ((EditText) root.findViewById(id)).getText().toString().trim();
	}

	/** False, with a message, when one of the texts is empty. */
	protected boolean filledIn(String... texts) {
		// Stops at the first empty text, so only one toast shows; called with no texts, it returns
		// true.
		for (String text : texts) {
			if (TextUtils.isEmpty(text)) {
				toast(getString(R.string.account_fill_in));
				return false;
			}
		}
		return true;
	}

	public void toast(String message) {
		Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	/** Posts the form; onAnswer gets an answer whose code is 0. */
	public void post(String path, final Map<String, String> form, final Response.Listener<JSONObject> onAnswer) {
		// Created on the first post and reused for later ones.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			loadingDialog.setMessage(getString(R.string.account_requesting));
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.show();
		StringRequest request = new StringRequest(Request.Method.POST, API + path + QueryBuilder.build(null),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Dismissed before the answer is handled, on both the success and failure
						// paths.
						loadingDialog.dismiss();
						try {
							JSONObject answer = new JSONObject(response);
							// A missing code defaults to -1 and counts as failure:
							// {"code":3,"message":"x"} shows the toast x, and {"code":0} goes to
							// onAnswer.
							if (answer.optInt("code", -1) == 0) {
								onAnswer.onResponse(answer);
							} else {
								toast(answer.optString("message", getString(R.string.account_request_failed)));
							}
						} catch (JSONException e) {
							// A body that is not JSON gets the generic failure toast.
							toast(getString(R.string.account_request_failed));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
						toast(getString(R.string.account_request_failed));
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley sends these entries as the POST body's form parameters.
				return form;
			}
		};
		// The tag is what onDestroy's cancelAll(this) matches.
		request.setTag(this);
		((BaseFragmentActivity) getActivity()).requestQueue.add(request);
	}

	/** A form that leaves drops its answer. */
	@Override
	public void onDestroy() {
		((BaseFragmentActivity) getActivity()).requestQueue.cancelAll(this);
		// Still null when this fragment never posted.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
