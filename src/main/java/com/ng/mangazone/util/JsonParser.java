/*
 * Turns the API's answers into beans with optJSON lookups, so a missing field becomes an empty
 * string, zero or the given default instead of an error. List, hot-keyword and detail answers
 * share parseManga for the common manga fields. Comment pages and threads share parseComment. Only
 * parseUserInfo takes raw text; it turns text that is not JSON into null, while the other methods
 * take an object that has already been parsed.
 */
package com.ng.mangazone.util;

import com.ng.mangazone.bean.HotKeyword;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.model.ChapterInfo;
import com.ng.mangazone.model.MangaDetail;
import com.ng.mangazone.entity.CommentEntity;
import com.ng.mangazone.entity.CommentReply;
import com.ng.mangazone.model.MangaPage;
import com.ng.mangazone.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the API's answers, {"code":0,"data":{...}}, into the app's beans. A list answer's data is
 * {"totalpage":n,"mangas":[{id,code,name,author,cover,lastChapter,...}]}; a comment page's is
 * {"totalpage":n,"comments":[...]} and a thread's {"totalpage":n,"comment":{...},"replies":[...]}.
 */
public class JsonParser {

	/** A page of a list answer; an answer without data gives an empty page. */
	public static MangaPage parse(JSONObject response) {
		JSONObject data = response.optJSONObject("data");
		ArrayList<Manga> list = new ArrayList<Manga>();
		JSONArray items = data == null ? null : data.optJSONArray("mangas");
		// The loop ends at once when data or mangas is absent, which leaves the list empty.
		for (int i = 0; items != null && i < items.length(); i++) {
			list.add(parseManga(items.optJSONObject(i), new Manga()));
		}
		// An answer without data counts as zero pages, and data without totalpage counts as one:
		// {"data":{"mangas":[]}} gives an empty list and 1.
		return new MangaPage(list, data == null ? 0 : data.optInt("totalpage", 1));
	}

	/**
	 * Search and list answers have the list answer's shape, so both go through parse.
	 */
	public static MangaPage parseSearchResult(JSONObject response) {
		return parse(response);
	}

	public static MangaPage parseMangaList(JSONObject response) {
		return parse(response);
	}

	public static ArrayList<HotKeyword> parseHotList(JSONObject response) {
		ArrayList<HotKeyword> list = new ArrayList<HotKeyword>();
		JSONObject data = response.optJSONObject("data");
		// Hot keywords come from the same mangas array as a list page, but no page count is kept.
		JSONArray items = data == null ? null : data.optJSONArray("mangas");
		for (int i = 0; items != null && i < items.length(); i++) {
			// HotKeyword is filled through parseManga, so it gets the same fields as a Manga.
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
			// With no user_key, or an empty one, the answer is not a user and no UserInfo is
			// built.
			if (data == null || data.optString("user_key").isEmpty()) {
				return null;
			}
			UserInfo info = new UserInfo();
			// Missing numbers fall back: user_id and need_merge to -1, user_type and login_status
			// to the guest type, status to 0.
			info.setUserId(data.optInt("user_id", -1));
			info.setUserKey(data.getString("user_key"));
			info.setUserType(data.optInt("user_type", UserInfo.TYPE_GUEST));
			info.setLoginStatus(data.optInt("login_status", UserInfo.TYPE_GUEST));
			info.setStatus(data.optInt("status"));
			info.setNeedMerge(data.optInt("need_merge", -1));
			return info;
		} catch (JSONException e) {
			// Text that is not JSON is treated like an answer with no user.
			return null;
		}
	}

