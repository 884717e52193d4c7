package com.ng.mangazone.bean.read;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Why a blocked manga is hidden (comic/getMangaHideDetail), manga to read instead, and where
 * readers may be sent (appDiversion, may be absent).
 */
public class GetMangaHideDetailBean {

	private final JSONObject o;

	public GetMangaHideDetailBean(JSONObject o) {
		this.o = o;
	}

	public AppDiversion getAppDiversion() {
		JSONObject diversion = o.optJSONObject("appDiversion");
		return diversion == null ? null : new AppDiversion(diversion);
	}

	public String getHideTitle() {
		return o.optString("hideTitle");
	}

	public String getHideReason() {
		return o.optString("hideReason");
	}

	public ArrayList<MangasBean> getMangas() {
		return JsonBean.list(o.optJSONArray("mangas"), MangasBean::new);
	}

	public static class MangasBean {

		private final JSONObject o;

		MangasBean(JSONObject o) {
			this.o = o;
		}

		public int getMangaId() {
			return o.optInt("mangaId");
		}

		public String getMangaName() {
			return o.optString("mangaName");
		}

		public String getMangaCoverimageUrl() {
			return o.optString("mangaCoverimageUrl");
		}
	}
}
