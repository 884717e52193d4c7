/*
 * Shows the signed-in user's avatar and nickname from the launching intent and lets them save a
 * new nickname. onCreate fills the views and wires the save button. save trims the input, refuses
 * an empty result with a toast, and otherwise sends it through ChapterRequest.updateNickname. The
 * screen closes only when the server accepts the change; server and network errors stay on screen
 * as toasts.
 */
package com.ng.mangazone.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.johnny.http.exception.HttpException;
import com.ng.mangazone.R;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.bean.account.GetUserInfoBean;
import com.ng.mangazone.configuration.AppImageLoader;
import com.ng.mangazone.request.ChapterRequest;
import com.ng.mangazone.request.callback.MHRCallbackListener;

/**
 * The signed-in user's profile, sent its avatar (headImageUrl) and nickname: the nickname can be
 * changed; the account tab shows the new one when it is back.
 */
public class EditProfileActivity extends BaseActivity {

	private EditText nicknameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		setHeadTitleRes(R.string.edit_profile);
		String headImageUrl = getIntent().getStringExtra("headImageUrl");
		ImageView headView = (ImageView) findViewById(R.id.iv_head);
		// An absent or empty address shows the bundled default head instead of asking the loader
		// to fetch nothing.
		if (TextUtils.isEmpty(headImageUrl)) {
			headView.setImageResource(R.mipmap.ic_account_default_head);
		} else {
			new AppImageLoader().displayImage(this, headImageUrl, headView);
		}
		nicknameEdit = (EditText) findViewById(R.id.et_nickname);
		// A missing nickname extra is null, which the field shows as empty.
		nicknameEdit.setText(getIntent().getStringExtra("nickname"));
		findViewById(R.id.tv_save).setOnClickListener(v -> save());
	}

	private void save() {
		// Trimming first means input of only spaces, such as "   ", counts as empty and is
		// refused.
		String nickname = nicknameEdit.getText().toString().trim();
		if (nickname.isEmpty()) {
			Toast.makeText(this, R.string.nickname_required, Toast.LENGTH_SHORT).show();
			return;
		}
		ChapterRequest.updateNickname(nickname, new MHRCallbackListener<GetUserInfoBean>() {
			@Override
			public void onSuccess(GetUserInfoBean data) {
				// Closing returns to the account tab, where the new nickname is shown.
				finish();
			}

			@Override
			public void onCustomException(String code, String msg) {
				Toast.makeText(EditProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(HttpException e) {
				Toast.makeText(EditProfileActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
