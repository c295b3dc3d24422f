/*
 * Displays a device share invitation as a QR code and a URL, and lets the user send it to another
 * app or copy it. initData chooses the source: with a device it asks the presenter to create an
 * invite from that device and the intent URL, otherwise it asks it to show a DeviceShareInfo
 * passed in the intent. The presenter reports back through showQrCode, showShareUrl and
 * showTimeHint, and the buttons act only once showShareUrl has stored a URL.
 */
package com.taltalia.ubell.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.base.BasePresenter;
import com.taltalia.common.util.DensityUtils;
import com.taltalia.ubell.publico.base.TitlebarBaseDeviceActivity;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;
import com.taltalia.ubell.publico.util.QrCodeUtil;
import com.taltalia.ubell.share.contract.ShareDeviceContract;
import com.taltalia.ubell.share.model.ShareDeviceModel;
import com.taltalia.ubell.share.presenter.ShareInvitePresenter;
import com.vimar.viewdoor.R;

public class ShareDeviceActivity extends TitlebarBaseDeviceActivity implements ShareDeviceContract.ShareDeviceView {

    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.tv_url)
    TextView tvUrl;
    @BindView(R.id.tv_share_hint)
    TextView tvShareHint;
    @BindView(R.id.tv_time_hint)
    TextView tvTimeHint;

    /**
     * Null until showShareUrl runs; onViewClicked ignores clicks while it is null or empty.
     */
    private String shareUrl;

    @Override
    public void initData() {
        super.initData();
        if (device != null) {
            String url = getIntent().getStringExtra("intent_url");
            ((ShareDeviceContract.ShareDevicePresenter) getPresenter()).createInvite(device, url);
        } else {
            // With neither a device nor an info extra, nothing is requested and the QR code and
            // URL stay empty.
            DeviceShareInfo info = getIntent().getParcelableExtra("device_share_info");
            if (info != null) {
                ((ShareDeviceContract.ShareDevicePresenter) getPresenter()).showInviteInfo(info);
            }
        }
    }

    @OnClick({R.id.iv_logo, R.id.bt_copy})
    public void onViewClicked(View view) {
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_logo:
                Intent textIntent = new Intent(Intent.ACTION_SEND);
                textIntent.setType("text/plain");
                textIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                // The chooser lets the user pick which app receives the URL as plain text.
                startActivity(Intent.createChooser(textIntent,getString(R.string.key_share_device)));
                break;
            case R.id.bt_copy:
                // The confirmation message appears only if the presenter reports that the copy
                // succeeded.
                if (((ShareDeviceContract.ShareDevicePresenter) getPresenter())
                        .copyToClipboard(shareUrl)) {
                    showMessageRes(R.string.key_copied);
                }
                break;
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    public ShareDeviceContract.ShareDevicePresenter buildPresenter() {
        return new ShareInvitePresenter(new ShareDeviceModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_device;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleWithBack(getString(R.string.key_share_management));
        // The hint is a format string filled with the app name taken from the p2pv1 module's
        // resources.
        tvShareHint.setText(String.format(getString(R.string.key_share_scan_qr_code),
                getString(com.taltalia.p2pv1.R.string.app_name)));
    }

    @Override
    public void showQrCode(String qrContent) {
        // The QR bitmap is 120 dp square, converted to pixels for this screen.
        ivQrCode.setImageBitmap(QrCodeUtil.createQrCode(qrContent,
                DensityUtils.dp2px(mContext, 120.0F), DensityUtils.dp2px(mContext, 120.0F)));
    }

    @Override
    public void showShareUrl(String url) {
        this.shareUrl = url;
        tvUrl.setText(url);
    }

    @Override
    public void showTimeHint(boolean visible, String time) {
        tvTimeHint.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The text is replaced on every call, including when the hint is hidden.
        tvTimeHint.setText(time);
    }

}
