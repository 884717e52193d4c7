package com.ng.mangazone.util;

import com.ng.mangazone.bean.HotKeyword;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.model.MangaPage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the API's answers, {"code":0,"data":{...}}, into the app's beans. A list answer's data is
 * {"totalpage":n,"mangas":[{id,code,name,author,cover,lastChapter,...}]}. (utils.JsonParser is
 * this class.)
 */
public class JsonParser {

	/** A page of a list answer; an answer without data gives an empty page. */
	public static MangaPage parse(JSONObject response) {
		JSONObject data = response.optJSONObject("data");
		ArrayList<Manga> list = new ArrayList<Manga>();
		JSONArray items = data == null ? null : data.optJSONArray("mangas");
		for (int i = 0; items != null && i < items.length(); i++) {
			list.add(parseManga(items.optJSONObject(i), new Manga()));
		}
		return new MangaPage(list, data == null ? 0 : data.optInt("totalpage", 1));
	}

	public static MangaPage parseSearchResult(JSONObject response) {
		return parse(response);
	}

	public static MangaPage parseMangaList(JSONObject response) {
		return parse(response);
	}

	public static ArrayList<HotKeyword> parseHotList(JSONObject response) {
		ArrayList<HotKeyword> list = new ArrayList<HotKeyword>();
		JSONObject data = response.optJSONObject("data");
		JSONArray items = data == null ? null : data.optJSONArray("mangas");
		for (int i = 0; items != null && i < items.length(); i++) {
			list.add(parseManga(items.optJSONObject(i), new HotKeyword()));
		}
		return list;
	}

	private static <M extends Manga> M parseManga(JSONObject o, M manga) {
		manga.setId(o.optString("id"));
		manga.setCode(o.optString("code"));
		manga.setName(o.optString("name"));
		manga.setAuthor(o.optString("author"));
		manga.setCover(o.optString("cover"));
		manga.setLastChapter(o.optString("lastChapter"));
		return manga;
	}
}
