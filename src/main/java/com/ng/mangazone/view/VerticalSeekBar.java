/*
 * A vertical slider that draws three drawables (track, progress fill and thumb) and maps the y
 * position of a touch to an integer progress from 0 to max. The VerticalSeekBar styleable
 * attributes supply the drawables, track width, max and starting progress. Bounds are laid out
 * lazily on the first draw by computeBounds, and until then setProgress(int) only stores the value
 * for computeBounds to apply. Touches go through handleTouch to setProgress(int, boolean), which
 * moves the thumb, grows the fill down from the top, redraws and reports to an optional SeekBar
 * listener with a null SeekBar argument.
 */
package com.ng.mangazone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.ng.mangazone.R;

public class VerticalSeekBar extends View {

    protected int max;
    protected Drawable thumb;
    protected Drawable track;
    protected Drawable progressDrawable;

    protected Rect thumbBounds;
    protected Rect progressBounds;
    protected int itemHalfHeight;
    protected int itemHalfWidth;
    protected int trackWidth;

    protected int mProgress;
    /**
     * True until the first onDraw has computed bounds; nothing here sets it back.
     */
    protected boolean needsLayout = true;

    /**
     * Captured once in readAttributes, so padding changed later is not seen.
     */
    protected int paddingTop = 0;
    protected int paddingBottom = 0;

    private SeekBar.OnSeekBarChangeListener seekBarListener;

    public VerticalSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    protected void readAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, defStyle, 0);
            thumb = a.getDrawable(R.styleable.VerticalSeekBar_vsb_thumb);
            track = a.getDrawable(R.styleable.VerticalSeekBar_vsb_track);
            progressDrawable = a.getDrawable(R.styleable.VerticalSeekBar_vsb_progressDrawable);
            // Missing attributes default to 0; with max 0, setProgress keeps the thumb at the top.
            trackWidth = (int) a.getDimension(R.styleable.VerticalSeekBar_vsb_trackWidth, 0);
            max = a.getInt(R.styleable.VerticalSeekBar_vsb_max, 0);
            mProgress = a.getInt(R.styleable.VerticalSeekBar_vsb_progress, 0);
            a.recycle();
        }
        // Read even when there are no attributes.
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouch(event);
                break;

            case MotionEvent.ACTION_UP:
                handleTouch(event);
                break;

            case MotionEvent.ACTION_MOVE:
                handleTouch(event);
                break;

            default:
                break;
        }
        // Every event is consumed, so the parent never gets touches that start on this view.
        return true;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (needsLayout)
            computeBounds();
        // All three drawables must come from attributes, since they are drawn without null checks.
        track.draw(canvas);
        progressDrawable.draw(canvas);
        thumb.draw(canvas);
        needsLayout = false;
    }

    protected void computeBounds() {
        int trackLeft;
        int trackRight;
        int trackTop;
        int trackBottom;
        final int width = getWidth();
        final int height = getHeight();

        final int thumbWidth = thumb.getIntrinsicWidth();
        final int thumbHeight = thumb.getIntrinsicHeight();
        itemHalfWidth = thumbWidth / 2;
        itemHalfHeight = thumbHeight / 2;
        // The thumb is centred horizontally and starts just below the top padding, which is
        // progress 0.
        thumbBounds = new Rect((width - thumbWidth) / 2,
                paddingTop,
                (width + thumbWidth) / 2,
                thumbHeight + paddingTop);
        thumb.setBounds(thumbBounds);

        Log.d("VerticalSeekBar", "mItemHalfWidth = " + itemHalfWidth + ", mItemHalfHeight = " + itemHalfHeight);
        trackLeft = (width - trackWidth) / 2;
        trackRight = (width + trackWidth) / 2;
        trackTop = itemHalfHeight + paddingTop;
        // The track runs from the thumb's centre at the top to its centre at the bottom: height
        // 200, padding 10 and 10 and a 20px thumb give a track from y 20 to y 180.
        trackBottom = height - itemHalfHeight - paddingBottom;
        final Rect trackBounds = new Rect(trackLeft, trackTop, trackRight, trackBottom);
        track.setBounds(trackBounds);

        // the progress starts as an empty rect at the top of the track
        progressBounds = trackBounds;
        // progressBounds is the same Rect object as trackBounds, but track.setBounds has already
        // copied the values, so changing bottom here does not move the track.
        progressBounds.bottom = trackBounds.top;
        progressDrawable.setBounds(progressBounds);

        // Applies a progress from attributes or from setProgress before layout; 0 needs nothing
        // because the fill is already empty.
        if (mProgress > 0)
            setProgress(mProgress, true);
    }

    private void handleTouch(final MotionEvent event) {
        float position;
        final int y = (int) event.getY();

        final int height = getHeight();
        // With the numbers above, min is 20, max is 20 and the track is 160 high; y 100 gives
        // position 0.5, and with max 10 the progress is (int)(10*0.5+0.5) = 5, rounded to nearest.
        final int min = itemHalfHeight + paddingTop;
        final int max = itemHalfHeight + paddingBottom;
        final int drawableHeight = getDrawableHeight(track);

        // Touches above the track clamp to 0 and touches below it clamp to 1.
        if (y < min)
            position = 0.0f;
        else if (y > height - max)
            position = 1.0f;
        else
            position = (float) (y - min) / drawableHeight;


        int progress = (int) (getMax() * position + 0.5f);
        setProgress(progress, true);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setProgress(final int progress, final boolean notify) {
        final int drawableHeight = getDrawableHeight(track);
        // offset is the y of the thumb's centre: progress 5 of 10 on the 160px track gives 80 + 10
        // + 10 = 100, so the thumb spans 90 to 110 and the fill ends at 100; the division rounds
        // down.
        final int offset = (max == 0 ? 0 : drawableHeight * progress / max) + paddingTop + itemHalfHeight;

        thumbBounds.top = offset - itemHalfHeight;
        thumbBounds.bottom = itemHalfHeight + offset;
        thumb.setBounds(thumbBounds);

        progressBounds.bottom = offset;
        progressDrawable.setBounds(progressBounds);
        invalidate();

        if (seekBarListener != null)
            seekBarListener.onProgressChanged(null, progress, notify);
    }


    /**
     * Set the progress to a specific value
     */
    public synchronized void setProgress(final int progress) {
        // Before the first layout the value is only stored for computeBounds to apply.
        if (needsLayout)
            mProgress = progress;
        else
            setProgress(progress, false);
    }

    public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener listener) {
        seekBarListener = listener;
    }

    /**
     * Zero for a null drawable; otherwise the height of its current bounds, which is zero until
     * setBounds has run.
     */
    public static int getDrawableHeight(final Drawable drawable) {
        if (drawable == null)
            return 0;
        final Rect bounds = drawable.getBounds();
        return bounds.bottom - bounds.top;
    }
}
