/*
 * Draws each recommended manga from JumpBaseAdapter's list as an item_recommend_manga row. The
 * name is set as text, and the cover loads through the ImageLoader singleton with the shared
 * display options from ImageOptions.
 */
package com.ng.mangazone.adapter.read;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.bean.read.GetMangaHideDetailBean;
import com.ng.mangazone.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The manga a blocked manga's sheet recommends: cover and name.
 */
public class RecommendAdapter extends JumpBaseAdapter<GetMangaHideDetailBean.MangasBean> {

	@Override
	protected View getItemView(int position, View view, ViewGroup parent) {
		// A recycled row is rebound in place; its views are looked up on every bind, with no
		// holder.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_manga, parent, false);
		}
		GetMangaHideDetailBean.MangasBean manga = getItem(position);
		((TextView) view.findViewById(R.id.tv_manga_name)).setText(manga.getMangaName());
		ImageLoader.getInstance().displayImage(manga.getMangaCoverimageUrl(), (ImageView) view.findViewById(R.id.iv_cover),
				ImageOptions.getDisplayOptions());
		return view;
	}
}
