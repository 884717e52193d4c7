/*
 * Fills a list view with the apps the server recommends and opens an app's link when its row is
 * tapped. onCreate attaches the adapter and click listener, then asks ChapterRequest for the list.
 * The answer replaces the contents of apps and refreshes the adapter, which reads apps for every
 * row. onDestroy clears activity, and both the answer and failure callbacks check it before
 * touching the list or showing a toast.
 */
package com.ng.mangazone.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.johnny.http.exception.HttpException;
import com.ng.mangazone.R;
import com.ng.mangazone.model.RecommendApp;
import com.ng.mangazone.request.ChapterRequest;
import com.ng.mangazone.request.callback.MHRCallbackListener;
import com.ng.mangazone.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of apps the server recommends, in the screen's list view; a tap opens the app's link.
 */
public class RecommendAppController {

	/**
	 * Not final because onDestroy sets it to null; the callbacks take that null as the sign that
	 * the screen is gone.
	 */
	private Activity activity;
	private final ListView listView;
	private final List<RecommendApp> apps = new ArrayList<RecommendApp>();
	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return apps.size();
		}

		public Object getItem(int position) {
			return apps.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		// The list view can hand back an earlier row for reuse, so only a null row is inflated.
		// Its texts and icon are set anew each time, because a reused row still shows the previous
		// app's values.
		public View getView(int position, View row, ViewGroup parent) {
			if (row == null) {
				row = activity.getLayoutInflater().inflate(R.layout.item_recommend_app, parent, false);
			}
			RecommendApp app = apps.get(position);
			((TextView) row.findViewById(R.id.tv_app_name)).setText(app.name);
			((TextView) row.findViewById(R.id.tv_app_intro)).setText(app.intro);
			ImageLoader.getInstance().displayImage(app.icon, (ImageView) row.findViewById(R.id.iv_app_icon),
					ImageOptions.getDisplayOptions());
			return row;
		}
	};

	public RecommendAppController(Activity activity, View listView) {
		this.activity = activity;
		this.listView = (ListView) listView;
	}

	/** Shows the list and asks the server for its apps. */
	public void onCreate() {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).url)));
			}
		});
		ChapterRequest.getRecommendApps(new MHRCallbackListener<List<RecommendApp>>() {
			@Override
			public void onSuccess(List<RecommendApp> data) {
				// Clearing before adding makes a repeated answer replace the list rather than
				// append to it.
				if (activity != null) {
					apps.clear();
					apps.addAll(data);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onCustomException(String code, String msg) {
				showFailure();
			}

			@Override
			public void onFailure(HttpException e) {
				showFailure();
			}
		});
	}

	private void showFailure() {
		if (activity != null) {
			Toast.makeText(activity, R.string.reulst_error, Toast.LENGTH_SHORT).show();
		}
	}

	public void setDividerHeight(int height) {
		listView.setDividerHeight(height);
	}

	/** The screen is gone: an answer that comes later is dropped. */
	public void onDestroy() {
		activity = null;
	}
}
