/*
 * Completes a social-login sign-up by letting the user choose a username and sending it with the
 * login's id, type and user key. The name is checked locally for length and pattern before a
 * Volley GET is sent. A successful response with status 0 saves the user, resets the app session
 * with the returned key and finishes with result code 1.
 */
package com.ng.mangazone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ng.mangazone.R;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.model.UserInfo;
import com.ng.mangazone.net.QueryBuilder;
import com.ng.mangazone.util.AppInfo;
import com.ng.mangazone.util.JsonParser;
import com.ng.mangazone.util.Logger;
import com.ng.mangazone.util.UserManager;
import com.ng.mangazone.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseActivity {
    private static final String TAG = "SignUpActivity";
    LoadingDialog loadingDialog;
    EditText usernameEdit;
    Button signUpButton;

    /**
     * Response code the server uses when the chosen username is taken.
     */
    public static final int USERNAME_EXIST_CODE = 2008;

    /**
     * The social-login values below come from the launching intent and are sent with every sign-up
     * request.
     */
    String snsUsername = "";

    String snsId = "";
    String snsType = "";
    String userKey = "";

    /**
     * Kept as a field so onDestroy can cancel the request by its tag.
     */
    public String signUpUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        readIntentExtras();
        bindViews();
        initDialog();
    }

    private void readIntentExtras() {
        snsId = getIntent().getStringExtra("sns_id");
        snsType = getIntent().getStringExtra("sns_type");
        userKey = getIntent().getStringExtra("user_key");
        snsUsername = getIntent().getStringExtra("sns_username");
    }

    private void bindViews() {
        usernameEdit = (EditText) findViewById(R.id.edt_signup_username);
        signUpButton = (Button) findViewById(R.id.btn_signup);
        usernameEdit.setText(snsUsername);
        // Accepts 4 to 30 characters that also pass AppInfo.isValidUsername. For example, "abc"
        // fails the minimum and a 31-character name fails the maximum, each with its own toast and
        // no request.
        signUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String username = usernameEdit.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.username_not_null), Toast.LENGTH_SHORT).show();
                } else if (username.length() < 4) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.username_must_min), Toast.LENGTH_SHORT).show();
                } else if (username.length() > 30) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.username_must_max), Toast.LENGTH_SHORT).show();
                } else if (!AppInfo.isValidUsername(username)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.username_must_rule), Toast.LENGTH_SHORT).show();
                } else {
                    loadingDialog.show();
                    submitSignUp(usernameEdit.getText().toString());
                }
            }
        });
        usernameEdit.addTextChangedListener(usernameTextWatcher);
    }

    /**
     * Builds the sign-up query from the intent values and the name, then queues a GET tagged with
     * the full URL. An empty name leaves user_name out of the query.
     */
    public void submitSignUp(String username) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sns_id", snsId);
        params.put("sns_type", snsType);
        params.put("user_key", userKey);
        if (!TextUtils.isEmpty(username)) {
            params.put("user_name", username);
        }
        String paramsStr = QueryBuilder.build(params);
        // the query carries the user key, so only the endpoint is logged
        Logger.d(TAG, "https://api.comics.example/v2/api/default/sign");
        signUpUrl = "https://api.comics.example/v2/api/default/sign" + paramsStr;
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, signUpUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissDialog();
                        try {
                            // Only code 0 carries user data. Code 2008 gets a specific toast, and
                            // every other code gets the generic failure toast.
                            if (response.getInt("code") == 0) {

                                UserInfo info = JsonParser.parseUserInfo(response.toString());
                                if (info != null) {
                                    // The key returned by the server replaces the one from the
                                    // intent before it is used to reset the session.
                                    userKey = info.getUserKey();
                                    // Status 0 completes sign-up and closes the screen. Status 1
                                    // only stores the user and keeps the screen open. Other
                                    // statuses do nothing.
                                    switch (info.getStatus()) {
                                        case 0:
                                            UserManager.getInstance(getApplicationContext()).saveUser(info);
                                            Toast.makeText(getApplicationContext(),
                                                    getString(R.string.sign_up_success), Toast.LENGTH_SHORT).show();
                                            View view = getWindow().peekDecorView();
                                            if (view != null) {
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                            }
                                            Logger.d("signup", "signup");
                                            ((MangaApp) getApplication()).resetUserSession(userKey);
                                            Intent intent = new Intent(getApplicationContext(),
                                                    EmailOperActivity.class);
                                            // Result code 1 tells the caller that sign-up
                                            // finished.
                                            setResult(1, intent);
                                            finish();
                                            break;
                                        case 1:
                                            UserManager.getInstance(getApplicationContext()).saveUser(info);
                                            break;
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            getString(R.string.sign_up_failure), Toast.LENGTH_SHORT).show();
                                }
                            } else if (response.getInt("code") == USERNAME_EXIST_CODE) {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.sign_up_failure_username_exist), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.sign_up_failure), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.sign_up_failure), Toast.LENGTH_SHORT).show();
                    }
                });
        request.setTag(signUpUrl);
        requestQueue.add(request);
    }

    /**
     * Guards against a dialog that was never created.
     */
    public void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Attached to the username box but empty, so typing has no side effects.
     */
    public TextWatcher usernameTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void initDialog() {
        loadingDialog = new LoadingDialog(this, 2);
        loadingDialog.setMessage(getString(R.string.sign_up_ing));
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Cancels a pending sign-up so its listener does not run after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        requestQueue.cancelAll(signUpUrl);
        super.onDestroy();
    }

}
