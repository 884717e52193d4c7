/*
 * Plain LinearLayout subclass with two standard constructors and no behavior of its own.
 */
package com.ng.mangazone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScreeningView extends LinearLayout {
    public ScreeningView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreeningView(Context context) {
        super(context);
    }
}
