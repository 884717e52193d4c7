/*
 * Shows a five-star rating dialog whose choice becomes an even grade that is handed to a listener
 * on submit. initViews finds the stars and tags each one with its position, and bindListeners
 * gives every star and both buttons a click listener that updates the shared grade field. Cancel
 * and submit both clear the stars and reset the grade to 0, so each showing of the dialog starts
 * blank.
 */
package com.ng.mangazone.common.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ng.mangazone.R;

public class RateDialog extends BaseDialog {

    public interface OnGradeSelectedListener {
        void onGradeSelected(int grade);
    }

    @Override
    protected int getLayoutId(int theme) {
        return R.layout.dialog_grade;
    }

    public RateDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    private ImageView[] stars; // 星标星级
    private TextView titleView,
            leftButton,
            rightButton;
    private OnGradeSelectedListener listener;

    /**
     * Holds the grade of the last tapped star, from 2 to 10. It is 0 when nothing has been picked
     * since the last cancel or submit.
     */
    private int grade; // 分数

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        stars = new ImageView[5];
        stars[0] = (ImageView) findViewById(R.id.iv_star1);
        stars[1] = (ImageView) findViewById(R.id.iv_star2);
        stars[2] = (ImageView) findViewById(R.id.iv_star3);
        stars[3] = (ImageView) findViewById(R.id.iv_star4);
        stars[4] = (ImageView) findViewById(R.id.iv_star5);
        // Each star's tag is its 0-based position, which the click handler reads back to learn
        // which star was hit.
        for (int i = 0; i < stars.length; i++) {
            stars[i].setTag(i);
        }
        leftButton = (TextView) findViewById(R.id.tv_left_btn);
        rightButton = (TextView) findViewById(R.id.tv_right_btn);
        titleView.setText("Rate");
        leftButton.setText("Cancel");
        rightButton.setText("Submit");
    }

    @Override
    protected void bindListeners() {
        // Each call creates a new listener object, but all of them write the same grade field of
        // this dialog.
        stars[0].setOnClickListener(createClickListener());
        stars[1].setOnClickListener(createClickListener());
        stars[2].setOnClickListener(createClickListener());
        stars[3].setOnClickListener(createClickListener());
        stars[4].setOnClickListener(createClickListener());
        leftButton.setOnClickListener(createClickListener());
        rightButton.setOnClickListener(createClickListener());
    }

    /**
     * Dispatches on the view id, so one handler body serves all five stars and both buttons.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_star1:
                    case R.id.iv_star2:
                    case R.id.iv_star3:
                    case R.id.iv_star4:
                    case R.id.iv_star5:
                        if (v.getTag() == null) {
                            return;
                        }
                        // Tags 0 to 4 map to a grade of (index+1)*2. The third star, with tag 2,
                        // gives grade 6, and the fifth star gives 10.
                        int index = (Integer) v.getTag();
                        grade = (index + 1) * 2;
                        if (stars == null || stars.length <= index) {
                            return;
                        }
                        // Selects every star up to and including the tapped one and deselects the
                        // rest. Tapping star 3 after star 5 therefore leaves only the first three
                        // lit.
                        for (int i = 0; i < stars.length; i++) {
                            if (i <= index) {
                                stars[i].setSelected(true);
                            } else {
                                stars[i].setSelected(false);
                            }
                        }
                        break;
                    // Cancel drops the choice without calling the listener.
                    case R.id.tv_left_btn:
                        clearStars();
                        grade = 0;
                        dismiss();
                        break;
                    case R.id.tv_right_btn:
                        // Stars are cleared before dismissing so the next showing starts blank.
                        // The listener runs after the dialog is gone, and then the grade is
                        // cleared too.
                        clearStars();
                        dismiss();
                        // If no star was tapped before submitting, the listener receives grade 0.
                        if (listener != null) {
                            listener.onGradeSelected(grade);
                        }
                        grade = 0;
                        break;
                }
            }
        };
    }

    private void clearStars() {
        if (stars == null) {
            return;
        }
        for (ImageView star : stars) {
            star.setSelected(false);
        }
    }

    public void setListener(OnGradeSelectedListener listener) {
        this.listener = listener;
    }
}
