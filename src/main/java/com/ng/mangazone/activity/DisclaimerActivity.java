/*
 * Shows the static disclaimer screen: it loads the disclaimer layout and puts the disclaimer
 * string resource in the header title.
 */
package com.ng.mangazone.activity;

import android.os.Bundle;

import com.ng.mangazone.R;
import com.ng.mangazone.base.BaseActivity;

public class DisclaimerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        initViews();
    }

    private void initViews() {
        setHeadTitleRes(R.string.disclaimer_title);
    }

}
