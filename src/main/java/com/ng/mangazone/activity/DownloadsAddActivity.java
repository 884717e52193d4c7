/*
 * Lets the user pick chapters of one manga and queue them for download. A background thread reads
 * the chapter list and the manga from the launching Intent and drops chapters that ChapterCache
 * reports as downloaded. It then hands the rest to setupAdapter on the UI thread. The adapter's
 * checked states share their indexes with pendingChapters, and they decide which rows
 * saveDownloads inserts into the download table in one transaction before it starts
 * DownloadService. Lists of more than 100 chapters also get a slider whose number labels jump the
 * list to a computed position.
 */
package com.ng.mangazone.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ng.mangazone.R;
import com.ng.mangazone.adapter.ChapterSelectAdapter;
import com.ng.mangazone.adapter.ChapterAdapterCallbacks;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.provider.ChapterCache;
import com.ng.mangazone.db.DownloadDbHelper;
import com.ng.mangazone.model.ChapterInfo;
import com.ng.mangazone.model.DownloadChapter;
import com.ng.mangazone.util.Logger;
import com.ng.mangazone.util.UserManager;
import com.ng.mangazone.service.DownloadService;
import com.ng.mangazone.view.ChaptersSliderBar;
import com.ng.mangazone.view.LoadingDialog;
import com.ng.mangazone.view.ResultDataView;

import java.util.ArrayList;

/**
 * 添加下载Activity
 */
public class DownloadsAddActivity extends BaseActivity {
	
	/**
	 * Set as the result only after saveDownloads returns without a SQLiteException, so the caller
	 * can tell that rows were added.
	 */
	public static final int RESULT_ADDED = 1;
	
