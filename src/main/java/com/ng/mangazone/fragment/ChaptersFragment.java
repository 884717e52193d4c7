package com.ng.mangazone.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.ng.mangazone.listener.OnRetryListener;
import com.ng.mangazone.listener.PanelStateListener;
import com.ng.mangazone.model.ChapterInfo;
import com.ng.mangazone.model.MangaDetail;
import com.ng.mangazone.provider.ChapterCache;
import com.ng.mangazone.view.ResultDataView;

/**
 * The details screen's chapters, newest first: a tap opens the reader on that chapter; chapters in
 * the download list show in their own colour (refresh() after some were added). Until the details
 * come it shows loading, then nothing found or a failure with a retry that asks the screen (an
 * OnRetryListener) to load again. Scrolling tells the screen (a PanelStateListener) whether the
 * list is at its top.
 */
public class ChaptersFragment extends Fragment {

	public ResultDataView loadingView;
	private ListView listView;
	private ArrayAdapter<ChapterInfo> adapter;
	private MangaDetail detail;
	/** what the view shows: 0 loading, 1 the chapters, 2 nothing found, 3 the failure */
	private int state;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_chapters, container, false);
		listView = (ListView) root.findViewById(R.id.lv_details_chapters);
		loadingView = (ResultDataView) root.findViewById(R.id.view_resultdata);
		loadingView.setRetrieveDataCallBack(new ResultDataView.RetrieveCallback() {
			@Override
			public void onRetrieve() {
				((OnRetryListener) getActivity()).onRetry();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
				if (getActivity() instanceof PanelStateListener) {
					((PanelStateListener) getActivity()).setPanelExpanded(isListAtTop());
				}
			}
		});
		show();
		return root;
	}

	private void show() {
		if (loadingView == null) {
			return;
		}
		if (state == 0) {
			loadingView.showLoading();
		} else if (state == 1) {
			loadingView.hideStatus();
			adapter = new ArrayAdapter<ChapterInfo>(getActivity(), android.R.layout.simple_list_item_1, detail.getChapterList()) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView text = (TextView) super.getView(position, convertView, parent);
					ChapterInfo chapter = getItem(position);
					text.setText(chapter.getName());
					text.setTextColor(getResources().getColor(ChapterCache.isDownloaded(getContext(), chapter.getChapterId())
							? R.color.details_chapters_downloaded_color : R.color.text_primary));
					return text;
				}
			};
			listView.setAdapter(adapter);
		} else if (state == 2) {
			loadingView.showMessageWithRetry(R.string.reulst_no_data, View.GONE);
		} else {
			loadingView.showNetworkStatus(getActivity(), R.string.reulst_error);
		}
	}

	public void setDetail(MangaDetail detail) {
		this.detail = detail;
		state = 1;
		show();
	}

	public void showEmpty() {
		state = 2;
		show();
	}

	public void getFailure() {
		state = 3;
		show();
	}

	/** Shows again which chapters are in the download list. */
	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public boolean isListAtTop() {
		return listView == null || listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}
}