	/** The details of one manga, or null when the answer holds none. */
	public static MangaDetail parseMangaDetail(JSONObject response) {
		JSONObject data = response.optJSONObject("data");
		JSONObject m = data == null ? null : data.optJSONObject("manga");
		// Without data or data.manga there is no detail, and chapters and related are never read.
		if (m == null) {
			return null;
		}
		Manga manga = parseManga(m, new Manga());
		// chapterInfo and lastUpdate appear only in a detail, so they are set on top of the common
		// fields.
		manga.setChapterInfo(m.optString("chapterInfo"));
		manga.setLastUpdate(m.optLong("lastUpdate"));
		ArrayList<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
		JSONArray items = data.optJSONArray("chapters");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject o = items.optJSONObject(i);
			ChapterInfo chapter = new ChapterInfo();
			chapter.setChapterId(o.optString("chapterId"));
			// Each chapter takes its manga id from the detail, not from its own item.
			chapter.setMangaId(manga.getId());
			chapter.setName(o.optString("name"));
			chapter.setChapterNumber(o.optString("chapterNumber"));
			// A chapter with no volume gets "0"; the other missing fields become empty or 0.
			chapter.setVolume(o.optString("volume", "0"));
			chapter.setUpdateTime(o.optLong("updateTime"));
			chapters.add(chapter);
		}
		ArrayList<Manga> related = new ArrayList<Manga>();
		items = data.optJSONArray("related");
		for (int i = 0; items != null && i < items.length(); i++) {
			related.add(parseManga(items.optJSONObject(i), new Manga()));
		}
		// Missing detail fields default as follows: favourite and rated to 0, score to "0", status
		// and summary to empty.
		return new MangaDetail(manga, chapters, related, data.optInt("favourite"), data.optString("status"),
				data.optString("score", "0"), data.optString("summary"), data.optInt("rated"));
	}

	/** The page images of a pages answer: full URLs, or paths under image_domain where weblink is not 1. */
	public static ArrayList<String> parsePageUrls(JSONObject response) {
		ArrayList<String> urls = new ArrayList<String>();
		JSONObject data = response.optJSONObject("data");
		// The pages sit in data.data, an array of groups, and each group has its own content
		// array.
		JSONArray items = data == null ? null : data.optJSONArray("data");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject o = items.optJSONObject(i);
			// weblink defaults to 1, so a group without it gives its paths unchanged; any other
			// value prefixes image_domain, e.g. domain "X/" and path "a.jpg" give "X/a.jpg".
			String prefix = o.optInt("weblink", 1) == 1 ? "" : o.optString("image_domain");
			JSONArray content = o.optJSONArray("content");
			for (int j = 0; content != null && j < content.length(); j++) {
				// URLs are appended group by group, then in content order, so the list keeps the
				// answer's page order.
				urls.add(prefix + content.optString(j));
			}
		}
		return urls;
	}

	/**
	 * Fills the shared fields and returns the same object with the type it was passed, so a Manga
	 * or a HotKeyword comes back ready to use.
	 */
	private static <M extends Manga> M parseManga(JSONObject o, M manga) {
		manga.setId(o.optString("id"));
		manga.setCode(o.optString("code"));
		manga.setName(o.optString("name"));
		manga.setAuthor(o.optString("author"));
		manga.setCover(o.optString("cover"));
		manga.setLastChapter(o.optString("lastChapter"));
		return manga;
	}

	/** A page of comments: {id,pid,obj_id,user_key,username,avatar,content,time,reply_count,floor,level,state}. */
	public static ArrayList<CommentEntity> parseComments(JSONObject response) {
		ArrayList<CommentEntity> list = new ArrayList<CommentEntity>();
		JSONObject data = response.optJSONObject("data");
		JSONArray items = data == null ? null : data.optJSONArray("comments");
		for (int i = 0; items != null && i < items.length(); i++) {
			// Only the comments themselves are read here; a page carries no replies.
			list.add(parseComment(items.optJSONObject(i)));
		}
		return list;
	}

	/** A thread: its comment and a page of its replies {cid,user_key,username,avatar,content,time,r_username,r_avatar}. */
	public static CommentEntity parseCommentEntity(JSONObject response) {
		JSONObject data = response.optJSONObject("data");
		// The thread's root comment is built first, and its replies are then appended to that
		// comment's reply list in answer order.
		CommentEntity comment = parseComment(data.optJSONObject("comment"));
		JSONArray items = data.optJSONArray("replies");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject o = items.optJSONObject(i);
			CommentReply reply = new CommentReply();
			reply.setCid(o.optString("cid"));
			reply.setUserKey(o.optString("user_key"));
			reply.setUsername(o.optString("username"));
			reply.setAvatar(o.optString("avatar"));
			reply.setContent(o.optString("content"));
			reply.setTime(o.optString("time"));
			reply.setReplyUsername(o.optString("r_username"));
			reply.setReplyAvatar(o.optString("r_avatar"));
			comment.getReplies().add(reply);
		}
		return comment;
	}

	private static CommentEntity parseComment(JSONObject o) {
		// The constructor takes id, floor, content, time, username, avatar, level and state; the
		// remaining fields are set after it.
		CommentEntity comment = new CommentEntity(o.optString("id"), o.optString("floor"), o.optString("content"),
				o.optString("time"), o.optString("username"), o.optString("avatar"), o.optString("level"), o.optString("state"));
		comment.setPid(o.optString("pid"));
		comment.setObjId(o.optString("obj_id"));
		comment.setUserKey(o.optString("user_key"));
		// reply_count defaults to "0", not to empty like the other fields.
		comment.setReplyCount(o.optString("reply_count", "0"));
		return comment;
	}
}
