package com.ng.mangazone.bean.read;

import org.json.JSONObject;

/**
 * The ads of the manga page (comic/getAdStrategy): {detailAd: {ads: {adFloatSection: [...]}}}.
 */
public class AdstrategyBean {

	private final JSONObject o;

	public AdstrategyBean(JSONObject o) {
		this.o = o;
	}

	public MangaDetailAdBean getDetailAd() {
		JSONObject detailAd = o.optJSONObject("detailAd");
		return detailAd == null ? null : new MangaDetailAdBean(detailAd);
	}
}
