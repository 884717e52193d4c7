/*
 * Wraps the ad slot's JSON. getAds() returns null when there is no "ads" object.
 */
package com.ng.mangazone.bean.read;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The manga page's ad slot: the ads to try in turn.
 */
public class MangaDetailAdBean {

	private final JSONObject o;

	public MangaDetailAdBean(JSONObject o) {
		this.o = o;
	}

	public Ads getAds() {
		JSONObject ads = o.optJSONObject("ads");
		return ads == null ? null : new Ads(ads);
	}

	public static class Ads {

		private final JSONObject o;

		Ads(JSONObject o) {
			this.o = o;
		}

		/**
		 * Each call builds new AdFloatSectionBean items from the adFloatSection array through
		 * JsonBean.list.
		 */
		public ArrayList<AdFloatSectionBean> getAdFloatSection() {
			return JsonBean.list(o.optJSONArray("adFloatSection"), AdFloatSectionBean::new);
		}
	}
}