	ListView listView;
	ImageView downloadButton;
	ChapterSelectAdapter adapter;
	/**
	 * Filled on the loading thread, then read by the adapter, the slider and saveDownloads; index
	 * i here matches the adapter's checkedStates index i.
	 */
	ArrayList<ChapterInfo> pendingChapters;//待添加章节
	public Manga manga;
	TextView selectCount;
	CheckBox selectAllBox;
	View selectBar;
	ChaptersSliderBar slider;
	public ResultDataView resultView;//加载状态类
	private TextView sliderTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_downloads);
		initViews();
		initResultView();
		initProgressDialog();
		// Runs last because setupAdapter, posted back from the loading thread, uses the list,
		// select bar, slider and result view set up above.
		loadChapters();
	}

	private void initResultView() {
		resultView = (ResultDataView) findViewById(R.id.view_resultdata);
		resultView.showLoading();
	}
	
	private void loadChapters() {
		new Thread() {
			@Override
			public void run() {
				@SuppressWarnings("unchecked")
				ArrayList<ChapterInfo> rawChapters = (ArrayList<ChapterInfo>) getIntent().getSerializableExtra("chapterList");
				manga = (Manga) getIntent().getSerializableExtra("manga");
				//过滤已下载的章节
				pendingChapters = new ArrayList<>();
				for(ChapterInfo origin : rawChapters){
					if(!ChapterCache.isDownloaded(getApplicationContext(), origin.getChapterId())){
						pendingChapters.add(origin);
					}
				}
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						setupAdapter();
					}
				});
				super.run();
			}
		}.start();
	}

	private void initViews() {
		setHeadTitleRes(R.string.add_to_download);
		listView = (ListView) findViewById(R.id.lv_list);
		selectAllBox = (CheckBox) findViewById(R.id.ck_select_all);
		selectCount = (TextView) findViewById(R.id.tv_select_count);
		downloadButton = (ImageView) findViewById(R.id.btn_select_del);
		selectBar = findViewById(R.id.layout_common_selectbar);
		slider = (ChaptersSliderBar) findViewById(R.id.mChaptersSliderBar);
		sliderTip = (TextView) findViewById(R.id.tv_chapters_select_show);

		downloadButton.setImageResource(R.drawable.btn_details_download);
		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is saved when no row is checked; the user gets a prompt instead.
				if (adapter.getSelectedCount() != 0) {
					try{
						saveDownloads();
						Toast.makeText(getApplicationContext(), getString(R.string.downloads_add_success), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(DownloadsAddActivity.this,DetailsActivity.class);
						setResult(RESULT_ADDED,intent);
						finish();
					}catch(SQLiteException full){
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "Please clean the disk first!", Toast.LENGTH_LONG).show();
					}
					
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.downloads_add_please_choice), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		selectAllBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pushes the box's new state to every row; onSelectedCountChanged then sets the
				// box again from the resulting count.
				adapter.selectAll(selectAllBox.isChecked());
			}
		});
		
	}
	
	LoadingDialog progressDialog;
	/**
	 * 将选中的章节加入下载队列
	 */
	public void saveDownloads() {
		progressDialog.show();
		DownloadDbHelper helper = DownloadDbHelper.getInstance(getApplicationContext());
		SQLiteDatabase database = helper.getDatabase();
		// All inserts share one transaction, so if any insertOrThrow throws,
		// setTransactionSuccessful is skipped and endTransaction in the finally block rolls back
		// every row added in this call.
		database.beginTransaction();
		try {
			for(int i = 0; i < pendingChapters.size(); i++) {
				
				// Adapter row i is pendingChapters.get(i), because the adapter was built from that
				// same list.
				if(adapter.checkedStates.get(i)) {
					DownloadChapter chapter = new DownloadChapter();
					chapter.setMangaId(pendingChapters.get(i).getMangaId());
					chapter.setMangaName(manga.getName());
					chapter.setMangaCode(manga.getCode());
					chapter.setMangaCover(manga.getCover());
					chapter.setChapterId(pendingChapters.get(i).getChapterId());
					chapter.setName(pendingChapters.get(i).getName());
					chapter.setNo(pendingChapters.get(i).getNo());
					chapter.setVol(pendingChapters.get(i).getVol());
					chapter.setUrlCurrent(0);
					chapter.setUrlTotal(0);
					chapter.setUrls("");
					// New rows start with empty urls, url_current and url_total of 0, and status
					// 3.
					chapter.setStatus(3);
					
					ContentValues values = new ContentValues();
					// The manga_id column takes the id of the manga extra, not the mangaId copied
					// from each chapter into the DownloadChapter above.
					values.put("manga_id", manga.getId());
					values.put("manga_name", chapter.getMangaName());
					values.put("manga_code", chapter.getMangaCode());
					values.put("manga_cover", chapter.getMangaCover());
					values.put("chapterid", chapter.getChapterId());
					values.put("chaptername", chapter.getName());
					values.put("vol", chapter.getVol());
					values.put("no", chapter.getNo());
					values.put("url_current", chapter.getUrlCurrent());
					values.put("url_total", chapter.getUrlTotal());
					values.put("status", chapter.getStatus());
					values.put("urls", chapter.getUrls());
					database.insertOrThrow(DownloadDbHelper.TABLE_NAME, null, values);
				}
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			helper.close();
		}

		//启动下载服务
		Intent intent = new Intent(getApplicationContext(), DownloadService.class);
		intent.putExtra("from_status", DownloadService.STATUS_DEFAULT);
		intent.putExtra("MANGA_SOURCE_CODE", UserManager.getInstance(getApplicationContext()).getSource().getCode());
		startService(intent);
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}
		});
	}
	
	public void setupAdapter() {
		adapter = new ChapterSelectAdapter(DownloadsAddActivity.this, pendingChapters, 1);
		listView.setAdapter(adapter);
		adapter.setSelectionListener(new ChapterAdapterCallbacks.ChapterCountListener() {

			@Override
			public void onSelectedCountChanged(int selectNumber) {
				selectCount.setText(String.valueOf(selectNumber));
				// Keeps the select-all box checked exactly when every pending chapter is selected.
				if (pendingChapters.size() == selectNumber) {
					selectAllBox.setChecked(true);
				} else {
					selectAllBox.setChecked(false);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Logger.d("", "add:"+position);
				adapter.toggleSelection(position);
			}
		});

		// An empty filtered list shows the no-data message and hides the select bar.
		if (pendingChapters == null || pendingChapters.size() == 0) {
			resultView.showMessageWithRetry(R.string.null_data_add_downloads,View.GONE);
			selectBar.setVisibility(View.GONE);
		} else {
			resultView.hideStatus();
			selectBar.setVisibility(View.VISIBLE);
		}
		
		int len = pendingChapters.size();
		// The slider appears only above 100 chapters; at 100 or fewer it stays hidden.
		if(len > 100){
			slider.setVisibility(View.VISIBLE);
			setupSlider(pendingChapters.size(), buildSliderLabels(len));
		}else{
			slider.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds ten descending labels from len rounded down to a whole hundred. For len 345,
	 * sourceLen is 300 and offset is 30, so the labels are 300, 270, ..., 30. It is called only
	 * with len above 100, so sourceLen is at least 100 and every label is positive.
	 */
	public String[] buildSliderLabels(int len){
		String[] sliderLabels = new String[10];
		int sourceLen = len - (len%100);
		int offset = sourceLen/10;
		for(int i = 0; i < 10; i++){
			sliderLabels[i] = String.valueOf(sourceLen-(offset*i));
		}
		return sliderLabels;
	}
	
	/**
	 * Turns a slider label into a list position counted from the top: with max 345, label "270"
	 * gives 75 and "300" gives 45.
	 */
	public int computeOffset(int max,String value){
		return max - Integer.valueOf(value);
	}
	
	/**
	 * 初始化slider
	 * @param max chapter count
	 */
	public void setupSlider(final int max,String[] sliderLabels) {
		slider.setChapters(sliderLabels);
		slider.setTextView(sliderTip);
		slider.setOnTouchingLetterChangedListener(new ChaptersSliderBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingNumberChanged(int selectedNumber) {
			}

			@Override
			public void onTouchingLetterChanged(String s) {
				if(!"".equals(s) && s != null) {
					sliderTip.setVisibility(View.VISIBLE);
					sliderTip.setText(s);
					int index = computeOffset(max, s);
					// Index 0 is skipped; it arises when the chapter count is an exact multiple of
					// 100 and the top label is touched, and the list then stays where it is.
					if(index > 0){
						listView.setSelection(index);
					}
					
				}

			}
		});
		slider.invalidate();
	}
	
	private void initProgressDialog() {
		progressDialog = new LoadingDialog(this, 2);
		progressDialog.setMessage(getString(R.string.download_add_ing));
		progressDialog.setCanceledOnTouchOutside(false);
	}
}
