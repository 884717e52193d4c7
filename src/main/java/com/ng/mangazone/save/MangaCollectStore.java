package com.ng.mangazone.save;

import android.content.Context;

import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.bean.read.GetSectionsBean;
import com.ng.mangazone.entity.read.GetDetailEntity;
import com.ng.mangazone.entity.read.GetSectionsEntity;
import com.ng.mangazone.provider.ChapterCache;
import com.ng.mangazone.provider.DownloadContract;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The manga the manga page has shown in this run, by id, so chapter lists that arrive later are
 * taken over only for a manga whose detail is there; and the downloads of manga taken off the
 * favourites.
 */
public class MangaCollectStore {

	private static final Map<Integer, GetDetailEntity> DETAILS = new ConcurrentHashMap<Integer, GetDetailEntity>();

	public static void save(int mangaId, GetDetailEntity detail) {
		DETAILS.put(mangaId, detail);
	}

	/** The chapter lists as the page takes them over; null without lists or a shown detail. */
	public static GetSectionsEntity toEntity(int mangaId, GetSectionsBean sections) {
		if (sections == null || !DETAILS.containsKey(mangaId)) {
			return null;
		}
		return new GetSectionsEntity(sections);
	}

	/** Deletes the manga's downloaded chapters: their rows and their page files. */
	public static void deleteDownloads(List<Integer> mangaIds) {
		Context context = MangaApp.getInstance();
		for (int i = 0; mangaIds != null && i < mangaIds.size(); i++) {
			String mangaId = String.valueOf(mangaIds.get(i));
			context.getContentResolver().delete(DownloadContract.CONTENT_URI, "manga_id = ?", new String[] { mangaId });
			ChapterCache.deleteManga(context, mangaId);
		}
	}
}
