/*
 * Shows the recommended apps screen: it sets the title, builds a RecommendAppController on the
 * list layout, calls its onCreate, then sets a 10 dp divider height. onDestroy forwards to the
 * controller and clears the reference.
 */
package com.ng.mangazone.activity;

import android.os.Bundle;

import com.ng.mangazone.R;
import com.ng.mangazone.controller.RecommendAppController;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.util.UiUtils;

public class RecommendAppActivity extends BaseActivity {

    private RecommendAppController recommendPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_app);
        setHeadTitleRes(R.string.settings_application_recommended);
        recommendPresenter = new RecommendAppController(this, findViewById(R.id.list_base_layout));

        recommendPresenter.onCreate();
        // Set after the controller's onCreate, with 10 dp converted to pixels.
        recommendPresenter.setDividerHeight(UiUtils.dip2px(this, 10.0F));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recommendPresenter.onDestroy();
        recommendPresenter = null;
    }
}
