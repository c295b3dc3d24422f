/*
 * Offers two product types and opens DANewProduceIntroduceActivity with a product_type extra of 1
 * or 0 for the tapped row. It uses no presenter, shows a back button and applies
 * setCancelToMainTab.
 */
package com.taltalia.ubell.device.add.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.ubell.publico.base.TitlebarBaseActivity;
import com.vimar.viewdoor.R;

public class DANewProduceChooseActivity extends TitlebarBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_da_new_produce_choose;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleOptionalBack(getString(R.string.key_setup_wizard), true);
        setCancelToMainTab();
    }

    @OnClick({R.id.ll_type_9440, R.id.ll_type_7410})
    public void onViewClicked(View view) {
        Intent intent = new Intent(mContext, DANewProduceIntroduceActivity.class);
        // The device to add, scanned or typed, goes on to the introduction.
        intent.putExtras(getIntent());
        // product_type is set after the extras are copied, so it replaces any product_type the
        // incoming intent carried. The ll_type_7410 row gives 1, and the ll_type_9440 row gives 0.
        switch (view.getId()) {
            case R.id.ll_type_7410:
                intent.putExtra("product_type", 1);
                break;
            case R.id.ll_type_9440:
                intent.putExtra("product_type", 0);
                break;
        }
        startActivity(intent);
    }
}
