package com.ng.mangazone.common.view;

import android.content.Context;

import com.ng.mangazone.utils.StringUtils;

/**
 * The manga page's description tab: the introduction of its MangaDetailState's manga. The page's
 * comment button reloads it and brings it back to its top.
 */
public class MangaDetailCommentView extends DIntroView {

	private MangaDetailState descriptor = new MangaDetailState();

	public MangaDetailCommentView(Context context) {
		super(context);
	}

	public MangaDetailState getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(MangaDetailState descriptor) {
		this.descriptor = descriptor;
		setOnTopListener(descriptor.getListener());
		reload();
	}

	public void reload() {
		introText.setText(descriptor.getDetail() == null ? "" : StringUtils.toStr(descriptor.getDetail().getMangaIntro()));
	}

	public void refresh() {
		setSelection(0);
	}
}
