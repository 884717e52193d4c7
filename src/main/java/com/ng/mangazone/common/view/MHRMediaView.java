package com.ng.mangazone.common.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * The manga page's video player over its header. videoTag 1 while full screen; the media title
 * listener runs when playback stops (paused or ended), when the page shows its buttons again.
 */
public class MHRMediaView extends FrameLayout {

	public interface UpdateMediaTitleListener {
		void onUpdateMediaTitle();
	}

	private final VideoView videoView;
	private UpdateMediaTitleListener titleListener;
	private Uri uri;
	private int videoTag;
	private int normalScreenHeight;

	public MHRMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoView = new VideoView(context);
		videoView.setMediaController(new MediaController(context));
		videoView.setOnCompletionListener(player -> updateTitle());
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setUpdateMediaTitleListener(UpdateMediaTitleListener listener) {
		titleListener = listener;
	}

	/** 0: the address is played here (playUri). */
	public int getVideoType() {
		return 0;
	}

	public int getVideoTag() {
		return videoTag;
	}

	public void setNormalScreenHeight(int height) {
		normalScreenHeight = height;
	}

	public void playUri(Uri uri) {
		this.uri = uri;
		videoView.setVideoURI(uri);
		videoView.start();
	}

	/** Plays the last address again. */
	public void playWebVideo() {
		if (uri != null) {
			playUri(uri);
		}
	}

	public void pause() {
		videoView.pause();
		updateTitle();
	}

	public void exitFullScreen() {
		videoTag = 0;
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = normalScreenHeight;
		setLayoutParams(params);
	}

	private void updateTitle() {
		if (titleListener != null) {
			titleListener.onUpdateMediaTitle();
		}
	}
}
