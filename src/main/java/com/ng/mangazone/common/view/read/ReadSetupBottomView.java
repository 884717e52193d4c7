/*
 * Builds the reader's settings panel: a brightness seek bar above a row of buttons for read
 * direction (vertical or horizontal), page-turn gesture, screen orientation, autoplay and more
 * settings. Taps go through onClick, which reads and updates the stored read mode in AppSettings
 * (2 means horizontal, 1 means vertical as this code uses them) and reports to
 * ReadSetupOnClickListener. The orientation flag isLandscape is shared by switchReadMode, onClick
 * and onScreenClick, and it changes only through setLandscape, applyLandscape or the landscape
 * branch of onClick. A verticalMode value of 1 blocks horizontal reading. Buttons switch between
 * three styles: selected, normal and unselected.
 */
package com.ng.mangazone.common.view.read;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.base.BaseCustomLlView;
import com.ng.mangazone.base.Descriptor;
import com.ng.mangazone.config.AppSettings;
import com.ng.mangazone.utils.FastClickUtils;
import com.ng.mangazone.utils.LocaleUtils;
import com.ng.mangazone.utils.ScreenUtils;
import com.ng.mangazone.utils.ToastUtils;

/**
 * 设置bottom view
 */
public class ReadSetupBottomView extends BaseCustomLlView implements View.OnClickListener {

    /**
     * onLandscapeChanged receives the orientation as it was before the requested switch, and
     * onReadModeChanged receives the orientation after any change made by onClick.
     */
    public static interface ReadSetupOnClickListener {

        public static enum ReadSetupMode {
            AUTOMATIC, // 自动
            GESTURE, // 方向手势 左右翻页
            MORE_SETUP // 更多设置
        }

        public void onSetupModeClicked(ReadSetupMode readMode);

        // screen change
        public void onLandscapeChanged(boolean isLandscape);

        // readMode change
        public void onReadModeChanged(boolean isLandscape, int readMode);

    }

    private TextView gestureButton;
    private ReadSetupOnClickListener clickListener;

    /**
     * Starts false, so the view assumes portrait until setLandscape is called.
     */
    private boolean isLandscape;// 是否横屏

    public ReadSetupBottomView(Context context) {
        super(context);
    }

