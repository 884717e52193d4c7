/*
 * Downloads queued manga chapters page by page on the IntentService worker thread. Control intents
 * are handled on the main thread in onStartCommand; they pause, skip, delete or stop work by
 * changing the volatile downloading and stopped flags, which the worker polls. onHandleIntent
 * takes chapters from DownloadProviderHelper one at a time, and startChapterDownload either reuses
 * stored page URLs or fetches them from the API, falling back through other sources. downloadPages
 * sends page tasks to a thread pool, and their callbacks update shared counters in the
 * synchronized onPageFinished. That method closes the chapter once every page has reported, while
 * downloadPages blocks and polls those counters.
 */
package com.ng.mangazone.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ng.mangazone.R;
import com.ng.mangazone.bean.MangaSource;
import com.ng.mangazone.download.DownloadTask;
import com.ng.mangazone.download.PageDownloadTask;
import com.ng.mangazone.download.DownloadThreadPool;
import com.ng.mangazone.download.HttpHelper;
import com.ng.mangazone.model.DownloadChapter;
import com.ng.mangazone.net.UrlUtils;
import com.ng.mangazone.util.Logger;
import com.ng.mangazone.util.NetworkUtils;
import com.ng.mangazone.utils.SettingsUtil;
import com.ng.mangazone.provider.DownloadProviderHelper;
import com.ng.mangazone.provider.ChapterCache;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends IntentService {
	public static final String TAG = "DownloadService";
	/**
	 * Read from the from_status extra; stopDownload(true) runs, which also calls resetDownloading,
	 * and then the service stops itself.
	 */
	public static final int STATUS_CHAPTER_DONE = 0x0063;
	// 默认状态
	public static final int STATUS_DEFAULT = 0x0064;
	/**
	 * Sent with current_chapter_id and only writes status 3 to that row; downloading is left
	 * alone, so a chapter already in progress keeps downloading.
	 */
	public static final int STATUS_CHAPTER_SKIPPED = 0x0065;
	// 所有章节下载状态
	public static final int STATUS_TOTAL = 0x0066;
	// 停止状态
	public static final int STATUS_STOP = 0x0067;
	/**
	 * STATUS_ALL_DELETED and STATUS_ALL_CHAPTERS travel in the total_status extra of a
	 * STATUS_TOTAL intent, not in from_status.
	 */
	public static final int STATUS_ALL_DELETED  = 121;
	public static final int STATUS_ALL_CHAPTERS = 122;
	
	// 服务状态
	public static final String EXTRA_FROM_STATUS = "from_status";

	// 当前请求的url索引
	public volatile int current_url = 0;
	// 下载成功次数
	public int success_count = 0;
	/**
	 * Page count stored for the chapter before this run. onPageFinished writes success_count back
	 * only once it exceeds this value, so the stored count never drops. Example: with 5 stored,
	 * the first five successes write nothing and the sixth writes 6.
	 */
	public int start_count = 0;
	// 总的url地址个数
	public int total_url = 0;

	/**
	 * Read on the main thread by stop and delete intents to decide whether to clear downloading;
	 * it keeps the last id after a chapter ends.
	 */
	String currentChapterId;
	// 是否正在下载当前章节
	public volatile boolean downloading = false;
	// 服务是否停止了
	public volatile boolean stopped = false;

	/**
	 * Source used for the first URL request of each chapter; a non-empty MANGA_SOURCE_CODE extra
	 * replaces it for all later work in this instance.
	 */
	public String mangaSourceCode = "mangatown";
	// 数据源列表
	ArrayList<MangaSource> sources;
	/**
	 * Index into sources of the source last requested; 0 means the request used mangaSourceCode.
	 */
	public int sourceIndex = 0;
	// 当前章节的url列表
	ArrayList<String> list = new ArrayList<String>();
	
	/**
	 * 删除章节
	 */
	public static final int ACTION_DELETE_LIST = 0x0061;
	
	/**
	 * Neither ACTION_RETRY nor ACTION_RESERVED has its own branch in onStartCommand, so either one
	 * as from_status falls to the final else and stops the service.
	 */
	public static final int ACTION_RETRY = 0x0060;

	public static final int ACTION_RESERVED = 0x0062;
	/**
	 * Set by the onHandleIntent loop, read by downloadPages for its id, and reset to null after
	 * each chapter, so main-thread checks between chapters see null.
	 */
	DownloadChapter current_chapter;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.d(TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Must come before super.onStartCommand, whose return value then asks the system to
		// redeliver pending intents if the process is killed.
		setIntentRedelivery(true);
		Logger.d(TAG, "onStartCommand");
		if (intent != null) {
			int from_status = intent.getIntExtra(EXTRA_FROM_STATUS,
					STATUS_DEFAULT);
			Logger.d(TAG, "onStartCommand from_status = " + from_status);

			String currentSource = intent
					.getStringExtra("MANGA_SOURCE_CODE");
			if (currentSource != null && !TextUtils.isEmpty(currentSource)) {
				mangaSourceCode = currentSource;
			}
			Logger.d(TAG, "默认源为：" + mangaSourceCode);

			// Reduces to wifiOnly && !wifiConnected. With wifi-only on and no wifi, the inner test
			// is true and the else branch pauses everything; with wifi-only off, it is false
			// whatever the network, so the intent is handled.
			if (!((!NetworkUtils.isWifiConnected(getApplicationContext())
					|| !SettingsUtil.getInstance(getApplicationContext()).isWifiOnly())
					&& SettingsUtil.getInstance(getApplicationContext()).isWifiOnly())) {
				// A default intent changes nothing here; the enqueue done by super.onStartCommand
				// is what starts the worker loop when it is idle.
				if (from_status == STATUS_DEFAULT) {
					// 正常请求
				} else if (from_status == STATUS_CHAPTER_SKIPPED) {
					String chapter_id = intent
							.getStringExtra("current_chapter_id");
					DownloadProviderHelper.updateChapterStatus(getApplicationContext(), chapter_id, 3);
				} else if (from_status == STATUS_TOTAL) {
					// -1 when the extra is absent, which lands in the last else and pauses only
					// the current chapter.
					int status = intent.getIntExtra("total_status", -1);
					if (status == STATUS_ALL_CHAPTERS) {
						DownloadProviderHelper.pauseAll(getApplicationContext());
						downloading = false;
					} else if (status == STATUS_ALL_DELETED){
						String mangaIdString = intent.getStringExtra("mangaId");
						if (!TextUtils.isEmpty(mangaIdString)) {
							DownloadProviderHelper.pauseManga(getApplicationContext(), mangaIdString);
						}
						// A missing mangaId makes equals false, so the running download then
						// continues.
						if (current_chapter != null) {
							if (current_chapter.getMangaId()
									.equals(mangaIdString)) {
								downloading = false;
							}
						}
					} else {
						if (currentChapterId != null) {
							DownloadProviderHelper.updateChapterStatus(getApplicationContext(), currentChapterId,
									2);
							downloading = false;
						}
					}
				} else if (from_status == STATUS_STOP) {
					String chapter_id = intent
							.getStringExtra("current_chapter_id");
					DownloadProviderHelper.updateChapterStatus(getApplicationContext(), chapter_id, 2);
					// The row is updated for any id, but downloading is cleared only for the
					// chapter in progress; TextUtils.equals also accepts nulls.
					if (TextUtils.equals(chapter_id, currentChapterId)) {
						downloading = false;
					}
				} else if (from_status == STATUS_CHAPTER_DONE) {
					stopDownload(true);
					stopSelf();
				} else if (from_status == ACTION_DELETE_LIST) {
					ArrayList<String> deleteList = intent
							.getStringArrayListExtra("deleteList");
					// true means deleteList holds manga ids; false means chapter ids, checked
					// against the running chapter by removeCurrentFromList.
					boolean isDeleteManga = intent.getBooleanExtra("isDeleteManga",
							true);
					Logger.d("delete", "delete_size = " + deleteList.size());
					if (isDeleteManga) {
						if (current_chapter != null
								&& deleteList.contains(current_chapter
										.getMangaId())) {
							// 删除列表包含该漫画
							Logger.d("delete", "正在下载的漫画中包含该漫画的章节");
							downloading = false;
						}
					} else {
						removeCurrentFromList(deleteList);
					}
				} else {
					stopDownload(false);
					stopSelf();
				}
			} else {
				// 处于只允许WiFi下载的环境下
				Toast.makeText(getApplicationContext(),
						getString(R.string.network_download_pause),
						Toast.LENGTH_SHORT).show();
				stopDownload(true);
				stopSelf();
			}
		}
		// Every intent, control ones included, is still queued for onHandleIntent.
		return super.onStartCommand(intent, flags, startId);
	}

	public DownloadService() {
		super("DownloadService");
	}

	/**
	 * 构造函数
	 */
	public DownloadService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.d(TAG, "onHandleIntent");
		// Once the loop drains the queue it sets stopped, and nothing sets it back, so intents
		// queued behind it return at once.
		if (!stopped && !downloading) {

			// getNextChapter is asked again after each chapter, so rows added meanwhile are picked
			// up; startChapterDownload blocks until its chapter ends or is paused.
			while ((current_chapter = DownloadProviderHelper
					.getNextChapter(getApplicationContext())) != null) {
				if (stopped) {
					// 手动停止服务
					return;
				}
				currentChapterId = current_chapter.getChapterId();
				
				Logger.d("cursor", "currentChapterId : " + currentChapterId);
				if (!DownloadProviderHelper.hasChapter(getApplicationContext(), currentChapterId)) {
					// 数据库中不存在此章节
					Logger.d("delete", "数据库中不存在该章节：" +currentChapterId);
					continue;
				}
				startChapterDownload(current_chapter);
				// Cleared so that main-thread checks during the one-second gap see no current
				// chapter.
				current_chapter = null;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 所有任务完成，停止
			stopped = true;
			Logger.d(TAG, "初始化服务");
		}

	}

	/**
	 * 从删除列表中移除当前章节ID
	 */
	public void removeCurrentFromList(ArrayList<String> list) {
		if (list != null && list.size() != 0) {
			// The match is removed from the caller's list object itself before the running chapter
			// is stopped.
			if (list.contains(currentChapterId)) {
				Logger.d("delete", "当前包含 下载中的： "+currentChapterId);
				// 包含当前漫画下载中的章节
				list.remove(currentChapterId);
				downloading = false;
			}
		}
	}
	
	/**
	 * 重置状态标志
	 */
	public void resetState() {
		// Runs at the start of each chapter so counters and the fallback source list from the
		// previous one don't carry over; start_count and list are set by startChapterDownload.
		current_url = 0;
		success_count = 0;
		total_url = 0;
		sourceIndex = 0;
		sources = null;
	}

	public void startChapterDownload(DownloadChapter chapter) {
		resetState();
		currentChapterId = chapter.getChapterId();
		String manga_id = chapter.getMangaId();
		start_count = chapter.getPageCount();
		ArrayList<String> saved_urls = DownloadProviderHelper.parseUrls(chapter
				.getUrlsKey());
		// 本地是否有链接列表
		Boolean pass_url = false;
		// When no URLs are stored, fetchPageUrls calls downloadPages itself on success, which is
		// why downloadPages runs here only in the stored case.
		if (saved_urls == null || saved_urls.size() == 0) {
			// 没有下载链接列表，重新请求
			Logger.d(TAG, "chapterId = " + currentChapterId
					+ " 本地没有列表数据");
			fetchPageUrls(manga_id,
					currentChapterId, mangaSourceCode);

		} else {
			pass_url = true;
			list = saved_urls;
		}
		if (pass_url) {
			// 有本地链接列表
			downloadPages(manga_id);
		}
	}

	public void downloadPages(final String manga_id) {
		// 将章节状态设置成正在下载
		DownloadProviderHelper.updateChapterStatus(getApplicationContext(),
				current_chapter.getChapterId(),
				4);

		// Fixed before any task starts so onPageFinished can compare its counter against it.
		total_url = list.size();
		Logger.d(TAG, "开始下载: chapterId = " + currentChapterId
				+ "的漫画页数:" + list.size());

		// 开始下载
		downloading = true;
		// 设置保存目录
		ChapterCache cache = ChapterCache.open(getApplicationContext(), manga_id, currentChapterId);

		PageDownloadTask task;
		// 遍历下载
		DownloadThreadPool d_pool = new DownloadThreadPool();
		try {
			// Pages already on disk count as successes inline on this thread with a 200 ms pause;
			// the rest go to the pool, whose callbacks call onPageFinished from pool threads.
			for (String page_url : list) {
				// If a pause or stop clears a flag mid-loop, the remaining pages are never
				// submitted, so current_url stays below total_url and the wait loop below takes
				// its shutdown branch.
				if (downloading && !stopped) {
					if (!cache.getFile(page_url).exists()) {
						
						task = new PageDownloadTask(getApplicationContext(), cache,
								page_url, new DownloadTask.Callback() {

									@Override
									public void onPageSuccess() {
										onPageFinished(true);
									}

									@Override
									public void onPageFailure() {
										onPageFinished(false);
									}
								});
						d_pool.execute(task);

					} else {

						Logger.d(TAG, "已经存在，跳过下载!");
						onPageFinished(true);
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					Logger.d(TAG, "pause");
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 等待下载完成，停止时强制关闭线程池
		while (current_url < total_url) {
			// 只要未下载完就循环检测
			if (!stopped && downloading) {
				// Polls once a second; onPageFinished raising current_url to total_url ends the
				// wait.
				try {
					Thread.sleep(1000l);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Logger.d("test", "current_url = " + current_url);
			} else {
				// 手动停止服务
				d_pool.shutdownNow();
				// Callbacks from interrupted tasks are ignored by onPageFinished because the flags
				// are already cleared, so the counters stay as they were.
				Logger.d("down", "shutdown()");
				// 等待线程池关闭完成
				while (!d_pool.isTerminated()) {
				}
				break;
			}
		}
		Logger.d("url", "current_url = " + current_url + "; total_url = "
				+ total_url);
	}

	/**
	 * Synchronized because pool threads and the inline existing-file path both call it. Example:
	 * with total_url 10 and 8 successes, the tenth call writes status 1, then finishChapter runs
	 * and downloading is cleared, letting the wait loop in downloadPages exit.
	 */
	public synchronized void onPageFinished(boolean isSuccess) {
		if (!stopped && downloading) {
			// 停止下载时不再进行任何操作
			if (isSuccess) {
				success_count++;
			}
			current_url++;
			if (success_count > start_count) {
				DownloadProviderHelper.updateSuccessCount(this,
						currentChapterId, success_count);
			}
			Logger.d(TAG, "当前：" + current_url + "；成功：" + success_count + "总："
					+ total_url);
			if (current_url == total_url) {
				if (success_count < total_url) {
					// 失败则设置状态为 失败
					Logger.d(TAG, "下载失败");
					DownloadProviderHelper.updateChapterStatus(
							this, currentChapterId, 1);
				}

				DownloadProviderHelper.finishChapter(this);
				downloading = false;
			}
		}
	}

	/**
	 * 根据id获取 该章节的列表，保存到缓存中
	 */
	public void fetchPageUrls(final String manga_id, final String chapter_id, final String currentSource) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("source", currentSource);
		params.put("chapter_ids", chapter_id);
		// This string is only logged; the request is built from the base address and params.
		String url = "http://api.app.example/v2/api/manga/resource"
				+ UrlUtils.buildQuery(params);
		Logger.d(TAG, url);
		// Blocking request on the worker thread; an empty result, a non-zero code or unparsable
		// JSON each end in onFetchFailed.
		String result = HttpHelper
				.request("http://api.app.example/v2/api/manga/resource", params);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				int code = json.getInt("code");
				if (code == 0) {
					list = parsePageUrls(json);
					// parsePageUrls has already rebuilt sources from this same response, so the
					// switch uses the latest list. fetchPageUrls and trySwitchSource call each
					// other until a source returns pages or the index runs past the list.
					if (list == null || list.size() == 0) {
						sourceIndex++;
						trySwitchSource(manga_id, chapter_id);
					} else {
						downloadPages(manga_id);
					}
				} else {
					onFetchFailed();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// 数据解析有误
				onFetchFailed();
			}
		} else {
			onFetchFailed();
		}
	}

	/**
	 * 获取文件大小
	 * 
	 * @throws MalformedURLException
	 */
	@SuppressWarnings("unused")
	private double getContentLength(String urlString) throws MalformedURLException {
		HttpURLConnection connection = null;
		int fileSize = 0;
		double fileSizeM = 0L;
		DecimalFormat df = new DecimalFormat("#0.000");
		URL imgUrl = new URL(urlString);
		try {
			connection = (HttpURLConnection) imgUrl.openConnection();
			fileSize = connection.getContentLength();

			fileSizeM = fileSize;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			connection.disconnect();
		}
		return fileSizeM;
	}

	/**
	 * Writes status 1, the value onPageFinished uses when pages fail; the onHandleIntent loop then
	 * asks for the next chapter.
	 */
	public void onFetchFailed() {
		DownloadProviderHelper.updateChapterStatus(getApplicationContext(),
				currentChapterId, 1);
	}

	/**
	 * 切换数据源，重新请求地址
	 */
	public void trySwitchSource(String manga_id, String chapter_id) {
		if (sources != null && sources.size() != 0) {
			if (sourceIndex < sources.size()) {
				String currentSource = sources.get(sourceIndex).getCode();
				Logger.d(TAG, "没有数据，切换源到: code =" + currentSource);
				// Entries with the default code are skipped. Example: sources [A, B, C] with
				// default B: the first request for B is empty, so index 1 (B) is skipped and index
				// 2 requests C; if C is also empty, the index reaches 3 and the chapter fails.
				if (!mangaSourceCode.equals(currentSource)) {
					// 数据源code与默认不一致
					// 使用新的数据源
					fetchPageUrls(manga_id, chapter_id, currentSource);
				} else {
					// 再次增加源编号，用于切换到下一个源
					sourceIndex++;
					trySwitchSource(manga_id, chapter_id);
				}
			} else {
				Logger.d(TAG, "所有数据源都没有对应漫画资源");
				onFetchFailed();
			}
		} else {
			// 不存在数据源
			onFetchFailed();
		}
	}

	/**
	 * 将json中的链接解析出来，添加到列表中
	 */
	public ArrayList<String> parsePageUrls(JSONObject json) {
		ArrayList<String> urls = new ArrayList<String>();
		
		String prev_chapter_id = "", prev_chapter_no = "", prev_chapter_vol = "";
		String next_chapter_id = "", next_chapter_no = "", next_chapter_vol = "";
		try {
			JSONObject data = json.getJSONObject("data");
			JSONArray dataArray = data.getJSONArray("data");
			JSONArray jsonSources = data.getJSONArray("source");
			// 解析数据源的属性，并保存到列表中
			int sourceSize = jsonSources.length();
			// Rebuilt from every response before the page data is read, even when that response
			// carries no pages.
			sources = new ArrayList<MangaSource>();
			for (int k = 0; k < sourceSize; k++) {
				JSONObject sourceObject = jsonSources.getJSONObject(k);
				MangaSource source = new MangaSource();
				source.setImageDomain(sourceObject.optString("image_domain"));
				source.setCode(sourceObject.optString("code"));
				source.setName(sourceObject.optString("name"));
				sources.add(source);
			}
			
			int size = dataArray.length();
			if (size == 0) {
				// null rather than an empty list when the response has no chapter entries;
				// fetchPageUrls treats both as no pages.
				urls = null;
			} else {
				for (int i = 0; i < size; i++) {
					JSONObject object = dataArray.getJSONObject(i);
					
					String image_domain = object
							.optString("image_domain");
					String code = object
							.optString("code");
					// This local shadows the field, so the row written below is keyed by the
					// chapter_id of the response's last entry.
					String currentChapterId = object
							.optString("chapter_id");
					String sourceId = object
							.optString("source_id");
					// Defaults to 1, meaning entries are full URLs; any other value prefixes
					// image_domain by plain concatenation, with no separator added.
					int weblink = object.optInt("weblink", 1);
					
					JSONArray urlArray = object
							.getJSONArray("content");
					String url_formatted = object
							.optString("content");
					int url_size = urlArray.length();
					for (int j = 0; j < url_size; j++) {
						String value = "";
						if (weblink == 1) {
							// 完整url地址
							value = urlArray.optString(j);
						} else {
							// 需要domain作为前缀
							value = image_domain
									+ urlArray.optString(j);
						}
						Logger.d("url", value);
						urls.add(value);
					}
					
					// 上一章与下一章信息
					prev_chapter_id = object.optString("prev_chapter_id");
					prev_chapter_no = object.optString("prev_chapter");
					prev_chapter_vol = object.optString("prev_vol");
					
					next_chapter_id = object.optString("next_chapter_id");
					next_chapter_no = object.optString("next_chapter");
					next_chapter_vol = object.optString("next_vol");
				}

				if (urls != null && urls.size() != 0) {
					// 将集合中数据保存到本地
					String urlsKey = DownloadProviderHelper.joinUrls(urls);
					Logger.d("urls", urlsKey);
					ContentValues values = new ContentValues();
					values.put("chapterid",
							currentChapterId);
					values.put("url_total", urls.size());
					// url_current starts at 0 and url_total is the number of URLs just parsed.
					values.put("url_current", 0);
					values.put("urls", urlsKey);
					values.put("prev_chapter_id", prev_chapter_id);
					values.put("prev_chapter_no", prev_chapter_no);
					values.put("prev_chapter_vol", prev_chapter_vol);
					values.put("next_chapter_id", next_chapter_id);
					values.put("next_chapter_no", next_chapter_no);
					values.put("next_chapter_vol", next_chapter_vol);
					
					Logger.d("DownloadServicenext", "prev_chapter_id = "+prev_chapter_id + ";prev_chapter_no = "+prev_chapter_no+";prev_chapter_vol = "+prev_chapter_vol+";" +
							"next_chapter_id = "+next_chapter_id+";next_chapter_no = "+next_chapter_no + ";next_chapter_vol = "+next_chapter_vol);
					MangaSource source = null;
					if (sources != null && sources.size() != 0) {
						// After a switch, sourceIndex points at the source just requested; if the
						// default code is absent from the list, sources.get(0) is kept.
						source = sources.get(sourceIndex);
						
						// The first request (sourceIndex 0) asked for mangaSourceCode: record that source.
						if (sourceIndex == 0) {
							for (MangaSource candidate : sources) {
								if (mangaSourceCode.equals(candidate.getCode())) {
									source = candidate;
									break;
								}
							}
						}
						values.put("source_name", source.getName());
						values.put("source_code", source.getCode());
						values.put("source_domain", source.getImageDomain());
					}
					DownloadProviderHelper.updateChapter(getApplicationContext(), values,
							currentChapterId);

				}

			}

		} catch (JSONException e1) {
			// Every throwing call comes before the save, so nothing is stored; the partly filled
			// list, or an empty one, is still returned.
			e1.printStackTrace();
		}
		return urls;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.d(TAG, "onStart");
		// IntentService.onStartCommand calls this, so super.onStart queues the intent for
		// onHandleIntent, and an analytics session starts once per start request.
		super.onStart(intent, startId);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	/**
	 * 停止下载
	 */
	public void stopDownload(boolean deleteFile) {
		// Both flags are read by the worker and by onPageFinished; deleteFile only decides whether
		// resetDownloading is called with null.
		downloading = false;
		stopped = true;
		if (deleteFile) {
			DownloadProviderHelper.resetDownloading(getApplicationContext(), null);
		}
	}

	@Override
	public void onDestroy() {
		// resetDownloading(null) runs on every destroy, even though stopDownload(false) skips it.
		stopDownload(false);
		FlurryAgent.onEndSession(this);
		Logger.d(TAG, "onDestroy");
		DownloadProviderHelper.resetDownloading(getApplicationContext(), null);

		super.onDestroy();
	}
}
