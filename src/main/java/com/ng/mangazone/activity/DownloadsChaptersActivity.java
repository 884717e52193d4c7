/*
 * Shows one manga's download rows and lets the user control them. A CursorLoader queries
 * DownloadContract.CONTENT_URI for rows matching the mangaid extra and feeds each result into a
 * ChapterCursorAdapter. Outside edit mode, tapping a row acts on its status column: it opens the
 * reader, rewrites the status, or re-sends a command to DownloadService. Pause-all and start-all
 * act on every row of the manga. Edit mode swaps the bottom bar for a selection bar that deletes
 * the checked rows, and it is toggled by the head delete button or by back.
 */
package com.ng.mangazone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ng.mangazone.R;
import com.ng.mangazone.adapter.ChapterAdapterCallbacks;
import com.ng.mangazone.adapter.ChapterCursorAdapter;
import com.ng.mangazone.base.BaseFragmentActivity;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.model.ChapterInfo;
import com.ng.mangazone.model.DownloadChapter;
import com.ng.mangazone.controller.ReaderLauncher;
import com.ng.mangazone.util.Logger;
import com.ng.mangazone.util.NetworkUtils;
import com.ng.mangazone.util.UserManager;
import com.ng.mangazone.provider.DownloadContract;
import com.ng.mangazone.service.DownloadService;
import com.ng.mangazone.view.LoadingDialog;
import com.ng.mangazone.view.ResultDataView;

/**
 * 下载页Activity
 */
public class DownloadsChaptersActivity extends BaseFragmentActivity {

	public static final String TAG = "DownloadsChaptersActivity";

	ListView listView;
	public ChapterCursorAdapter adapter;
	public String mangaName;
	public String mangaId;
	public String mangaCode;
	public String mangaCover;
	TextView selectCount;
	View selectBar;
	private LinearLayout bottomBar;
	CheckBox selectAllBox;
	ImageView deleteButton;
	ResultDataView resultView;//加载状态类
	LoaderManager loaderManager;
	private static final int LOADER_CHAPTERS = 1;
	/**
	 * Decides whether a row tap toggles selection or acts on the row's status; only toggleEditMode
	 * flips it.
	 */
	public boolean editMode = false;
	public Object pendingTarget;
	private TextView pauseAllButton;
	private TextView startAllButton;
	ImageView headDeleteButton;
	private TextView titleView;
	TextView subtitleView;
	ContentObserver contentObserver;
	
