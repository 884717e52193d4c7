package com.ng.mangazone.save;

import com.ng.mangazone.bean.read.CollectInfoBean;
import com.ng.mangazone.bean.read.GetCollectBean;
import com.ng.mangazone.entity.read.ChangedCollectEntity;
import com.ng.mangazone.entity.read.ReadhistoryInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The favourites tab's list on the device: the favourite manga LocalFavoriteMerger keeps for the
 * user, with the server's favourites saved among them (marked synced) and the chapter last read.
 * Clearing forgets the server's, and keeps those collected on the device since.
 */
public class CollectLocalStore {

	private static final String SYNCED = "synced";

	public static ArrayList<ChangedCollectEntity> getCollects(int userId) {
		ArrayList<ChangedCollectEntity> list = new ArrayList<ChangedCollectEntity>();
		JSONObject map = LocalFavoriteMerger.STORE.load(userId);
		for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
			CollectInfoBean info = new CollectInfoBean(map.optJSONObject(keys.next()));
			if (!info.isFavorite()) {
				continue;
			}
			ReadhistoryInfoEntity history = LocalHistoryMerger.getHistory(userId, info.getMangaId());
			if (history != null) {
				info.setReadHistorySection(history.getSectionName());
			}
			list.add(new ChangedCollectEntity(info));
		}
		return list;
	}

	/** Saves the server's manga favourites; novels are not kept (the app opens none). */
	public static synchronized void saveCollects(GetCollectBean collects, int userId) {
		JSONObject map = LocalFavoriteMerger.STORE.load(userId);
		try {
			for (ChangedCollectEntity entity : collects.getChangedCollectEntityArr()) {
				if (entity.getMangaCollectInfo() != null) {
					JSONObject info = new JSONObject(entity.getMangaCollectInfo().toString());
					map.put(String.valueOf(entity.getMangaCollectInfo().getMangaId()), info.put("favorite", 1).put(SYNCED, 1));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		LocalFavoriteMerger.STORE.store(userId, map);
	}

	public static synchronized void clearCollects(int userId) {
		JSONObject map = LocalFavoriteMerger.STORE.load(userId);
		for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
			if (map.optJSONObject(keys.next()).optInt(SYNCED) == 1) {
				keys.remove();
			}
		}
		LocalFavoriteMerger.STORE.store(userId, map);
	}
}
