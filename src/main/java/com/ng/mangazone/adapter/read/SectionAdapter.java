package com.ng.mangazone.adapter.read;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.entity.read.MangaSectionEntity;

/**
 * The rows of one of the manga page's chapter lists (chapters, volumes or extras), the chapter read
 * last in the highlight colour; a tap on a row goes to the item click callback.
 */
public class SectionAdapter extends JumpBaseAdapter<MangaSectionEntity> {

	public interface ItemClickCallback {
		void onClick(MangaSectionEntity entity);
	}

	private ItemClickCallback itemClickCallback;
	private int highlightSectionId = -1;

	/**
	 * @param kind         1 chapters, 0 volumes, 2 extras
	 * @param showListType the manga's list style
	 */
	public SectionAdapter(Manga mangaInfo, int kind, int showListType) {
	}

	public void setItemClickCallback(ItemClickCallback callback) {
		itemClickCallback = callback;
	}

	public void setHighlightSectionId(int sectionId) {
		highlightSectionId = sectionId;
	}

	@Override
	protected View getItemView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_d_section, parent, false);
		}
		final MangaSectionEntity entity = getItem(position);
		TextView name = (TextView) view.findViewById(R.id.tv_section_name);
		name.setText(entity.getSectionName());
		name.setTextColor(parent.getResources().getColor(entity.getSectionId() == highlightSectionId
				? R.color.details_chapters_recent_color : R.color.black_333333));
		view.setOnClickListener(v -> {
			if (itemClickCallback != null) {
				itemClickCallback.onClick(entity);
			}
		});
		return view;
	}
}
