/*
 * Lists a manga's chapters for the details screen and opens the reader on the one tapped. The base
 * class decides when showDetail runs; showDetail builds an adapter over detail.getChapterList(),
 * and each row picks its colour from ChapterCache at bind time. Because of that, refresh only has
 * to rebind the rows. Scrolling goes through the base class's onScrolled to report whether the
 * list is at its top.
 */
package com.ng.mangazone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.controller.ReaderLauncher;
import com.ng.mangazone.model.ChapterInfo;
import com.ng.mangazone.provider.ChapterCache;

/**
 * The details screen's chapters, newest first: a tap opens the reader on that chapter; chapters in
 * the download list show in their own colour (refresh() after some were added).
 */
public class ChaptersFragment extends DetailsTabFragment {

	private ListView listView;
	private ArrayAdapter<ChapterInfo> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_chapters, container, false);
		listView = (ListView) root.findViewById(R.id.lv_details_chapters);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same chapter list the adapter was built on, so the tapped
				// row and the chapter passed on match.
				ReaderLauncher.startReading(detail.getChapterList(), getActivity(), detail.getChapterList().get(position),
						detail.getManga(), detail.getRelatedList(), false);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The base class asks isListAtTop and forwards the answer only when the activity
				// is a PanelStateListener.
				onScrolled();
			}
		});
		// This must come after listView is assigned, because bindLoadingView calls show(), and if
		// details have already arrived that calls showDetail, which uses listView.
		bindLoadingView(root);
		return root;
	}

	@Override
	protected void showDetail() {
		adapter = new ArrayAdapter<ChapterInfo>(getActivity(), android.R.layout.simple_list_item_1, detail.getChapterList()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// simple_list_item_1's root is a TextView, so the cast holds; the text is then
				// replaced with the chapter name instead of the item's toString.
				TextView text = (TextView) super.getView(position, convertView, parent);
				ChapterInfo chapter = getItem(position);
				text.setText(chapter.getName());
				// The colour is looked up at every bind, so a chapter added to downloads shows its
				// colour once its row is rebound.
				text.setTextColor(getResources().getColor(ChapterCache.isDownloaded(getContext(), chapter.getChapterId())
						? R.color.details_chapters_downloaded_color : R.color.text_primary));
				return text;
			}
		};
		listView.setAdapter(adapter);
	}

	/** Shows again which chapters are in the download list. */
	public void refresh() {
		// adapter exists only after showDetail, so a refresh before the details arrive does
		// nothing.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean isListAtTop() {
		// The list counts as at its top when it has no view or rows yet, or when row 0 is first
		// with its top not above the padding; scrolled by 1px, the top is padding minus 1, which
		// gives false.
		return listView == null || listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}
}
