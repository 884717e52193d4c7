package com.ng.mangazone.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ng.mangazone.common.SectionDescriptor;
import com.ng.mangazone.manga.MangaPayHelper;

/**
 * The manga page's chapter page: it builds its views into itself (rootView) at once, and shows
 * the chapters of its SectionDescriptor each time one is set or it is reloaded. A chapter tap
 * hands the chapter to readCallback (the manga page's) to open once it may be read.
 */
public abstract class DSectionView extends RelativeLayout {

	protected Context context;
	protected RelativeLayout rootView;
	protected SectionDescriptor descriptor = new SectionDescriptor();
	protected MangaPayHelper.PayCallback readCallback;

	public DSectionView(Context context) {
		super(context);
		init(context);
	}

	public DSectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DSectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		rootView = this;
		initViews();
	}

	public SectionDescriptor getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(SectionDescriptor descriptor) {
		this.descriptor = descriptor;
		loadData();
	}

	public void reload() {
		loadData();
	}

	/** Shows the chapters again, e.g. after the reader was opened from the page. */
	public void refresh() {
		loadData();
	}

	public int getOrder() {
		return descriptor.getOrder();
	}

	public void setReadCallback(MangaPayHelper.PayCallback readCallback) {
		this.readCallback = readCallback;
	}

	protected abstract void initViews();

	protected abstract void loadData();

	public abstract void hideJumpPanel();

	public abstract void setSectionView(int index);

	public abstract void setScrollViewCanScrolling(boolean canScroll);
}
