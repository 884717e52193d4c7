/*
 * Drives a pull-to-refresh header that turns its image as the user pulls and spins it while
 * loading. During the drag, updatePullProgress rotates the image through a shared matrix and sets
 * the release label once. refreshing() starts the looping spin and shows the loading label. The
 * flags releaseLabelShown and isRefreshing stop each label from being rewritten on every call
 * until releaseToRefresh clears them.
 */
package com.ng.mangazone.view.recyclerrefresh;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ng.mangazone.R;

public class ASRefreshView extends RelativeLayout implements PullRefreshHeader {

    private ImageView headerImageView;
    private Matrix mHeaderImageMatrix;
    private Animation rotateAnimation;
    private TextView loadingTextView;
    private boolean isRefreshing;
    private final float mRotationPivotY;
    private final float mRotationPivotX;
    private boolean releaseLabelShown;
    private AnimationDrawable rotateDrawable;

    public ASRefreshView(Context context) {
        this(context, null);
    }

    public ASRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_can_refresh_view, this, true);

        headerImageView = (ImageView) findViewById(R.id.imv_refresh);
        loadingTextView = (TextView) findViewById(R.id.tv_loadding);

        Drawable drawable = context.getResources().getDrawable(R.drawable.default_ptr_rotate);
        headerImageView.setImageDrawable(drawable);
        // The pivot is the drawable's centre in its own pixel space, because the image matrix
        // works on the drawable, not the view; e.g. a width of 37 gives 18.5, rounded to 19.
        mRotationPivotX = Math.round(drawable.getIntrinsicWidth() / 2f);
        mRotationPivotY = Math.round(drawable.getIntrinsicHeight() / 2f);

        mHeaderImageMatrix = new Matrix();
        headerImageView.setImageMatrix(mHeaderImageMatrix);

        // Endless spin around the view's centre while refreshing
        rotateAnimation = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void reset() {
        // Only stops the spin; the label text and both flags keep their values.
        headerImageView.clearAnimation();
    }

    @Override
    public void refreshing() {
        // Sets the loading label once per refresh; the spin below restarts on every call.
        if (!isRefreshing) {
            loadingTextView.setText(getContext().getString(R.string.pull_to_refresh_refreshing_label));
            // Marking the release label as shown stops a later updatePullProgress from overwriting
            // the loading text.
            releaseLabelShown = true;
            isRefreshing = true;
        }
        headerImageView.startAnimation(rotateAnimation);
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void releaseToRefresh() {
        headerImageView.clearAnimation();
        // Clearing both flags lets the next drag set the release label again and the next refresh
        // set the loading label again.
        releaseLabelShown = false;
        isRefreshing = false;

    }

    @Override
    public void updatePullProgress(float pullDistance, float pullFraction) {
        if (!releaseLabelShown) {
            loadingTextView.setText(getContext().getString(R.string.pull_to_refresh_release_label));
            releaseLabelShown = true;

        }
        // Rotate the header image in step with the pull
        float degree = 90 * pullFraction;
        mHeaderImageMatrix.setRotate(degree, mRotationPivotX, mRotationPivotY);
        headerImageView.setImageMatrix(mHeaderImageMatrix);
    }

}
