/*
 * Parses both lists once, when the bean is built, so each getter returns the same list on every
 * call. An absent array gives an empty list, and an element that is not an object makes
 * JsonBean.list throw IllegalArgumentException.
 */
package com.ng.mangazone.bean.read;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The latest details of the favourites asked for (comic/getBatchDetail): mangas and books.
 */
public class GetBatchDetailBean extends JsonBean {

	private final ArrayList<MangaDetailBean> mangas;
	private final ArrayList<TxtDetailBean> books;

	public GetBatchDetailBean(JSONObject o) {
		super(o);
		mangas = list(this.o.optJSONArray("mangas"), MangaDetailBean::new);
		books = list(this.o.optJSONArray("books"), TxtDetailBean::new);
	}

	public ArrayList<MangaDetailBean> getMangas() {
		return mangas;
	}

	public ArrayList<TxtDetailBean> getBooks() {
		return books;
	}
}
