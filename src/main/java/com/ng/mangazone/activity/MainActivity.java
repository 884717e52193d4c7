package com.ng.mangazone.activity;

import android.os.Bundle;
import android.view.View;

import com.ng.mangazone.R;
import com.ng.mangazone.base.BaseFragmentActivity;

/**
 * The launcher screen: the tab host of the favourites and account tabs.
 */
public class MainActivity extends BaseFragmentActivity {

	private View tabBar;
	private View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabBar = findViewById(R.id.ll_main_tabs);
		loadingView = findViewById(R.id.pb_main_loading);
	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	/** In edit mode the tab bar gives its place to the tab's edit bar. */
	public void setEditState(boolean editing) {
		tabBar.setVisibility(editing ? View.GONE : View.VISIBLE);
	}
}
