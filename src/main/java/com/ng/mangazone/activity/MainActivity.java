package com.ng.mangazone.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ng.mangazone.R;
import com.ng.mangazone.base.BaseFragmentActivity;
import com.ng.mangazone.fragment.account.AccountFragment;
import com.ng.mangazone.fragment.favorites.FavoritesFragment;

/**
 * The launcher screen: the tab host of the favourites and account tabs (favourites first); a tab
 * shows its fragment in fl_main_content.
 */
public class MainActivity extends BaseFragmentActivity {

	private View tabBar;
	private View loadingView;
	private View[] tabViews;
	private final Fragment[] tabs = { new FavoritesFragment(), new AccountFragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabBar = findViewById(R.id.ll_main_tabs);
		loadingView = findViewById(R.id.pb_main_loading);
		tabViews = new View[] { findViewById(R.id.tv_tab_favorites), findViewById(R.id.tv_tab_account) };
		for (int i = 0; i < tabViews.length; i++) {
			final int tab = i;
			tabViews[i].setOnClickListener(v -> showTab(tab));
		}
		showTab(0);
	}

	private void showTab(int tab) {
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == tab);
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_content, tabs[tab]).commit();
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
