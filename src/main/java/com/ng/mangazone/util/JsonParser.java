package com.ng.mangazone.util;

import com.ng.mangazone.bean.HotKeyword;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.model.MangaPage;
import com.ng.mangazone.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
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

	/**
	 * The user of an account answer, {"code":0,"data":{user_id,user_key,user_type,login_status,status,
	 * need_merge}}; null when it holds no user.
	 */
	public static UserInfo parseUserInfo(String response) {
		try {
			JSONObject data = new JSONObject(response).optJSONObject("data");
			if (data == null || data.optString("user_key").isEmpty()) {
				return null;
			}
			UserInfo info = new UserInfo();
			info.setUserId(data.optInt("user_id", -1));
			info.setUserKey(data.getString("user_key"));
			info.setUserType(data.optInt("user_type", UserInfo.TYPE_GUEST));
			info.setLoginStatus(data.optInt("login_status", UserInfo.TYPE_GUEST));
			info.setStatus(data.optInt("status"));
			info.setNeedMerge(data.optInt("need_merge", -1));
			return info;
		} catch (JSONException e) {
			return null;
		}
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
