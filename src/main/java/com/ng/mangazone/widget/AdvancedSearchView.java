/*
 * Shows a search form. When its button is tapped, the form is hidden and the listener is handed a
 * URL for page 1. buildSearchUrl reads the three text fields at the moment it is called, so a
 * later call for another page uses whatever they hold then.
 */
package com.ng.mangazone.widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ng.mangazone.R;
import com.ng.mangazone.net.QueryBuilder;

import java.util.HashMap;

/** The advanced search form (name, author, genre) over the search screen; it supplies the search URL. */
public class AdvancedSearchView {

	public interface OnAdvancedSearchListener {
		void onAdvancedSearch(String requestUrl);
	}

	private final View base;
	private OnAdvancedSearchListener listener;

	public AdvancedSearchView(Activity activity, View base) {
		this.base = base;
	}

	public void onCreate() {
		base.setVisibility(View.VISIBLE);
		base.findViewById(R.id.btn_advanced_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The form is hidden before the listener runs, so the listener sees it gone.
				base.setVisibility(View.GONE);
				if (listener != null) {
					listener.onAdvancedSearch(buildSearchUrl("1"));
				}
			}
		});
	}

	public void setOnAdvancedSearchListener(OnAdvancedSearchListener listener) {
		this.listener = listener;
	}

	/** The search URL for the form's fields (empty ones left out) and the page. */
	public String buildSearchUrl(String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", field(R.id.edt_advanced_name));
		params.put("author", field(R.id.edt_advanced_author));
		params.put("genres", field(R.id.edt_advanced_genre));
		params.put("page", page);
		return "http://api.comics.example/v2/api/manga/search" + QueryBuilder.build(params);
	}

	/**
	 * Whitespace-only input counts as empty: "  " trims to "" and gives null.
	 */
	private String field(int id) {
		String text = ((EditText) base.findViewById(id)).getText().toString().trim();
		return text.length() == 0 ? null : text;
	}

	public void setVisibility(int visibility) {
		base.setVisibility(visibility);
	}

	/**
	 * Unlike a visibility check on base alone, this is true only when base and all its ancestors
	 * are visible and attached.
	 */
	public boolean isShown() {
		return base.isShown();
	}
}
