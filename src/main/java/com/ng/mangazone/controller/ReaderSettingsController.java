package com.ng.mangazone.controller;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ng.mangazone.R;

/**
 * The reader's settings in its top bar: the settings button opens or closes their row (pages don't
 * turn while it is open), and each setting there shows its mode and a tap switches it: orientation
 * (0 portrait, 1 landscape), hand (0 right-handed, 1 left-handed), page direction (0 left to right,
 * 1 right to left) and scrolling (0 by page, 1 the full chapter). The listener hears each change.
 */
public class ReaderSettingsController implements View.OnClickListener {

	public interface OnSettingsChangeListener {
		/** enabled: the settings row is open. */
		void setPageSwitchEnabled(boolean enabled);

		void onOrientationChanged(int handMode, int orientation);

		void onHandModeChanged(int handMode, int orientation);

		void onPageDirectionChanged(int direction);

		void onScrollModeChanged(int scrollMode);
	}

	private final Activity activity;
	private final View layout;
	private OnSettingsChangeListener listener;
	private View settingsRow;
	private TextView orientationText, handText, directionText, scrollText;
	private int orientation, handMode, direction, scrollMode;

	public ReaderSettingsController(Activity activity, View layout) {
		this.activity = activity;
		this.layout = layout;
	}

	public void onCreate() {
		settingsRow = layout.findViewById(R.id.ll_reader_settings);
		orientationText = (TextView) layout.findViewById(R.id.tv_reader_orientation);
		handText = (TextView) layout.findViewById(R.id.tv_reader_hand);
		directionText = (TextView) layout.findViewById(R.id.tv_reader_direction);
		scrollText = (TextView) layout.findViewById(R.id.tv_reader_scroll);
		orientationText.setOnClickListener(this);
		handText.setOnClickListener(this);
		directionText.setOnClickListener(this);
		scrollText.setOnClickListener(this);
		((CompoundButton) layout.findViewById(R.id.btn_reader_settings)).setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean checked) {
						settingsRow.setVisibility(checked ? View.VISIBLE : View.GONE);
						if (listener != null) {
							listener.setPageSwitchEnabled(checked);
						}
					}
				});
		showModes();
	}

	public void setOnSettingsChangeListener(OnSettingsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == orientationText) {
			orientation = 1 - orientation;
			listener.onOrientationChanged(handMode, orientation);
		} else if (v == handText) {
			handMode = 1 - handMode;
			listener.onHandModeChanged(handMode, orientation);
		} else if (v == directionText) {
			direction = 1 - direction;
			listener.onPageDirectionChanged(direction);
		} else {
			scrollMode = 1 - scrollMode;
			listener.onScrollModeChanged(scrollMode);
		}
		showModes();
	}

	private void showModes() {
		orientationText.setText(orientation == 1 ? R.string.landscape_mode : R.string.portrait_mode);
		handText.setText(handMode == 1 ? R.string.left_hand_mode : R.string.right_hand_mode);
		directionText.setText(direction == 1 ? R.string.right_to_left : R.string.left_to_right);
		scrollText.setText(scrollMode == 1 ? R.string.full_chapter : R.string.by_page);
	}

	public void onDestroy() {
		listener = null;
	}
}
