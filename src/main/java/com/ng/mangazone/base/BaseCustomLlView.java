package com.ng.mangazone.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that builds itself: its layout (getLayoutId, -1 for none) is inflated
 * into it, then initView runs. It is bound to a Descriptor.
 */
public abstract class BaseCustomLlView extends LinearLayout {

	protected Context context;

	public BaseCustomLlView(Context context) {
		super(context);
		init(context);
	}

	public BaseCustomLlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseCustomLlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setOrientation(VERTICAL);
		if (getLayoutId() != -1) {
			inflate(context, getLayoutId(), this);
		}
		initView(context);
	}

	protected abstract int getLayoutId();

	protected abstract void initView(Context context);

	public abstract void setDescriptor(Descriptor descriptor);

	public abstract Descriptor getDescriptor();
}
