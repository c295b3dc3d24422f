/*
 * Builds and shows share invitations: createInvite fills a new DeviceShareInfo from the device,
 * the logged-in account and the given invite page. showInviteInfo then shows a QR code and a share
 * link built from that invitation, plus an optional expiry hint. copyToClipboard puts text on the
 * system clipboard and reports whether a clipboard service was available.
 */
package com.taltalia.ubell.share.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.qing.mvpart.mvp.MvpView;
import com.taltalia.common.util.DateUtils;
import com.taltalia.common.util.Logger;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;
import com.taltalia.ubell.publico.entity.LoginUser;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.share.contract.ShareDeviceContract;
import com.vimar.viewdoor.R;

public class ShareInvitePresenter extends MvpView<ShareDeviceContract.ShareDeviceModel, ShareDeviceContract.ShareDeviceView> implements ShareDeviceContract.ShareDevicePresenter {

    public ShareInvitePresenter(ShareDeviceContract.ShareDeviceModel model, ShareDeviceContract.ShareDeviceView view) {
        super(model, view);
    }

    @Override
    public void createInvite(Device device, String invitePage) {
        DeviceShareInfo shareInfo = new DeviceShareInfo();
        shareInfo.setUid(device.getCid());
        shareInfo.setMessageType("MsgInvite");
        shareInfo.setModel("G0000");
        shareInfo.setVersion("V1.6");
        shareInfo.setAccount(LoginUser.getInstance().getAccount());
        shareInfo.setInvitePage(invitePage);
        showInviteInfo(shareInfo);
    }

    @Override
    public void showInviteInfo(DeviceShareInfo info) {
        String timeHint;
        String expireText;

        // The QR code and the text link come from buildShareUrl calls with the same arguments.
        getView().showQrCode(DeviceManager.getInstance().buildShareUrl(info, "QrInvite"));
        getView().showShareUrl(DeviceManager.getInstance().buildShareUrl(info, "QrInvite"));

        // With no expiry the hint is hidden and given empty text; otherwise the stored time is
        // parsed and reformatted for display after the available-before label.
        if (!TextUtils.isEmpty(info.getExpireTime())) {
            long expireTime = DateUtils.parseTime(info.getExpireTime());
            expireText = DateUtils.formatDisplayTime(expireTime);
            timeHint = getString(R.string.key_available_before) + " " + expireText;
            getView().showTimeHint(true, timeHint);
        } else {
            expireText = "";
            getView().showTimeHint(false, expireText);
        }
    }

    @Override
    public boolean copyToClipboard(String text) {
        Context context = getView().getContext();
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null; the copy then fails with false instead of throwing.
        if (clipboard == null) {
            Logger.error("clipboard manager is null!");
            return false;
        }

        // The clip has no label; only the plain text is stored.
        ClipData clip = ClipData.newPlainText(null, text);
        clipboard.setPrimaryClip(clip);

        return true;
    }
}
