package com.ng.mangazone.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ng.mangazone.R;
import com.ng.mangazone.a.AdBannerController;
import com.ng.mangazone.activity.MangaActivity;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.db.ChapterCache;
import com.ng.mangazone.model.ChapterInfo;
import com.ng.mangazone.net.QueryBuilder;
import com.ng.mangazone.provider.DownloadContract;
import com.ng.mangazone.provider.DownloadProviderHelper;
import com.ng.mangazone.util.ByteSerializer;
import com.ng.mangazone.util.ImageOptions;
import com.ng.mangazone.util.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The reader: startReading opens
 * MangaActivity on a chapter, and an instance is that screen's pages. The pages are the chapter's
 * images from manga/resource (the answer DownloadService reads), or, for a chapter read offline,
 * the files the download kept; they show side by side, one screen each (by page; page direction
 * 1 reads right to left), or one under the other (scroll mode 1, the full chapter). Showing them
 * records the chapter as where the user is in the manga.
 */
public class ReaderLauncher {

	static final String RESOURCE_URL = "http://app-api.comics-reader.example/v2/api/manga/resource";

	/**
	 * @param related the manga's related list, carried to the next chapter's reader
	 * @param offline read the pages the download kept
	 */
	public static void startReading(ArrayList<ChapterInfo> chapters, Activity activity, ChapterInfo chapter, Manga manga,
			ArrayList<Manga> related, boolean offline) {
		Intent intent = new Intent(activity, MangaActivity.class);
		intent.putExtra("CHAPTERLIST", ByteSerializer.toBytes(chapters));
		intent.putExtra("RELATED_LIST", ByteSerializer.toBytes(related));
		intent.putExtra("MANGA", manga);
		intent.putExtra("CHAPTER", chapter);
		intent.putExtra("OFFLINE", offline);
		activity.startActivity(intent);
	}

	private final Activity activity;
	private final View layout;
	private View toolbar;
	private RecyclerView pageList;
	private LinearLayoutManager layoutManager;
	private final PagerSnapHelper snapHelper = new PagerSnapHelper();
	private final ArrayList<String> pages = new ArrayList<String>();
	private int page;
	private int scrollMode;
	private boolean menuShowing;
	private ReaderTouchController touchController;
	private String requestUrl;

	/** The banner stays MangaActivity's, which creates and destroys it. */
	public ReaderLauncher(Activity activity, View layout, AdBannerController banner) {
		this.activity = activity;
		this.layout = layout;
	}

	public void onCreate() {
		toolbar = layout.findViewById(R.id.head_layout);
		pageList = (RecyclerView) layout.findViewById(R.id.rv_manga_pages);
		layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		pageList.setLayoutManager(layoutManager);
		pageList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				ImageView image = new ImageView(activity);
				image.setAdjustViewBounds(true);
				return new RecyclerView.ViewHolder(image) {
				};
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						scrollMode == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
				ImageLoader.getInstance().displayImage(pages.get(position), (ImageView) holder.itemView, ImageOptions.getDisplayOptions());
			}

			@Override
			public int getItemCount() {
				return pages.size();
			}
		});
		snapHelper.attachToRecyclerView(pageList);
		pageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findFirstVisibleItemPosition() != RecyclerView.NO_POSITION) {
					page = layoutManager.findFirstVisibleItemPosition();
				}
			}
		});
		loadPages();
	}

	private void loadPages() {
		Manga manga = (Manga) activity.getIntent().getSerializableExtra("MANGA");
		ChapterInfo chapter = (ChapterInfo) activity.getIntent().getSerializableExtra("CHAPTER");
		if (manga == null || chapter == null) {
			return;
		}
		if (activity.getIntent().getBooleanExtra("OFFLINE", false)) {
			showPages(keptPages(manga, chapter), manga, chapter);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("chapter_ids", chapter.getChapterId());
		params.put("source", manga.getSource());
		requestUrl = RESOURCE_URL + QueryBuilder.build(params);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, requestUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optInt("code", -1) == 0) {
							showPages(JsonParser.parsePageUrls(response), manga, chapter);
						} else {
							Toast.makeText(activity, R.string.reulst_error, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(activity, R.string.reulst_error, Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag(requestUrl);
		queue().add(request);
	}

	/** The files the download kept of the chapter's pages, as file URIs. */
	private ArrayList<String> keptPages(Manga manga, ChapterInfo chapter) {
		ArrayList<String> files = new ArrayList<String>();
		Cursor cursor = activity.getContentResolver().query(DownloadContract.CONTENT_URI, new String[]{"urls"},
				"chapterid = ?", new String[]{chapter.getChapterId()}, null);
		if (cursor != null && cursor.moveToFirst()) {
			com.ng.mangazone.provider.ChapterCache kept = com.ng.mangazone.provider.ChapterCache.open(activity, manga.getId(),
					chapter.getChapterId());
			for (String url : DownloadProviderHelper.parseUrls(cursor.getString(0))) {
				files.add("file://" + kept.getFile(url).getPath());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return files;
	}

	private void showPages(ArrayList<String> urls, Manga manga, ChapterInfo chapter) {
		pages.clear();
		pages.addAll(urls);
		page = 0;
		pageList.getAdapter().notifyDataSetChanged();
		pageList.scrollToPosition(0);
		ChapterCache.saveRecord(activity, manga.getId(), chapter);
	}

	private RequestQueue queue() {
		return ((MangaApp) activity.getApplication()).getRequestQueue();
	}

	public void onDestroy() {
		if (requestUrl != null) {
			queue().cancelAll(requestUrl);
		}
		if (touchController != null) {
			touchController.setReader(null);
		}
	}

	/** The controller that turns these pages on taps (MangaActivity feeds it the touches). */
	public void setTouchController(ReaderTouchController controller) {
		touchController = controller;
	}

	/** While a menu shows over the pages, taps on them don't turn pages. */
	public void setMenuShowing(boolean showing) {
		menuShowing = showing;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** The top bar (and the settings in it); hiding it also ends a menu shown from it. */
	public void setToolbarVisible(boolean visible) {
		toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (!visible) {
			menuShowing = false;
		}
	}

	public boolean isToolbarVisible() {
		return toolbar.getVisibility() == View.VISIBLE;
	}

	public void nextPage() {
		showPage(page + 1);
	}

	public void previousPage() {
		showPage(page - 1);
	}

	private void showPage(int index) {
		if (index >= 0 && index < pages.size()) {
			page = index;
			pageList.scrollToPosition(index);
		}
	}

	public void onVolumeUp() {
		previousPage();
	}

	public void onVolumeDown() {
		nextPage();
	}

	/** 1 landscape, else portrait. */
	public void setOrientation(int orientation) {
		activity.setRequestedOrientation(orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** 0 left to right, 1 right to left. */
	public void setPageDirection(int direction) {
		layoutManager.setReverseLayout(direction == 1);
	}

	/** 0 by page, 1 the full chapter scrolling down. */
	public void setScrollMode(int mode) {
		scrollMode = mode;
		layoutManager.setOrientation(mode == 0 ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
		snapHelper.attachToRecyclerView(mode == 0 ? pageList : null);
		pageList.getAdapter().notifyDataSetChanged();
		pageList.scrollToPosition(page);
	}
}
