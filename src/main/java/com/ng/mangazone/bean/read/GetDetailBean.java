/*
 * Gives the manga page typed access to the detail answer. Each getter reads one key of the JSON
 * object held by JsonBean at call time, and each setter writes that key back through set, so
 * values set on the bean are what toString and serialization carry. Numbers read 0 and strings ""
 * when a key is absent. The chapter lists and the purchased chapters come from GetSectionsBean.
 * Several keys are split across the two classes, with the getter in one and the setter in the
 * other, so renaming a key means changing both files.
 */
package com.ng.mangazone.bean.read;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The manga page's answer (comic/getDetail): the manga, its three chapter lists (words = chapters,
 * rolls = volumes, episode = extras; newest first) and the chapters the user bought (payedList).
 * mangaSectionType 2 and 3 mark a blocked manga; flags are 1 for yes.
 */
public class GetDetailBean extends GetSectionsBean {

	public GetDetailBean() {
		// Starts from an empty object, so every getter returns 0, "" or null and the chapter lists
		// are empty until setters fill them.
		this(new JSONObject());
	}

	public GetDetailBean(JSONObject o) {
		super(o);
	}

	/** A copy with its own chapter lists. */
	protected GetDetailBean(GetDetailBean other) {
		// The JSON object is passed along, not copied, so setters on the copy change the original
		// as well.
		super(other);
	}

	/** Where readers are sent instead, or null. */
	public AppDiversion getAppDiversion() {
		// optJSONObject gives null both when the key is missing and when it holds something other
		// than an object, so either case returns null.
		JSONObject diversion = o.optJSONObject("appDiversion");
		return diversion == null ? null : new AppDiversion(diversion);
	}