    public ReadSetupBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReadSetupBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadSetupOnClickListener(ReadSetupOnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Landscape always shows vertical reading; portrait shows horizontal only when the stored read
     * mode is 2.
     */
    public void setLandscape(boolean landscape) {
        this.isLandscape = landscape;
        //横屏
        if (isLandscape) {
            setLandscapeMode();
            setVerticalMode();
        } else {
            setPortraitMode();
            if (AppSettings.getReadMode() == 2) {
                setHorizontalMode();
            } else {
                setVerticalMode();
            }
        }
    }

    public void setPortraitMode() {
        screenButton.setText(LocaleUtils.translate("Portrait"));
        setButtonNormal(screenButton);
    }

    public void setLandscapeMode() {
        screenButton.setText(LocaleUtils.translate("Landscape"));
        setButtonSelected(screenButton);
    }

    //左右阅读
    public void setHorizontalMode() {
        // Stored gesture direction 1 shows the normal "Left to right" label through
        // updateGestureText(2); any other value shows the selected "Right to left" label.
        readModeButton.setText(LocaleUtils.translate("Horizontal"));
        setButtonSelected(readModeButton);
        setButtonUnselected(automaticButton);
        if (AppSettings.getGestureDirection() == 1) {
            updateGestureText(2);
        } else {
            updateGestureText(1);
        }
    }

    //上下阅读
    public void setVerticalMode() {
        // Vertical reading greys out the gesture button and re-enables autoplay, the reverse of
        // setHorizontalMode, which greys out autoplay.
        readModeButton.setText(LocaleUtils.translate("Vertical"));
        setButtonNormal(readModeButton);
        setButtonUnselected(gestureButton);
        setButtonNormal(automaticButton);
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void applyLandscape(boolean landscape) {
        setLandscape(landscape);
    }

    /**
     * Builds RelativeLayout params, so this view has to sit in a RelativeLayout. Portrait docks it
     * full-width at the bottom. Landscape sets a width that is a share of the screen width, e.g.
     * 1334 px gives 740 px, and anchors the view right, vertically centred, under a top margin.
     */
    public void applyLayout(boolean isLandscape) {
        if (!isLandscape) {
            // 竖屏
            setBackgroundColor(getResources().getColor(R.color.color_read_bg));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            this.setLayoutParams(params);
        } else {
            setBackgroundResource(R.drawable.read_right_bg);
            int width = MangaApp.getScreenWidth() * 740 / 1334;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) context.getResources().getDimension(R.dimen.space_50), 0, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            this.setLayoutParams(params);
        }
    }

    private View progressView;

    private View setupLayout;
    private TextView readModeButton;
    private TextView screenButton;
    private TextView automaticButton;
    private BaseActivity activity;
    /**
     * When set to 1, switchReadMode refuses horizontal reading.
     */
    private int verticalMode = 0;

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public int getIsVerticalManga() {
        return verticalMode;
    }

    public void setIsVerticalManga(int verticalMode) {
        this.verticalMode = verticalMode;
    }

    /**
     * readMode true asks for vertical reading and false for horizontal. In portrait, verticalMode
     * 1 forces vertical and returns false, and any other value applies the request and returns
     * true. In landscape the panel always shows vertical and returns false only when verticalMode
     * is 1.
     */
    public boolean switchReadMode(boolean readMode) {
        boolean isChange = false;
        //竖屏
        if (!isLandscape) {
            if (verticalMode == 1) {
                setVerticalMode();
            } else {
                if (readMode) {//上下
                    setVerticalMode();
                } else {//左右
                    setHorizontalMode();
                }
                isChange = true;
            }
        } else {
            setVerticalMode();
            if (verticalMode == 1) {
                isChange = false;
            } else {
                isChange = true;
            }
        }
        return isChange;
    }

    @Override
    protected void initView(Context context) {
        setOnClickListener(null);
        setBackgroundColor(getResources().getColor(R.color.color_read_bg));
        LayoutInflater inflater = LayoutInflater.from(context);
        // progressView
        progressView = inflater.inflate(R.layout.view_read_section_progress, null);
        progressView.findViewById(R.id.tv_progress).setVisibility(GONE);

        SeekBar brightnessBar = (SeekBar) progressView.findViewById(R.id.sb_progress);
        // Brightness runs from 0 to 40 and starts at the stored value. The listener is attached
        // after the initial setProgress, so that call does not reach ScreenUtils before
        // setActivity has run.
        brightnessBar.setMax(40);
        brightnessBar.setProgress(AppSettings.getBrightness());
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                // Applies each change, including programmatic ones, through the activity given to
                // setActivity; the value is not saved here.
                ScreenUtils.setBrightness(activity, seekbar.getProgress());
            }
        });
        // The arrow slots are reused as brightness icons and get no click listener.
        ImageView leftArrow = (ImageView) progressView.findViewById(R.id.iv_read_section_left);
        leftArrow.setImageResource(R.mipmap.read_bottom_daytime_small);
        ImageView rightArrow = (ImageView) progressView.findViewById(R.id.iv_read_section_right);
        rightArrow.setImageResource(R.mipmap.read_bottom_daytime_big);
        addView(progressView);
        // setupLayout
        setupLayout = inflater.inflate(R.layout.view_read_setup_bottom, null);

        readModeButton = (TextView) setupLayout.findViewById(R.id.tv_b_s_read_mode);

        gestureButton = (TextView) setupLayout.findViewById(R.id.tv_b_s_gesture);//翻页

        screenButton = (TextView) setupLayout.findViewById(R.id.tv_b_s_screen);

        automaticButton = (TextView) setupLayout.findViewById(R.id.tv_b_s_automatic);

        readModeButton.setText(LocaleUtils.translate("Vertical"));

        gestureButton.setText(LocaleUtils.translate("Left to right"));

        screenButton.setText(LocaleUtils.translate("Portrait"));

        automaticButton.setText(LocaleUtils.translate("Autoplay"));

        readModeButton.setOnClickListener(this);
        gestureButton.setOnClickListener(this);
        screenButton.setOnClickListener(this);
        automaticButton.setOnClickListener(this);

        TextView moreButton = (TextView) setupLayout.findViewById(R.id.tv_b_s_more);
        moreButton.setText(LocaleUtils.translate("More Settings..") );
        moreButton.setOnClickListener(this);

        addView(setupLayout);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // In landscape a tap reports the old orientation, clears isLandscape and stores mode 2. In
        // portrait, stored mode 2 switches to 1; otherwise the code asks for horizontal, and a
        // verticalMode of 1 stops the tap with a toast and no setting change.
        if (R.id.tv_b_s_read_mode == id) {
            if (isLandscape) {//横屏
                boolean isChange = switchReadMode(false);
                if (!isChange) {
                    ToastUtils.show("Left-right reading mode is not available for webtoon");
                    return;
                }
                if (clickListener != null) {
                    clickListener.onLandscapeChanged(isLandscape);
                }
                isLandscape = false;
                AppSettings.setReadMode(2);
                notifyReadMode(2);
            } else if (AppSettings.getReadMode() == 2) {//左右阅读
                switchReadMode(true);
                AppSettings.setReadMode(1);
                notifyReadMode(1);
            } else {//上下阅读
                boolean isChange = switchReadMode(false);
                if (!isChange) {
                    ToastUtils.show("Left-right reading mode is not available for webtoon");
                    return;
                }
                AppSettings.setReadMode(2);
                notifyReadMode(2);
            }
        } else if (R.id.tv_b_s_gesture == id) {
            notifySetupMode(ReadSetupOnClickListener.ReadSetupMode.GESTURE);
        } else if (R.id.tv_b_s_screen == id) {
            onScreenClick(view);
        } else if (R.id.tv_b_s_automatic == id) {
            notifySetupMode(ReadSetupOnClickListener.ReadSetupMode.AUTOMATIC);
        } else if (R.id.tv_b_s_more == id) {
            notifySetupMode(ReadSetupOnClickListener.ReadSetupMode.MORE_SETUP);
        }
    }

    /**
     * Flips the stored direction between 1 and 2 and shows the matching label, e.g. stored 1
     * becomes 2 and shows the selected "Right to left".
     */
    public void toggleReadDirection() {//翻页
        if (1 == AppSettings.getGestureDirection()) {
            AppSettings.setGestureDirection(2);
            updateGestureText(1);
        } else {
            AppSettings.setGestureDirection(1);
            updateGestureText(2);
        }
    }

    /**
     * The argument is a label code: 1 shows the selected "Right to left", and any other value
     * shows the normal "Left to right".
     */
    private void updateGestureText(int gesture) {
        if (1 == gesture) {
            gestureButton.setText(LocaleUtils.translate("Right to left") );
            setButtonSelected(gestureButton);
        } else {
            gestureButton.setText(LocaleUtils.translate("Left to right") );
            setButtonNormal(gestureButton);
        }
    }

    /**
     * Gray text on the disabled background.
     */
    private void setButtonUnselected(TextView textView) {
        textView.setTextColor(context.getResources().getColor(R.color.gray_515151));
        textView.setBackgroundResource(R.drawable.read_setup_bottom_btn_no);
    }

    public void setButtonSelected(TextView textView) {
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.read_setup_bottom_btn_click);
    }

    public void setButtonNormal(TextView textView) {
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.read_setup_bottom_btn);
    }

    /**
     * Sends the current isLandscape value, which is already false after the landscape branch of
     * onClick.
     */
    public void notifyReadMode(int readMode) {
        if (clickListener != null) {
            clickListener.onReadModeChanged(isLandscape, readMode);
        }
    }

    private void notifySetupMode(ReadSetupOnClickListener.ReadSetupMode readMode) {
        if (clickListener != null) {
            clickListener.onSetupModeClicked(readMode);
        }
    }

    /**
     * FastClickUtils.canClick drops rapid repeat taps. Only the label changes here; isLandscape
     * stays as it is until setLandscape is called, so the listener receives the orientation from
     * before the switch.
     */
    public void onScreenClick(View view) {
        //横竖屏切换
        if (FastClickUtils.canClick()) {
            if (isLandscape) {
                setPortraitMode();
                if (clickListener != null) {
                    clickListener.onLandscapeChanged(isLandscape);
                }
            } else {
                setLandscapeMode();
                if (clickListener != null) {
                    clickListener.onLandscapeChanged(isLandscape);
                }
            }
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