	/**
	 * Null until startDownloadServiceIfOnline runs while the network is available; the click
	 * handlers retry that call and send nothing if it stays null.
	 */
	Intent downloadIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloads);
		// Order matters: initViews writes mangaName into the title view, so the extras are read
		// first, and initList must create the adapter before initLoader can deliver a cursor into
		// it.
		readIntentExtras();
		initViews();
		initSelectBar();
		initResultView();
		initList();
		initDeleteDialog();
		initLoader();
		//开始下载
		startDownloadServiceIfOnline();
	}

	/**
	 * 启动下载服务(开始下载)
	 */
	private void startDownloadServiceIfOnline(){
		if(NetworkUtils.isNetworkAvailable(getApplicationContext(), false)){
			// This single Intent is reused by later clicks. Extras put on it there (from_status,
			// total_status, mangaId) stay on it; a row's pause removes the pause-all total_status.
			downloadIntent = new Intent(getApplicationContext(), DownloadService.class);
			downloadIntent.putExtra("MANGA_SOURCE_CODE", UserManager.getInstance(getApplicationContext()).getSource().getCode());
			startService(downloadIntent);
		}
	}

	/**
	 * 初始化底部选择框
	 */
	private void initSelectBar() {
		selectBar = findViewById(R.id.layout_common_selectbar);
		selectAllBox = (CheckBox) findViewById(R.id.ck_select_all);
		selectCount = (TextView) findViewById(R.id.tv_select_count);
		selectCount.setText(String.valueOf(0));
		deleteButton = (ImageView) findViewById(R.id.btn_select_del);//删除按钮
		
		selectAllBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.selectAll(selectAllBox.isChecked());
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// When every row is checked, deleteSelected(true) is used and the page closes
				// right after, since no rows would remain.
				final int totalChecked = adapter.getSelectedCount();
				if (totalChecked != 0) {
					if (!isFinishing()) {
						// This dialog is closed again by the delete listener set in initList when
						// the adapter reports completion, or by onPause.
						deleteDialog.show();
					}
					if(totalChecked == adapter.getCount()){//全部章节被选中时，删除后直接关闭页面
						adapter.deleteSelected(true);
						finish();
					}else{
						adapter.deleteSelected(false);
					}
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.delete_manga_please_choice), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initResultView() {
		resultView = (ResultDataView) findViewById(R.id.view_resultdata);
		resultView.setRetrieveBtnVisibility(View.GONE);
		resultView.showLoading();
	}

	/*
	 * 获取Intent传过来的数据
	 */
	private void readIntentExtras() {
		mangaId = getIntent().getStringExtra("mangaid");
		mangaName = getIntent().getStringExtra("manganame");
		mangaCode = getIntent().getStringExtra("mangacode");
		mangaCover = getIntent().getStringExtra("mangacover");

		if(!TextUtils.isEmpty(mangaName)){
			setHeadTitle(mangaName);
		}
	}

	/**
	 * 初始化View
	 */
	@SuppressLint("WrongViewCast")
	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_chapter_go);
		bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
		titleView.setText(mangaName);
		pauseAllButton = (TextView) findViewById(R.id.tv_pauseall);
		startAllButton = (TextView) findViewById(R.id.tv_startall);
		listView = (ListView) findViewById(R.id.lv_download);
		headDeleteButton = (ImageView) findViewById(R.id.btn_head_del);
		headDeleteButton.setVisibility(View.VISIBLE);
		headDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleEditMode();
			}
		});
		titleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到详情页
				Intent intent = new Intent(DownloadsChaptersActivity.this, DetailsActivity.class);
				intent.putExtra("name", mangaName);
				intent.putExtra("code", mangaCode);
				intent.putExtra("id", mangaId);
				intent.putExtra("cover", mangaCover);
				startActivity(intent);
			}
		});
		pauseAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//点击‘全部暂停‘按钮
				// Does nothing until the loader has delivered at least one row and a manga id is
				// known.
				if(adapter != null && adapter.getCount() != 0 && !TextUtils.isEmpty(mangaId)){
					if(downloadIntent == null){
						startDownloadServiceIfOnline();
					}
					if(downloadIntent != null){
						// Pause-all is handed to the service as from_status STATUS_TOTAL with
						// total_status STATUS_ALL_DELETED, scoped by mangaId.
						downloadIntent.putExtra("from_status", DownloadService.STATUS_TOTAL);
						downloadIntent.putExtra("total_status", DownloadService.STATUS_ALL_DELETED);
						downloadIntent.putExtra("mangaId", mangaId);
						startService(downloadIntent);
					}
					
				}
			}
		});
		startAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//点击‘全部开始‘按钮
				if(adapter != null && adapter.getCount() != 0 && !TextUtils.isEmpty(mangaId)){
					// Start-all writes through DownloadContract first, then starts the service
					// only if it is not already running.
					DownloadContract.startAll(getApplicationContext(), mangaId);
					startServiceIfIdle();
				}
			}
		});
	}
	
	/**
	 * initialize CursorLoader
	 */
	public void initLoader(){
		loaderManager = getSupportLoaderManager();
		loaderManager.initLoader(LOADER_CHAPTERS, null, new LoaderManager.LoaderCallbacks<Cursor>(){
			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle args) {
				String mSelectionClause = "manga_id= ?";
				String[] mSelectionArgs = {mangaId};
				CursorLoader loader = new CursorLoader(getApplicationContext(), DownloadContract.CONTENT_URI,
						null, mSelectionClause, mSelectionArgs, "status DESC,cast(vol as float) ASC,cast(no as float) ASC");
				// When the table changes, reloads happen at most once every 2000 ms.
				loader.setUpdateThrottle(2000);
				Logger.d(TAG, "onCreateLoader");
				return loader;
			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
				Logger.d(TAG, "onLoadFinished");
				// The loading state is cleared only on the first delivery; later reloads just swap
				// in the new cursor.
				if(resultView.isLoading()){
					resultView.hideStatus();
				}
				adapter.swapCursor(data);
				adapter.onCursorChanged();
			}

			@Override
			public void onLoaderReset(Loader<Cursor> loader) {
				Logger.d(TAG, "onLoaderReset");
				// Dropping the cursor here keeps the adapter from reading one the loader is
				// releasing.
				adapter.swapCursor(null);
			}
		});
	}

	/**
	 * 设置列表视图
	 */
	public void initList() {
		adapter = new ChapterCursorAdapter(this,1,null,1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(editMode && adapter != null){
					adapter.toggleSelection(position);
				}else{
					Cursor cursor = ((Cursor)parent.getAdapter().getItem(position));
					if(cursor != null){
						// The status decides the action: 0 opens the reader, 1 and 2 write status
						// 3 and start the service if it is idle, 3 only writes status 2, 4
						// re-sends the shared intent, and any other value is ignored.
						int status = cursor.getInt(cursor.getColumnIndex("status"));
						final DownloadChapter chapter = adapter.getChapter(cursor);
						if(chapter != null){
							switch(status){
							case 0:
								//跳转阅读页
								Manga manga = new Manga();
								manga.setId(chapter.getMangaId());
								manga.setName(chapter.getMangaName());
								manga.setCode(chapter.getMangaCode());
								manga.setCover(chapter.getMangaCover());
								ChapterInfo genericChapter = new ChapterInfo();
								genericChapter.setChapterId(chapter.getChapterId());
								genericChapter.setNo(chapter.getNo());
								genericChapter.setVol(chapter.getVol());
								// Only id, name, code and cover of the manga, and chapterId, no
								// and vol of the chapter, are copied into the objects passed to
								// the reader.
								ReaderLauncher.startReading(null, DownloadsChaptersActivity.this, genericChapter, manga, null, true);
								break;
							case 1:
								DownloadContract.updateStatus(getApplicationContext(), chapter.getChapterId(), 3);
								startServiceIfIdle();
								break;
							case 2:
								DownloadContract.updateStatus(getApplicationContext(), chapter.getChapterId(), 3);
								startServiceIfIdle();
								break;
							case 3:
								DownloadContract.updateStatus(getApplicationContext(), chapter.getChapterId(), 2);
								break;
							case 4:
								if(downloadIntent == null){
									startDownloadServiceIfOnline();
								}
								if(downloadIntent != null){
									downloadIntent.putExtra("from_status", DownloadService.STATUS_TOTAL);
									// Removing total_status keeps this send from repeating a
									// pause-all value an earlier click may have left on the same
									// intent.
									downloadIntent.removeExtra("total_status");
									startService(downloadIntent);
								}
								break;
							default:
								break;
							}
						}
					}
				}
			}
		});
		
		adapter.setSelectionListener(new ChapterAdapterCallbacks.ChapterCountListener(){
			@Override
			public void onSelectedCountChanged(int selectNumber) {
				selectCount.setText(String.valueOf(selectNumber));
				if (adapter.getCount() == selectNumber) {
					selectAllBox.setChecked(true);
				} else {
					selectAllBox.setChecked(false);
				}
			}
		});
		
		adapter.setDeleteListener(new ChapterAdapterCallbacks.ChapterDeleteListener(){
			@Override
			public void onDeleteComplete(boolean anyChecked) {
				// Skips the dismiss while the activity is finishing, as it is right after deleting
				// every row.
				if (deleteDialog != null && !isFinishing() && DownloadsChaptersActivity.this != null
						&& deleteDialog.isShowing()) {
					deleteDialog.dismiss();
				}
			}
			
		});
	}
	
	public void toggleEditMode(){
		if(adapter != null){
			// Each branch flips the same three views in opposite directions and passes the new
			// mode to the adapter.
			editMode = !editMode;
			if(editMode){
				headDeleteButton.setVisibility(View.GONE);
				selectBar.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.GONE);
				setHeadTitleRes(R.string.common_selectbar_head);
				adapter.setEditMode(editMode);
			}else{
				headDeleteButton.setVisibility(View.VISIBLE);
				selectBar.setVisibility(View.GONE);
				bottomBar.setVisibility(View.VISIBLE);
				setHeadTitleRes(R.string.downloads);
				adapter.setEditMode(editMode);
			}
		}
	}
	
	/**
	 * 如果下载服务未启动，则启动它
	 */
	public void startServiceIfIdle(){
		// A fresh Intent is built here, so extras left on downloadIntent by earlier clicks are not
		// sent.
		if(!NetworkUtils.isServiceRunning(getApplicationContext(), DownloadService.class.getName())){
			Intent intent = new Intent(getApplicationContext(), DownloadService.class);
			intent.putExtra("from_status", DownloadService.STATUS_DEFAULT);
			intent.putExtra("MANGA_SOURCE_CODE", UserManager.getInstance(getApplicationContext()).getSource().getCode());
			startService(intent);
		}
	}
	
	LoadingDialog deleteDialog;
	private void initDeleteDialog() {
		deleteDialog = new LoadingDialog(this, 2);
		deleteDialog.setMessage(getString(R.string.delete_ing));
		deleteDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onBackPressed() {
		// The select bar is visible only in edit mode, so back first leaves edit mode and closes
		// the page only on the next press.
		if(selectBar.getVisibility() == View.VISIBLE){
			toggleEditMode();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		// Closes a delete dialog that is still showing before the activity leaves the foreground.
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the chapter loader along with the activity.
		loaderManager.destroyLoader(LOADER_CHAPTERS);
		super.onDestroy();
	}

}
