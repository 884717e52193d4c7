/*
 * Reads one chapter at a time as a list of page images, loading the chapter's page addresses with
 * ChapterRequest.getSectionPages into the shared pages list. Every scroll and every load goes
 * through showPage, which skips repeats of the same page, updates the bottom bar's progress and
 * saves the page as read history through LocalHistoryMerger. The bottom bar and settings panel
 * call back into onModeClicked and onSetupModeClicked. Chapter changes go through openSection,
 * which passes the id to MangaPayHelper and reloads from page 1 once it answers. Autoplay is a
 * self-reposting runnable on the page list.
 */
package com.ng.mangazone.activity.read;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.johnny.http.exception.HttpException;
import com.ng.mangazone.R;
import com.ng.mangazone.activity.CommentActivity;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.bean.read.GetSectionPagesBean;
import com.ng.mangazone.common.view.read.ReadBottomView;
import com.ng.mangazone.common.view.read.ReadSetupBottomView;
import com.ng.mangazone.config.AppSettings;
import com.ng.mangazone.entity.read.MangaSectionEntity;
import com.ng.mangazone.entity.read.ReadMangaEntity;
import com.ng.mangazone.entity.read.ReadhistoryInfoEntity;
import com.ng.mangazone.manga.MangaPayHelper;
import com.ng.mangazone.request.ChapterRequest;
import com.ng.mangazone.request.callback.MHRCallbackListener;
import com.ng.mangazone.save.LocalHistoryMerger;
import com.ng.mangazone.save.UserSession;
import com.ng.mangazone.util.ImageOptions;
import com.ng.mangazone.utils.LocaleUtils;
import com.ng.mangazone.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The chapter reader of the manga page, opened with the extras id (manga), sectionId, mangaName,
 * mangaCover and, from the read history, appReadPage and remoteReadPage. It shows the chapter's
 * pages (comic/getSectionPages) top to bottom, or side by side in read mode 2, and keeps the page
 * in view as the manga's read history. A tap on a page shows or hides the bottom bar (chapter
 * list, night mode, comments, settings, previous and next chapter, the page seek); its settings
 * open the settings panel (brightness, read mode, page direction, screen, autoplay). Autoplay turns
 * to the next page every few seconds, and after the last into the next chapter as the next button
 * does, until its button again or a tap on a page stops it.
 */
