package com.ng.mangazone.save;

import com.ng.mangazone.bean.read.CollectInfoBean;
import com.ng.mangazone.bean.read.MangaDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The user's favourite manga kept on the device (per user id, -1 for nobody signed in): what the
 * manga was like when collected, updated by later details; uncollecting keeps the entry with its
 * flag cleared. A sign-in merges the guest's favourites into the account's.
 */
public class LocalFavoriteMerger {

	static final UserStore STORE = new UserStore("local_favorites");

	public static boolean exists(int userId, int mangaId) {
		JSONObject info = STORE.load(userId).optJSONObject(String.valueOf(mangaId));
		return info != null && new CollectInfoBean(info).isFavorite();
	}

	public static synchronized void save(int userId, CollectInfoBean info) {
		info.setFavorite(true);
		JSONObject map = STORE.load(userId);
		put(map, info.getMangaId(), info);
		STORE.store(userId, map);
	}

	public static synchronized void setFavorite(int userId, int mangaId, boolean favorite) {
		JSONObject map = STORE.load(userId);
		JSONObject info = map.optJSONObject(String.valueOf(mangaId));
		if (info != null) {
			new CollectInfoBean(info).setFavorite(favorite);
			STORE.store(userId, map);
		}
	}

	/** Brings the kept favourites among mangas up to their latest details. */
	public static synchronized void saveMangas(List<MangaDetailBean> mangas, int userId) {
		JSONObject map = STORE.load(userId);
		for (int i = 0; mangas != null && i < mangas.size(); i++) {
			MangaDetailBean manga = mangas.get(i);
			JSONObject kept = map.optJSONObject(String.valueOf(manga.getMangaId()));
			if (kept != null) {
				CollectInfoBean info = new CollectInfoBean(kept);
				info.setMangaName(manga.getMangaName());
				info.setMangaCoverimageUrl(manga.getMangaCoverimageUrl());
				info.setMangaNewsectionName(manga.getMangaNewsectionName());
				info.setMangaNewsectionTitle(manga.getMangaNewsectionTitle());
				info.setMangaLastUpdatetime(manga.getMangaNewestTime());
				info.setMangaIsNewest(manga.getMangaIsNewest());
				info.setMangaHideReason(manga.getMangaHideReason());
				info.setMangaSectionType(manga.getMangaSectionType());
			}
		}
		STORE.store(userId, map);
	}

	public static synchronized void removeMangas(int userId, List<Integer> mangaIds) {
		JSONObject map = STORE.load(userId);
		for (int i = 0; mangaIds != null && i < mangaIds.size(); i++) {
			map.remove(String.valueOf(mangaIds.get(i)));
		}
		STORE.store(userId, map);
	}

	public static synchronized void merge(int fromUserId, int toUserId) {
		STORE.merge(fromUserId, toUserId);
	}

	private static void put(JSONObject map, int mangaId, CollectInfoBean info) {
		try {
			map.put(String.valueOf(mangaId), new JSONObject(info.toString()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