	/** The manga's video: isEnable (1 shown) and url; null without one. */
	public Map<String, Object> getVideo() {
		JSONObject video = o.optJSONObject("video");
		if (video == null) {
			return null;
		}
		// Copies only the top level: nested objects or arrays go in as the JSON values themselves,
		// and editing the map leaves the bean unchanged.
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = video.keys(); keys.hasNext(); ) {
			String key = keys.next();
			map.put(key, video.opt(key));
		}
		return map;
	}

	/**
	 * A null map writes null, which org.json's put treats as removing the key, so getVideo then
	 * returns null.
	 */
	public void setVideo(Map<String, Object> video) {
		set("video", video == null ? null : new JSONObject(video));
	}

	public String getMangaName() {
		return o.optString("mangaName");
	}

	/**
	 * Setters overwrite the key in place; a null string removes the key, after which the getter
	 * returns "".
	 */
	public void setMangaName(String mangaName) {
		set("mangaName", mangaName);
	}

	public String getMangaCoverimageUrl() {
		return o.optString("mangaCoverimageUrl");
	}

	public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
		set("mangaCoverimageUrl", mangaCoverimageUrl);
	}

	public String getMangaPicimageUrl() {
		return o.optString("mangaPicimageUrl");
	}

	public void setMangaPicimageUrl(String mangaPicimageUrl) {
		set("mangaPicimageUrl", mangaPicimageUrl);
	}

	/**
	 * optInt also accepts a numeric string, so "1024" in the JSON reads as 1024.
	 */
	public int getMangaId() {
		return o.optInt("mangaId");
	}

	public void setMangaId(int mangaId) {
		set("mangaId", mangaId);
	}

	public String getMangaAuthor() {
		return o.optString("mangaAuthor");
	}

	public void setMangaAuthor(String mangaAuthor) {
		set("mangaAuthor", mangaAuthor);
	}

	/**
	 * mangaGrade and mangaHot are read as strings, so a numeric value in the JSON comes back in
	 * its text form, for example 8.5 as "8.5".
	 */
	public String getMangaGrade() {
		return o.optString("mangaGrade");
	}

	public void setMangaGrade(String mangaGrade) {
		set("mangaGrade", mangaGrade);
	}

	public String getMangaTheme() {
		return o.optString("mangaTheme");
	}

	public void setMangaTheme(String mangaTheme) {
		set("mangaTheme", mangaTheme);
	}

	public String getMangaHot() {
		return o.optString("mangaHot");
	}

	public void setMangaHot(String mangaHot) {
		set("mangaHot", mangaHot);
	}

	public String getMangaIntro() {
		return o.optString("mangaIntro");
	}

	public void setMangaIntro(String mangaIntro) {
		set("mangaIntro", mangaIntro);
	}

	public int getMangaIsNewest() {
		return o.optInt("mangaIsNewest");
	}

	public void setMangaIsNewest(int mangaIsNewest) {
		set("mangaIsNewest", mangaIsNewest);
	}

	/**
	 * Its setter is in GetSectionsBean, under the same key.
	 */
	public int getMangaIsOver() {
		return o.optInt("mangaIsOver");
	}

	public String getMangaNewsectionName() {
		return o.optString("mangaNewsectionName");
	}

	public void setMangaNewsectionName(String mangaNewsectionName) {
		set("mangaNewsectionName", mangaNewsectionName);
	}

	public String getMangaNewsectionTitle() {
		return o.optString("mangaNewsectionTitle");
	}

	public void setMangaNewsectionTitle(String mangaNewsectionTitle) {
		set("mangaNewsectionTitle", mangaNewsectionTitle);
	}

	/**
	 * Written by GetSectionsBean.setMangaNewestTime.
	 */
	public String getMangaNewestTime() {
		return o.optString("mangaNewestTime");
	}

	public int getMangaIsVulgar() {
		return o.optInt("mangaIsVulgar");
	}

	public void setMangaIsVulgar(int mangaIsVulgar) {
		set("mangaIsVulgar", mangaIsVulgar);
	}

	public int getMangaSectionType() {
		return o.optInt("mangaSectionType");
	}

	public void setMangaSectionType(int mangaSectionType) {
		set("mangaSectionType", mangaSectionType);
	}

	/**
	 * This is the manga page's own copy of the reason; CollectInfoBean writes the same key on its
	 * own object.
	 */
	public String getMangaHideReason() {
		return o.optString("mangaHideReason");
	}

	public void setMangaHideReason(String mangaHideReason) {
		set("mangaHideReason", mangaHideReason);
	}

	public String getMangaStyle() {
		return o.optString("mangaStyle");
	}

	public void setMangaStyle(String mangaStyle) {
		set("mangaStyle", mangaStyle);
	}

	public String getMangaDrama() {
		return o.optString("mangaDrama");
	}

	public void setMangaDrama(String mangaDrama) {
		set("mangaDrama", mangaDrama);
	}

	public String getMangaWhoset() {
		return o.optString("mangaWhoset");
	}

	public void setMangaWhoset(String mangaWhoset) {
		set("mangaWhoset", mangaWhoset);
	}

	public String getMangaConnotation() {
		return o.optString("mangaConnotation");
	}

	public void setMangaConnotation(String mangaConnotation) {
		set("mangaConnotation", mangaConnotation);
	}

	public String getShareUrl() {
		return o.optString("shareUrl");
	}

	public void setShareUrl(String shareUrl) {
		set("shareUrl", shareUrl);
	}

	public String getShareContent() {
		return o.optString("shareContent");
	}

	public void setShareContent(String shareContent) {
		set("shareContent", shareContent);
	}

	public int getIsShowRelateClub() {
		return o.optInt("isShowRelateClub");
	}

	public void setIsShowRelateClub(int isShowRelateClub) {
		set("isShowRelateClub", isShowRelateClub);
	}

	/**
	 * Read as a string even though mangaId is an int, so a numeric id such as 42 comes back as
	 * "42".
	 */
	public String getRelateClubId() {
		return o.optString("relateClubId");
	}

	public void setRelateClubId(String relateClubId) {
		set("relateClubId", relateClubId);
	}

	/**
	 * readSectionId, readSectionApppage and readSectionPage are separate keys; setting one leaves
	 * the others as they were.
	 */
	public int getReadSectionId() {
		return o.optInt("readSectionId");
	}

	public void setReadSectionId(int readSectionId) {
		set("readSectionId", readSectionId);
	}

	public int getReadSectionApppage() {
		return o.optInt("readSectionApppage");
	}

	public void setReadSectionApppage(int readSectionApppage) {
		set("readSectionApppage", readSectionApppage);
	}

	public int getReadSectionPage() {
		return o.optInt("readSectionPage");
	}

	public void setReadSectionPage(int readSectionPage) {
		set("readSectionPage", readSectionPage);
	}

	public String getFrameAppUrl() {
		return o.optString("frameAppUrl");
	}

	public void setFrameAppUrl(String frameAppUrl) {
		set("frameAppUrl", frameAppUrl);
	}

	public int getIsFrame() {
		return o.optInt("isFrame");
	}

	public void setIsFrame(int isFrame) {
		set("isFrame", isFrame);
	}

	public int getIsFrameApp() {
		return o.optInt("isFrameApp");
	}

	public void setIsFrameApp(int isFrameApp) {
		set("isFrameApp", isFrameApp);
	}

	public String getFrameSource() {
		return o.optString("frameSource");
	}

	public void setFrameSource(String frameSource) {
		set("frameSource", frameSource);
	}

	public String getFrameSourceLogo() {
		return o.optString("frameSourceLogo");
	}

	public void setFrameSourceLogo(String frameSourceLogo) {
		set("frameSourceLogo", frameSourceLogo);
	}

	public int getIsMustPay() {
		return o.optInt("isMustPay");
	}

	public void setIsMustPay(int isMustPay) {
		set("isMustPay", isMustPay);
	}

	public int getAuthority() {
		return o.optInt("authority");
	}

	public void setAuthority(int authority) {
		set("authority", authority);
	}

	public String getMangaVulgarDescription() {
		return o.optString("mangaVulgarDescription");
	}

	public void setMangaVulgarDescription(String mangaVulgarDescription) {
		set("mangaVulgarDescription", mangaVulgarDescription);
	}

	public String getMangaVulgarImage() {
		return o.optString("mangaVulgarImage");
	}

	public void setMangaVulgarImage(String mangaVulgarImage) {
		set("mangaVulgarImage", mangaVulgarImage);
	}

	public String getMangaVulgarTitle() {
		return o.optString("mangaVulgarTitle");
	}

	public void setMangaVulgarTitle(String mangaVulgarTitle) {
		set("mangaVulgarTitle", mangaVulgarTitle);
	}

	public int getIsShowSectionImageUrl() {
		return o.optInt("isShowSectionImageUrl");
	}

	public void setIsShowSectionImageUrl(int isShowSectionImageUrl) {
		set("isShowSectionImageUrl", isShowSectionImageUrl);
	}

	/**
	 * Returns the array held inside the object itself, so changing it changes the bean; null when
	 * the key is absent or not an array.
	 */
	public JSONArray getMangaRoles() {
		return o.optJSONArray("mangaRoles");
	}

	/**
	 * Stores the given array itself, so later edits to it show in the bean; null removes the key.
	 */
	public void setMangaRoles(JSONArray mangaRoles) {
		set("mangaRoles", mangaRoles);
	}

	/**
	 * Written by GetSectionsBean.setShowListType.
	 */
	public int getShowListType() {
		return o.optInt("showListType");
	}

	/**
	 * Like getMangaRoles, this returns the array held in the object, or null; it is written by
	 * GetSectionsBean.setPromotionList.
	 */
	public JSONArray getPromotionList() {
		return o.optJSONArray("promotionList");
	}

	/**
	 * Only the setters of this pair are here; GetSectionsBean reads isShowFighting and
	 * mangaFightingCapacity.
	 */
	public void setIsShowFighting(int isShowFighting) {
		set("isShowFighting", isShowFighting);
	}

	public void setMangaFightingCapacity(String mangaFightingCapacity) {
		set("mangaFightingCapacity", mangaFightingCapacity);
	}

	public int getMangaIsVip() {
		return o.optInt("mangaIsVip");
	}

	public void setMangaIsVip(int mangaIsVip) {
		set("mangaIsVip", mangaIsVip);
	}

	/**
	 * Written by GetSectionsBean.setIsDownloadSelectAll.
	 */
	public int getIsDownloadSelectAll() {
		return o.optInt("isDownloadSelectAll");
	}
}
