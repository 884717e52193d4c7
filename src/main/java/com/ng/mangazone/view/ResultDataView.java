/*
 * Shows either a loading spinner or a message with an optional retry button, or hides itself
 * entirely. init inflates one layout and keeps references to its parts. The show methods switch
 * the loading and message parts on or off and start or stop the frame animation to match. Tapping
 * retry switches to loading first and then calls the RetrieveCallback, if one is set.
 */
package com.ng.mangazone.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.util.NetworkUtils;

/**
 * 展示数据的公用view 搜索加载、无数据、点击加载
 */
public class ResultDataView extends RelativeLayout implements View.OnClickListener {
	public View view;
	TextView nullDataText;
	RelativeLayout loadingLayout;
	LinearLayout nullDataLayout;
	ImageView progressImage;
	AnimationDrawable loadingAnimation;
	private Button retrieveBtn;
	private RetrieveCallback retrieveCallback;

	public ResultDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ResultDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ResultDataView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.view_results_data, null);
		nullDataText = (TextView) view.findViewById(R.id.tv_nulldata_text);
		loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_loading);// loading
		nullDataLayout = (LinearLayout) view.findViewById(R.id.ll_null_data);// null
		retrieveBtn = (Button) view.findViewById(R.id.retrieve_btn);
		progressImage = (ImageView) view.findViewById(R.id.iv_progress);
		// The progress image's background must be an AnimationDrawable, or this cast fails.
		loadingAnimation = (AnimationDrawable) progressImage.getBackground();
		// Resets the animation to its first frame; showLoading starts it later.
		loadingAnimation.setVisible(true, true);
		retrieveBtn.setOnClickListener(this);
		addView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retrieve_btn:
			if (retrieveCallback != null) {
				// Loading is shown before the callback runs, so the callback can replace it with a
				// message or call hideStatus. Without a callback, the tap does nothing.
				showLoading();
				retrieveCallback.onRetrieve();
			}
			break;

		default:
			break;
		}
	}

	public boolean isLoading() {
		// True for both VISIBLE and INVISIBLE.
		return loadingLayout.getVisibility() != GONE;
	}

	public void showMessageRes(int resId) {
		this.setVisibility(View.VISIBLE);
		nullDataLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		nullDataText.setText(getContext().getString(resId));
		// Each method that hides the loading part also stops the animation.
		loadingAnimation.stop();
	}
	
	public void showMessageWithRetry(int resId, int visibility){
		showMessageRes(resId);
		this.setRetrieveBtnVisibility(visibility);
	}

	public void showNetworkStatus(Context context, int resId) {
		boolean isConnected = NetworkUtils.isNetworkAvailable(context, false);
		// A missing connection or a resId of 0 both show the no-internet text instead.
		if (!isConnected || resId == 0) {
			resId = R.string.manga_read_no_internet;
		}
		showMessageRes(resId);
		// Unlike showMessageRes, this always shows the retry button.
		retrieveBtn.setVisibility(View.VISIBLE);
	}

	public void showMessageText(String msg) {
		this.setVisibility(View.VISIBLE);
		nullDataLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		nullDataText.setText(msg);
		loadingAnimation.stop();
	}

	public void hideStatus() {
		this.setVisibility(View.GONE);
		nullDataLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		loadingAnimation.stop();
	}

	public void showLoading() {
		this.setVisibility(View.VISIBLE);
		nullDataLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		// The start is posted so it runs after the current call returns and the visibility changes
		// have been applied.
		this.post(new Runnable() {
			@Override
			public void run() {
				loadingAnimation.start();
			}
		});
	}

	public interface RetrieveCallback {
		void onRetrieve();
	}

	public void setRetrieveDataCallBack(RetrieveCallback callBack) {
		this.retrieveCallback = callBack;
	}

	public Button getRetrieveBtn() {
		return retrieveBtn;
	}

	public void setRetrieveBtnVisibility(int visibility) {
		retrieveBtn.setVisibility(visibility);
	}
}
