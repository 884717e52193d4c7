/*
 * Builds the reader's bottom control bar: a chapter progress strip (seek bar, page label, previous
 * and next arrows) above a row of buttons for chapters, day/night, comments and settings. initView
 * inflates both parts and then wires the listeners. setProgress and updateSlice load page counts
 * from a ReadMangaEntity into the seek bar and keep a base read length in the bar's tags, so that
 * getProgress can turn the zero-based bar position into an absolute one. Button taps reach
 * ReadBottomListener as ReadBottomMode values, and a finished drag reaches ReadProgressListener.
 * moveProgressBar moves the progress strip between this view and the button row when the
 * orientation changes.
 */
package com.ng.mangazone.common.view.read;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.base.BaseCustomLlView;
import com.ng.mangazone.base.Descriptor;
import com.ng.mangazone.config.AppSettings;
import com.ng.mangazone.entity.read.ReadMangaEntity;
import com.ng.mangazone.utils.LocaleUtils;
import com.ng.mangazone.utils.StringUtils;

/**
 * 阅读底部view
 */
public class ReadBottomView extends BaseCustomLlView {

    /**
     * Values sent to ReadBottomListener; only SECTION, NIGHT_MODE, COMMENT, SETUP, LEFT_SECTION
     * and RIGHT_SECTION are bound to views in this class.
     */
    public static enum ReadBottomMode {
        DOWNLOAD, // 我的下载
        SECTION, // 章节
        COMMENT, // 评论
        AUTOMATIC,//自动
        GESTURE, // 方向手势 左右翻页
        SETUP, // 设置
        NIGHT_MODE,// 夜间模式
        LEFT_SECTION,// 上一章
        RIGHT_SECTION// 下一章

    }

    /**
     * Position snapshot that only updateSlice writes and the getters read back; every field stays
     * zero until the first updateSlice call.
     */
    private int slicePage = 0;
    private int sliceY = 0;
    private int sliceClipPage = 0;
    private int sliceServerPage = 0;
    private int sliceSection = 0;

    /**
     * Starts at -1 and is only stored and returned here.
     */
    private int sectionId = -1;

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * The badge is hidden at zero, shows the exact count below 1000 and caps above that, e.g. 1500
     * shows "999+"; a negative count stays visible as its number. Calls made before initView has
     * created the badge do nothing.
     */
    public void setCommCount(int commCount) {
        if (commentCountView != null) {
            commentCountView.setVisibility(commCount == 0 ? GONE : VISIBLE);
            commentCountView.setText(commCount < 1000 ? ("" + commCount) : "999+");
        }
    }

    public int getSlicePage() {
        return slicePage;
    }

    public int getSliceY() {
        return sliceY;
    }

    public int getSliceClipPage() {
        return sliceClipPage;
    }

    public int getSliceServerPage() {
        return sliceServerPage;
    }

    public int getSliceSection() {
        return sliceSection;
    }

    public interface ReadBottomListener {
        void onModeClicked(ReadBottomMode readMode);
    }

    /**
     * seeReadLen is the base read length taken from the bar's tag, and progress is the zero-based
     * bar position.
     */
    public static interface ReadProgressListener {
        void onProgressCommitted(int seeReadLen, int progress);
    }

    private TextView sectionButton;
    private TextView nightModeButton;
    private TextView commentButton;
    private TextView commentCountView;
    private TextView setupButton;

    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView progressText;
    private SeekBar progressBar;
    private View progressView;

    private ReadBottomListener readBottomListener;
    private ReadProgressListener progressListener;

    private LinearLayout bottomLayout;

    public ReadBottomView(Context context) {
        super(context);
    }

    public ReadBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        // Even with a null listener, Android marks the view clickable, so taps on the bar are
        // consumed instead of reaching views underneath.
        setOnClickListener(null);
        setBackgroundColor(getResources().getColor(R.color.color_read_bg));


        LayoutInflater inflater = LayoutInflater.from(context);
        // The strip is inflated without a parent and added as the first child; moveProgressBar
        // later relies on this child count to tell where the strip currently sits.
        progressView = inflater.inflate(R.layout.view_read_section_progress, null);

        progressBar = (SeekBar) progressView.findViewById(R.id.sb_progress);
        progressText = (TextView) progressView.findViewById(R.id.tv_progress);

        leftArrow = (ImageView) progressView.findViewById(R.id.iv_read_section_left);
        rightArrow = (ImageView) progressView.findViewById(R.id.iv_read_section_right);

        addView(progressView);


