package com.ng.mangazone.save;

import com.ng.mangazone.bean.read.GetSectionsBean;
import com.ng.mangazone.entity.read.MangaSectionEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The manga's chapter lists as the server last gave them, from the manga page's answer or the
 * chapter lists' own, kept in DataCache with their version.
 */
public class SectionCache {

	private static String key(int mangaId) {
		return "sectioncache_" + mangaId;
	}

	/** The kept chapter lists, or null. */
	public static GetSectionsBean getSections(int mangaId) {
		return (GetSectionsBean) DataCache.get(key(mangaId));
	}

	public static GetSectionsBean getLocalSections(int mangaId) {
		return getSections(mangaId);
	}

	public static void putSections(int mangaId, GetSectionsBean sections) {
		DataCache.put(sections, key(mangaId));
	}

	/** Keeps the chapter lists of a comic/getSections answer's text. */
	public static void putSectionsJson(int mangaId, String response) {
		try {
			putSections(mangaId, new GetSectionsBean(new JSONObject(response).getJSONObject("data")));
		} catch (JSONException e) {
			// not an answer with chapter lists: the kept ones stay
		}
	}

	/** The kept chapter with this id, from any of the three lists, or null. */
	public static MangaSectionEntity getSection(int mangaId, int sectionId) {
		GetSectionsBean sections = getSections(mangaId);
		if (sections == null) {
			return null;
		}
		ArrayList<MangaSectionEntity> all = new ArrayList<MangaSectionEntity>(sections.getMangaWords());
		all.addAll(sections.getMangaRolls());
		all.addAll(sections.getMangaEpisode());
		for (MangaSectionEntity section : all) {
			if (section.getSectionId() == sectionId) {
				return section;
			}
		}
		return null;
	}
}
