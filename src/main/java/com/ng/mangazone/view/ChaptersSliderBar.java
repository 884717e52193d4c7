/*
 * Draws the labels given by setChapters in equal horizontal bands down the view and maps a touch's
 * y position to the band under it. Each move into a new band sets touched and calls the listener
 * twice, first with the index and then with that band's label. Lifting or cancelling resets
 * touched and hides the view passed to setTextView; the view is only ever hidden here, never
 * shown.
 */
package com.ng.mangazone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ng.mangazone.R;

/**
 * The chapter numbers down the side of a long chapter list: touching one reports it (its place
 * and its label) to the listener; letting go hides the tip view that the screen shows meanwhile.
 */
public class ChaptersSliderBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingNumberChanged(int selectedNumber);

		void onTouchingLetterChanged(String s);
	}

	private String[] chapters = new String[0];
	private TextView textView;
	private OnTouchingLetterChangedListener listener;
	/**
	 * -1 means no band is held, so the first touch of a gesture always reports, even for band 0.
	 */
	private int touched = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChaptersSliderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getResources().getDimension(R.dimen.slider_text_size));
		paint.setColor(getResources().getColor(R.color.slider_text));
	}

	public void setChapters(String[] chapters) {
		this.chapters = chapters;
		invalidate();
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Taking at least 1 avoids dividing by zero when there are no labels; with 10 labels on a
		// 500 px view each slot is 50 px.
		float slot = getHeight() / (float) Math.max(chapters.length, 1);
		for (int i = 0; i < chapters.length; i++) {
			// Puts the baseline half a text size below the slot's middle, e.g. slot 50, text size
			// 20 and i = 2 give 100 + 35 = 135.
			canvas.drawText(chapters[i], getWidth() / 2f, slot * i + (slot + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event returns true, so the view keeps getting the gesture after its DOWN.
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touched = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// e.g. y = 130 on a 500 px view with 10 labels gives 2. Past the bottom the index reaches
		// the label count and the next check drops it, while truncation toward zero makes a point
		// just above the top count as 0.
		int index = (int) (event.getY() / getHeight() * chapters.length);
		if (index != touched && index >= 0 && index < chapters.length) {
			touched = index;
			if (listener != null) {
				listener.onTouchingNumberChanged(index);
				listener.onTouchingLetterChanged(chapters[index]);
			}
		}
		return true;
	}
}
