package com.ng.mangazone.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.model.DownloadChapter;
import com.ng.mangazone.provider.ChapterCache;
import com.ng.mangazone.provider.DownloadContract;
import com.ng.mangazone.service.DownloadService;
import com.ng.mangazone.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A manga's download rows with their status; in edit mode each row has a check box, and the
 * chosen rows can be deleted with their page files. Rows are chosen by chapter id, so a reload
 * that reorders them keeps the choice.
 */
public class ChapterCursorAdapter extends CursorAdapter {

	private final HashSet<String> selected = new HashSet<String>();
	private boolean editMode;
	private ChapterAdapterCallbacks.ChapterCountListener selectionListener;
	private ChapterAdapterCallbacks.ChapterDeleteListener deleteListener;

	/**
	 * The screen's CursorLoader watches the table and swaps each new cursor in, so the adapter
	 * itself registers no observer.
	 *
	 * @param type the list's type as the downloads screen passes it (1), and mode likewise; the rows
	 * depend on neither
	 */
	public ChapterCursorAdapter(Context context, int type, Cursor cursor, int mode) {
		super(context, cursor, 0);
	}

	public void setSelectionListener(ChapterAdapterCallbacks.ChapterCountListener listener) {
		selectionListener = listener;
	}

	public void setDeleteListener(ChapterAdapterCallbacks.ChapterDeleteListener listener) {
		deleteListener = listener;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public DownloadChapter getChapter(Cursor cursor) {
		return DownloadChapter.fromCursor(cursor);
	}

	public int getSelectedCount() {
		return selected.size();
	}

	public void toggleSelection(int position) {
		Cursor cursor = (Cursor) getItem(position);
		if (cursor != null) {
			String chapterId = getChapter(cursor).getChapterId();
			if (!selected.remove(chapterId)) {
				selected.add(chapterId);
			}
			selectionChanged();
		}
	}

	public void selectAll(boolean checked) {
		selected.clear();
		if (checked) {
			for (DownloadChapter chapter : rows()) {
				selected.add(chapter.getChapterId());
			}
		}
		selectionChanged();
	}

	/**
	 * Called after a new cursor is swapped in: chosen rows that are gone are no longer chosen.
	 */
	public void onCursorChanged() {
		HashSet<String> present = new HashSet<String>();
		for (DownloadChapter chapter : rows()) {
			present.add(chapter.getChapterId());
		}
		selected.retainAll(present);
		selectionChanged();
	}

	/**
	 * Deletes the chosen rows and their page files off the main thread; a running download of one
	 * of them is stopped first (the whole manga's when all are chosen). The delete listener hears
	 * on the main thread when it is done.
	 */
	public void deleteSelected(final boolean all) {
		final ArrayList<DownloadChapter> chosen = new ArrayList<DownloadChapter>();
		for (DownloadChapter chapter : rows()) {
			if (selected.contains(chapter.getChapterId())) {
				chosen.add(chapter);
			}
		}
		selected.clear();
		selectionChanged();
		final Context context = mContext.getApplicationContext();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (!chosen.isEmpty() && NetworkUtils.isServiceRunning(context, DownloadService.class.getName())) {
					ArrayList<String> deleteList = new ArrayList<String>();
					if (all) {
						deleteList.add(chosen.get(0).getMangaId());
					} else {
						for (DownloadChapter chapter : chosen) {
							deleteList.add(chapter.getChapterId());
						}
					}
					Intent intent = new Intent(context, DownloadService.class);
					intent.putExtra(DownloadService.EXTRA_FROM_STATUS, DownloadService.ACTION_DELETE_LIST);
					intent.putStringArrayListExtra("deleteList", deleteList);
					intent.putExtra("isDeleteManga", all);
					context.startService(intent);
				}
				for (DownloadChapter chapter : chosen) {
					context.getContentResolver().delete(DownloadContract.CONTENT_URI, "chapterid = ?",
							new String[] { chapter.getChapterId() });
					ChapterCache.open(context, chapter.getMangaId(), chapter.getChapterId()).delete();
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (deleteListener != null) {
							deleteListener.onDeleteComplete(!chosen.isEmpty());
						}
					}
				});
			}
		}.start();
	}

	private ArrayList<DownloadChapter> rows() {
		ArrayList<DownloadChapter> rows = new ArrayList<DownloadChapter>();
		Cursor cursor = getCursor();
		if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
			do {
				rows.add(getChapter(cursor));
			} while (cursor.moveToNext());
		}
		return rows;
	}

	private void selectionChanged() {
		notifyDataSetChanged();
		if (selectionListener != null) {
			selectionListener.onSelectedCountChanged(selected.size());
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.item_download_chapter, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		DownloadChapter chapter = getChapter(cursor);
		((TextView) view.findViewById(R.id.tv_chapter_name)).setText(chapter.getName());
		((TextView) view.findViewById(R.id.tv_chapter_status)).setText(statusText(context, chapter));
		CheckBox check = (CheckBox) view.findViewById(R.id.ck_chapter);
		check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		check.setChecked(selected.contains(chapter.getChapterId()));
	}

	/** Status: 0 done, 1 failed, 2 paused, 3 queued, 4 downloading (pages done of all). */
	private static String statusText(Context context, DownloadChapter chapter) {
		switch (chapter.getStatus()) {
		case 0:
			return context.getString(R.string.download_status_done);
		case 1:
			return context.getString(R.string.download_status_failed);
		case 2:
			return context.getString(R.string.download_status_paused);
		case 4:
			return context.getString(R.string.download_status_downloading, chapter.getUrlCurrent(), chapter.getUrlTotal());
		default:
			return context.getString(R.string.download_status_queued);
		}
	}
}
