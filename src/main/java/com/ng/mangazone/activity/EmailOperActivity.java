/*
 * Hosts one of four account screens (login, email update, forgotten password, register) in the
 * R.id.fl_content container. The starting screen comes from the "type2" extra and defaults to
 * login. The shown fragments call back through onTypeChanged to switch screens. Each fragment is
 * created on first use, cached in its field and reused later. The separate "type" extra is
 * forwarded only to the login fragment.
 */
package com.ng.mangazone.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.ng.mangazone.R;
import com.ng.mangazone.base.BaseFragmentActivity;
import com.ng.mangazone.h.ForgetFragment;
import com.ng.mangazone.h.LoginFragment;
import com.ng.mangazone.h.RegisterFragment;
import com.ng.mangazone.h.UpdateFragment;
import com.ng.mangazone.j.OnTypeChangeListener;

public class EmailOperActivity extends BaseFragmentActivity implements OnTypeChangeListener {
	/**
	 * Values accepted in the "type2" extra and by onTypeChanged; any other value matches no case
	 * in switchFragment.
	 */
	public static final int TYPE_LOGIN = 1;// 登陆
	public static final int TYPE_UPDATE = 2;// 更新邮箱
	public static final int TYPE_FORGET = 3;// 忘记密码
	public static final int TYPE_REGISTER = 4;// 注册
	public static final String KEY_TYPE = "type2";
	private static final String LOGIN = "login";
	private static final String UPDATE = "update";
	private static final String FORGET = "forget";
	private static final String REGISTER = "register";
	
	/**
	 * Cached instances, created lazily by switchFragment so switching back shows the same fragment
	 * object.
	 */
	private Fragment loginFragment, updateFragment, forgetFragment, registerFragment;
	private ImageView backButton;
	private FragmentManager mFragmentManager;

	private int mType;
	/**
	 * Caller's "type" extra, -1 when absent, handed to LoginFragment.newInstance.
	 */
	private int fromType;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_oper);
		init();
	}
	
	private void init() {
		mType = getIntent().getIntExtra(KEY_TYPE, TYPE_LOGIN);
		fromType = getIntent().getIntExtra("type", -1);
		// Views must be found before bindListeners uses backButton; the first fragment is shown
		// before the back listener is set.
		findViews();
		switchFragment();
		bindListeners();
	}
	
	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onTypeChanged(int type) {
		mType = type;
		switchFragment();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	/**
	 * The manager is fetched lazily on the first call.
	 */
	private void switchFragment() {
        if (null == mFragmentManager)
            mFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		// getFragments() may be null, which counts as 0. The first fragment is added and later
		// ones replace it: starting on login gives size 0 and add, and a switch to register gives
		// size 1 and replace.
		int fragmentSize = (null != mFragmentManager.getFragments()) ? mFragmentManager.getFragments().size() : 0;

		// An unknown type matches no case, so an empty transaction is committed and the current
		// screen stays.
		switch (mType) {
			case TYPE_LOGIN:
				if (loginFragment == null) {
					loginFragment = LoginFragment.newInstance(fromType);
					if (fragmentSize == 0)
						ft.add(R.id.fl_content, loginFragment);
					else
						ft.replace(R.id.fl_content, loginFragment);
					((LoginFragment)loginFragment).setOnTypeChangeListener(this);
				} else {
					ft.replace(R.id.fl_content, loginFragment);
				}
				break;
			case TYPE_UPDATE:
				if (updateFragment == null) {
					updateFragment = UpdateFragment.newInstance();
					if (fragmentSize == 0)
						ft.add(R.id.fl_content, updateFragment);
					else
						ft.replace(R.id.fl_content, updateFragment);
					((UpdateFragment)updateFragment).setOnTypeChangeListener(this);
				} else {
					ft.replace(R.id.fl_content, updateFragment);
				}
				break;
			case TYPE_FORGET:
				if (forgetFragment == null) {
					forgetFragment = ForgetFragment.newInstance();
					if (fragmentSize == 0)
						ft.add(R.id.fl_content, forgetFragment);
					else
						ft.replace(R.id.fl_content, forgetFragment);
					((ForgetFragment)forgetFragment).setOnTypeChangeListener(this);
				} else {
					ft.replace(R.id.fl_content, forgetFragment);
				}
				break;
			case TYPE_REGISTER:
				if (registerFragment == null) {
					registerFragment = RegisterFragment.newInstance();
					if (fragmentSize == 0)
						ft.add(R.id.fl_content, registerFragment);
					else
						ft.replace(R.id.fl_content, registerFragment);
					((RegisterFragment)registerFragment).setOnTypeChangeListener(this);
				} else {
					ft.replace(R.id.fl_content, registerFragment);
				}
				break;
		}

		// The transaction is not added to the back stack, so Back does not return to the previous
		// fragment.
		ft.commit();

	}

	private void findViews() {
		backButton = (ImageView) findViewById(R.id.btn_login_back);
	}

}