        bottomLayout = (LinearLayout) inflater.inflate(R.layout.view_read_bottom, null);

        sectionButton = (TextView) bottomLayout.findViewById(R.id.btn_b_section);

        nightModeButton = (TextView) bottomLayout.findViewById(R.id.btn_b_night_mode);

        commentButton = (TextView) bottomLayout.findViewById(R.id.btn_b_comment);
        commentCountView = (TextView) bottomLayout.findViewById(R.id.tv_comm_count);

        setupButton = (TextView) bottomLayout.findViewById(R.id.btn_b_setup);

        sectionButton.setText(context.getResources().getString(R.string.chapters));

        nightModeButton.setText(LocaleUtils.translate("Day"));

        commentButton.setText(LocaleUtils.translate("Comments"));

        setupButton.setText(LocaleUtils.translate("Settings"));
        // Replaces the "Day" label set above with the icon and label for the stored night-mode
        // setting.
        updateNightMode(AppSettings.isNightMode());
        addView(bottomLayout);
        // Must run last, because it dereferences every view found above.
        bindListeners();
    }

    /**
     * Stores the original read length under a keyed tag and the current read length as the default
     * tag, then maps the one-based page onto the zero-based bar. For example, page 3 of 10 gives
     * max 9, progress 2 and the label "3/10".
     */
    public void setProgress(ReadMangaEntity info) {
        if (info == null) {
            return;
        }
        progressBar.setTag(R.id.tag_read_original, info.getSeeOriginalReadLen());
        progressBar.setTag(info.getSeeReadLen());
        progressBar.setMax(info.getAppReadCount() - 1);
        progressBar.setProgress(info.getAppCurRead() - 1);
        progressText.setText(info.getAppCurRead() + "/" + info.getAppReadCount());
    }

    public void setSecondaryProgress(int progress) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(progress);
        }
    }

    /**
     * Returns an empty string before initView has run.
     */
    public String getSectionProgress() {
        if (progressText == null) return "";
        return progressText.getText().toString();
    }

    /**
     * The current slice uses the app page counts through setProgress. Any other slice uses the
     * server counts and leaves the keyed original tag in place, so the label changes only through
     * the seek bar's change callback. The clip values, server page and section are recorded in
     * both cases.
     */
    public void updateSlice(boolean isCurrentSlice, ReadMangaEntity info, int clipY, int clipPage) {
        if (null == info) {
            return;
        }
        if (isCurrentSlice) {
            setProgress(info);
            slicePage = info.getAppCurRead();
        } else {
            progressBar.setTag(info.getSeeReadLen());
            slicePage = info.getServerCurRead();
            progressBar.setMax(info.getServerReadCount() - 1);
            progressBar.setProgress(info.getServerCurRead() - 1);
        }
        sliceY = clipY;
        sliceClipPage = clipPage;
        sliceServerPage = info.getServerCurRead();
        sliceSection = info.getSectionId();
    }

    private void setTopIcon(TextView textView, int resId) {
        setIconAndText(textView, resId, -1);
    }

    /**
     * Bounds are set to the drawable's minimum size because setCompoundDrawables draws nothing
     * without bounds; a textResId of -1 keeps the current text.
     */
    private void setIconAndText(TextView textView, int resId, int textResId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);

        if (-1 != textResId) {
            textView.setText(textResId);
        }
    }

    /**
     * Absolute position is the base plus the bar position. The base is the keyed original length
     * when it is positive, otherwise the default tag. For example, tag 20, original 0 and bar 4
     * give 24, while an original of 30 gives 34. Returns -1 when the default tag is missing, even
     * if the keyed one is set.
     */
    public int getProgress() {
        if (progressBar != null && progressBar.getTag() != null) {

            int result = StringUtils.toInt(progressBar.getTag());
            if (progressBar.getTag(R.id.tag_read_original) != null) {
                int originResult = StringUtils.toInt(progressBar.getTag(R.id.tag_read_original));
                if (originResult > 0) {
                    result = originResult;
                }
            }

            return result + progressBar.getProgress();
        }

        return -1;
    }

    public int getShowProgress() {
        if (progressBar != null && progressBar.getTag() != null) {
            return progressBar.getProgress();
        }
        return -1;
    }

    /**
     * Uses only the default tag as the base, e.g. tag 20 and max 9 give 29.
     */
    public int getShowMaxProgress() {
        if (progressBar != null && progressBar.getTag() != null) {
            return StringUtils.toInt(progressBar.getTag()) + progressBar.getMax();
        }
        return -1;
    }

    public int getShowMax() {
        if (progressBar != null && progressBar.getTag() != null) {
            return progressBar.getMax();
        }
        return -1;
    }

    /**
     * Both removeView calls are made because the strip may belong to either container; removing
     * from a parent that does not hold it is a no-op. Adding a view that still has a parent would
     * throw.
     */
    public void moveProgressBar(boolean isLandscape) {
        if (!isLandscape) {
            // 当前横屏变为竖屏
            if (getChildCount() <= 2) {
                // 移动view
                removeView(progressView);
                bottomLayout.removeView(progressView);

                // Portrait: the strip spans the full width and goes back to index 0 of this view,
                // above the button row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                progressView.setLayoutParams(params);

                // 更改 progress text
                progressText.setVisibility(GONE);
                // Hands the current label text to the portrait label and points progressText at
                // it, so later updates write to the visible label.
                TextView textView = (TextView) progressView.findViewById(R.id.tv_progress);
                textView.setText(progressText.getText());
                progressText = textView;
                progressText.setVisibility(VISIBLE);

                addView(progressView, 0);
            }
        } else {
            // 当前竖屏变为横屏
            if (getChildCount() > 1) {
                removeView(progressView);
                bottomLayout.removeView(progressView);

                // Landscape width is a fixed share of the screen width, e.g. 1334 px gives 750 px;
                // the strip then goes in front of the buttons inside the row.
                int width = MangaApp.getScreenWidth() * 750 / 1334;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                        LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;

                progressView.setLayoutParams(params);

                progressText.setVisibility(GONE);

                TextView textView = (TextView) progressView.findViewById(R.id.tv_progress_h);
                textView.setText(progressText.getText());
                progressText = textView;
                progressText.setVisibility(VISIBLE);

                bottomLayout.addView(progressView, 0);
            }
        }
    }

    private void bindListeners() {
        // seekBar
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean dragging = false;

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                dragging = false;
                // Commits only when a drag ends, and only after setProgress or updateSlice has set
                // the default tag.
                if (progressListener != null && seekbar.getTag() != null) {
                    progressListener.onProgressCommitted(StringUtils.toInt(seekbar.getTag()), seekbar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
                dragging = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                // Converts back to one-based numbers, e.g. progress 2 with max 9 shows "3/10".
                // This runs on programmatic changes as well as drags.
                progressText.setText((progress + 1) + "/" + (seekbar.getMax() + 1));
            }
        });

        // 章节
        sectionButton.setOnClickListener(createModeClickListener(ReadBottomMode.SECTION));

        // 夜间模式
        nightModeButton.setOnClickListener(createModeClickListener(ReadBottomMode.NIGHT_MODE));

        // 评论
        commentButton.setOnClickListener(createModeClickListener(ReadBottomMode.COMMENT));

        // 设置
        setupButton.setOnClickListener(createModeClickListener(ReadBottomMode.SETUP));

        // 上一章
        leftArrow.setOnClickListener(createModeClickListener(ReadBottomMode.LEFT_SECTION));

        // 下一章
        rightArrow.setOnClickListener(createModeClickListener(ReadBottomMode.RIGHT_SECTION));
    }

    public void setReadBottomListener(ReadBottomListener readBottomListener) {
        this.readBottomListener = readBottomListener;
    }

    public void setReadProgressListener(ReadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * For NIGHT_MODE the stored setting and the icon are flipped before the listener is notified,
     * so the listener reads the new value.
     */
    private OnClickListener createModeClickListener(final ReadBottomMode readMode) {
        return v -> {
            if (readMode == ReadBottomMode.NIGHT_MODE) {
                boolean isNight = AppSettings.isNightMode();
                AppSettings.setNightMode(!isNight);
                updateNightMode(!isNight);
            }
            if (readBottomListener != null) {
                readBottomListener.onModeClicked(readMode);
            }
        };
    }

    /**
     * Sets both the top icon and the label, so calling it again with the same value has no further
     * effect.
     */
    public void updateNightMode(boolean isNight) {
        if (isNight) {
            setTopIcon(nightModeButton, R.mipmap.read_bottom_nighttme);
            nightModeButton.setText(LocaleUtils.translate("Night"));
        } else {
            setTopIcon(nightModeButton, R.mipmap.read_bottom_daytime);
            nightModeButton.setText(LocaleUtils.translate("Day"));
        }
    }

    @Override
    public void setDescriptor(Descriptor descriptor) {

    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    public Descriptor getDescriptor() {
        return null;
    }
}