public class ReadActivity extends BaseActivity implements ReadBottomView.ReadBottomListener,
		ReadSetupBottomView.ReadSetupOnClickListener {

	private int mangaId;
	private String mangaName;
	private GetSectionPagesBean section;
	private final ArrayList<String> pages = new ArrayList<String>();
	/**
	 * Index, from 0, of the page last sent to the bar and history; -1 means none yet, so the next
	 * showPage always records.
	 */
	private int shownPage = -1;

	private RecyclerView pageList;
	private LinearLayoutManager layoutManager;
	private ReadBottomView bottomView;
	private ReadSetupBottomView setupView;

	private static final int AUTOPLAY_DELAY = 5000;
	private boolean autoplaying;
	private final Runnable autoplay = new Runnable() {
		@Override
		public void run() {
			// Steps only while a next page exists and the last page is not already fully in view;
			// with 10 pages, shownPage 8 and page 9 fully visible, it moves to the next chapter
			// instead.
			if (shownPage + 1 < pages.size() && layoutManager.findLastCompletelyVisibleItemPosition() + 1 < pages.size()) {
				layoutManager.scrollToPositionWithOffset(shownPage + 1, 0);
			} else if (section != null) {
				// Autoplay continues only if a next chapter exists; with an id of 0 or less,
				// openSection shows its toast and the runnable stops reposting.
				autoplaying = section.getNextSectionId() > 0;
				openSection(section.getNextSectionId());
			}
			if (autoplaying) {
				// Reposting from inside run keeps a single pending step per cycle.
				pageList.postDelayed(this, AUTOPLAY_DELAY);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read);
		// -1 when the extra is absent; it is passed unchanged to every request and history save.
		mangaId = getIntent().getIntExtra("id", -1);
		mangaName = getIntent().getStringExtra("mangaName");

		pageList = (RecyclerView) findViewById(R.id.rv_pages);
		layoutManager = new LinearLayoutManager(this);
		pageList.setLayoutManager(layoutManager);
		pageList.setAdapter(new PageAdapter());
		pageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// The first visible item counts as the page shown; showPage drops -1 from an empty
				// list and repeats of the same index.
				showPage(layoutManager.findFirstVisibleItemPosition());
			}
		});

		bottomView = (ReadBottomView) findViewById(R.id.view_read_bottom);
		bottomView.setReadBottomListener(this);
		// The seek value is used directly as the page index to bring to the start of the list.
		bottomView.setReadProgressListener((offset, progress) -> layoutManager.scrollToPositionWithOffset(progress, 0));
		setupView = (ReadSetupBottomView) findViewById(R.id.view_read_setup);
		setupView.setActivity(this);
		setupView.setReadSetupOnClickListener(this);
		setupView.setLandscape(false);

		applyReadMode();
		getOverlayView().setVisibility(AppSettings.isNightMode() ? View.VISIBLE : View.GONE);
		// Starts at the history's app page, counted from 1, or at page 1 when the extra is absent.
		load(getIntent().getIntExtra("sectionId", -1), getIntent().getIntExtra("appReadPage", 1));
	}

	private void load(int sectionId, final int page) {
		ChapterRequest.getSectionPages(mangaId, sectionId, new MHRCallbackListener<GetSectionPagesBean>() {
			@Override
			public void onSuccess(GetSectionPagesBean body) {
				section = body;
				// Cleared before adding so a new chapter replaces the old pages instead of being
				// appended to them.
				pages.clear();
				pages.addAll(body.getPages());
				pageList.getAdapter().notifyDataSetChanged();
				// Clamps the 1-based page into 0..size-1: page 12 of a 10-page chapter opens index
				// 9, and page 0 or an empty chapter opens index 0.
				int position = Math.max(0, Math.min(page, pages.size()) - 1);
				layoutManager.scrollToPosition(position);
				// Reset so the new chapter is recorded even when its index equals the old
				// chapter's shown page.
				shownPage = -1;
				showPage(position);
			}

			@Override
			public void onCustomException(String code, String msg) {
				ToastUtils.show(msg);
			}

			@Override
			public void onFailure(HttpException e) {
				ToastUtils.show(getString(R.string.manga_read_no_internet));
			}
		});
	}

	/** Shows the page (from 0) on the bar and keeps it as the manga's read history. */
	private void showPage(int position) {
		// Nothing is recorded before a chapter loads, for an out-of-range index, or for the page
		// already shown, so scrolling within one page saves history only once.
		if (section == null || position < 0 || position >= pages.size() || position == shownPage) {
			return;
		}
		shownPage = position;
		ReadMangaEntity info = new ReadMangaEntity();
		info.setSectionId(section.getSectionId());
		info.setAppReadCount(pages.size());
		// The bar and history count pages from 1, so index 4 is saved as page 5.
		info.setAppCurRead(position + 1);
		bottomView.setProgress(info);

		ReadhistoryInfoEntity history = new ReadhistoryInfoEntity();
		history.setSectionId(section.getSectionId());
		history.setSectionName(section.getSectionName());
		history.setMangaName(mangaName);
		history.setSectionApppage(position + 1);
		history.setSectionPage(position + 1);
		// The history is keyed by the session's user id together with the manga id.
		LocalHistoryMerger.save(UserSession.getUserId(), mangaId, history);
	}

	/** Read mode 2 lays the pages side by side, right to left for gesture direction 2. */
	private void applyReadMode() {
		boolean sideBySide = AppSettings.getReadMode() == 2;
		layoutManager.setOrientation(sideBySide ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
		// Reversal applies only side by side; vertical reading ignores the gesture direction.
		layoutManager.setReverseLayout(sideBySide && AppSettings.getGestureDirection() == 2);
	}

	private void setAutoplay(boolean on) {
		autoplaying = on;
		// Any pending step is removed first, so turning autoplay on twice leaves one callback and
		// turning it off leaves none.
		pageList.removeCallbacks(autoplay);
		if (on) {
			pageList.postDelayed(autoplay, AUTOPLAY_DELAY);
		}
	}

	private void toggleBars() {
		// An open settings panel is closed first; only otherwise does the tap toggle the bottom
		// bar.
		if (setupView.getVisibility() == View.VISIBLE) {
			setupView.setVisibility(View.GONE);
		} else {
			bottomView.setVisibility(bottomView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	/** Opens the chapter before or after this one (0: none), through the purchase check. */
	private void openSection(int sectionId) {
		// An id of 0 or below means there is no neighbouring chapter.
		if (sectionId <= 0) {
			ToastUtils.show(LocaleUtils.localize("No more chapters"));
			return;
		}
		MangaSectionEntity entity = new MangaSectionEntity();
		entity.setSectionId(sectionId);
		MangaPayHelper.pay(this, mangaId, entity, new MangaPayHelper.PayCallback() {
			@Override
			public void onDismiss() {
				// Dismissing the purchase check turns autoplay off, leaving the reader on the
				// current chapter.
				setAutoplay(false);
			}

			@Override
			public void onClick(MangaSectionEntity data) {
				// The chapter the pay helper hands back is loaded from its first page.
				load(data.getSectionId(), 1);
			}
		}, getString(R.string.str_pay_go_login_toast1));
	}

	@Override
	public void onModeClicked(ReadBottomView.ReadBottomMode readMode) {
		if (readMode == ReadBottomView.ReadBottomMode.SECTION) {
			finish();
		} else if (readMode == ReadBottomView.ReadBottomMode.NIGHT_MODE) {
			// The overlay follows the stored night-mode setting as it reads now; the view is not
			// simply flipped.
			getOverlayView().setVisibility(AppSettings.isNightMode() ? View.VISIBLE : View.GONE);
		} else if (readMode == ReadBottomView.ReadBottomMode.COMMENT) {
			startActivity(new Intent(this, CommentActivity.class).putExtra("obj_id", String.valueOf(mangaId))
					.putExtra(CommentActivity.KEY_TYPE, CommentActivity.TYPE_POST));
		} else if (readMode == ReadBottomView.ReadBottomMode.SETUP) {
			bottomView.setVisibility(View.GONE);
			setupView.setVisibility(View.VISIBLE);
		} else if (section != null && readMode == ReadBottomView.ReadBottomMode.LEFT_SECTION) {
			openSection(section.getPreviousSectionId());
		} else if (section != null && readMode == ReadBottomView.ReadBottomMode.RIGHT_SECTION) {
			openSection(section.getNextSectionId());
		}
	}

	@Override
	public void onSetupModeClicked(ReadSetupBottomView.ReadSetupOnClickListener.ReadSetupMode readMode) {
		if (readMode == ReadSetupMode.GESTURE) {
			// The settings view flips the direction, then the layout is re-applied from
			// AppSettings so a side-by-side reader reverses at once.
			setupView.toggleReadDirection();
			applyReadMode();
		} else if (readMode == ReadSetupMode.AUTOMATIC) {
			setAutoplay(!autoplaying);
		}
	}

	/** Turns the screen; isLandscape is the orientation before the turn. */
	@Override
	public void onLandscapeChanged(boolean isLandscape) {
		// Each call below gets the new orientation, the opposite of isLandscape.
		setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setupView.setLandscape(!isLandscape);
		setupView.applyLayout(!isLandscape);
		bottomView.moveProgressBar(!isLandscape);
	}

	@Override
	public void onReadModeChanged(boolean isLandscape, int readMode) {
		applyReadMode();
	}

	/**
	 * Serves the shared pages list, one image row per page, and every row's tap stops autoplay and
	 * toggles the bars.
	 */
	private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View page = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_page, parent, false);
			page.setOnClickListener(v -> {
				setAutoplay(false);
				toggleBars();
			});
			return new RecyclerView.ViewHolder(page) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The inflated row is itself the ImageView, so the holder's itemView is cast and
			// filled directly.
			ImageLoader.getInstance().displayImage(pages.get(position), (ImageView) holder.itemView,
					ImageOptions.getDisplayOptions());
		}

		@Override
		public int getItemCount() {
			return pages.size();
		}
	}
}
