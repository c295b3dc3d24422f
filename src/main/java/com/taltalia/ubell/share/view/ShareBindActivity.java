/*
 * Shows a received device share and lets the user accept it under a chosen name. initData reads
 * the DeviceShareInfo extra and passes it to the ShareAddPresenterImpl built in buildPresenter.
 * The presenter answers through showDeviceInfo, showErrorRes and onAddSuccess, and the accept
 * button sends the edited name back to it.
 */
package com.taltalia.ubell.share.view;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.base.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.ubell.publico.base.TitlebarBaseActivity;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;
import com.taltalia.ubell.publico.widget.CommonDialog;
import com.taltalia.ubell.share.contract.ShareAddContract;
import com.taltalia.ubell.share.model.ShareBindModel;
import com.taltalia.ubell.share.presenter.ShareAddPresenterImpl;
import com.vimar.viewdoor.R;

public class ShareBindActivity extends TitlebarBaseActivity implements ShareAddContract.ShareAddView {

    @BindView(R.id.tv_uid)
    TextView tvUid;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.et_name)
    EditText etName;

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * createPresenter delegates here, so the casts of getPresenter to ShareAddPresenter elsewhere
     * in this class hold.
     */
    public ShareAddContract.ShareAddPresenter buildPresenter() {
        return new ShareAddPresenterImpl(new ShareBindModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_bind;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleWithBack(getString(R.string.key_share_receive));
    }

    @Override
    public void initData() {
        super.initData();
        DeviceShareInfo info = getIntent().getParcelableExtra("device_share_info");
        // A missing extra leaves nothing to add, so the screen logs and closes; the return is
        // needed because finish does not stop this method, and addShare would otherwise run with
        // null.
        if (info == null) {
            Logger.error("info is null!");
            finish();
            return;
        }
        ((ShareAddContract.ShareAddPresenter) getPresenter()).addShare(info);
    }

    @Override
    public void onAddSuccess() {
        showMessageRes(R.string.key_config_success);
        goToMainTab();
    }

    @Override
    public void showErrorRes(int keyRes) {
        // The title comes from the presenter's resource and the message is always the re-accept
        // hint; confirming only dismisses, leaving this screen open for another try.
        CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitle(keyRes);
        dialog.setMessage(R.string.key_share_re_accept_hint);
        dialog.setPositiveButton(R.string.key_confirm, dialog::dismiss);
        dialog.show();
    }

    /**
     * Bound to bt_accept by the view binding; the current text of the name field, which may be
     * empty, goes to the presenter unchanged.
     */
    @OnClick(R.id.bt_accept)
    public void onViewClicked() {
        ((ShareAddContract.ShareAddPresenter) getPresenter())
                .saveShareName(etName.getText().toString());
    }

    @Override
    public void showDeviceInfo(String uid, String code, String name) {
        tvUid.setText(uid);
        tvCode.setText(code);
        etName.setText(name);
        // Places the cursor after the prefilled name so typing appends to it.
        etName.setSelection(etName.getText().toString().length());
    }
}
