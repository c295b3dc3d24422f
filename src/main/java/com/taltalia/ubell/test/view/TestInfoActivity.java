/*
 * Titled screen with a back button that fills one TextView with the text from App.getBuildInfo. It
 * runs without a presenter, so createPresenter returns null.
 */
package com.taltalia.ubell.test.view;

import android.os.Bundle;
import android.widget.TextView;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.ubell.publico.App;
import com.taltalia.ubell.publico.base.TitlebarBaseActivity;
import com.vimar.viewdoor.R;

/**
 * The hidden test screen About opens: the build information App.getBuildInfo gathers (build time,
 * application id, version code, account, server and push mode).
 */
public class TestInfoActivity extends TitlebarBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_test_info;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is created because the screen only sets one text view, once, in initData.
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleWithBack(getString(R.string.key_test_info));
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_test_info)).setText(App.getBuildInfo());
    }
}
