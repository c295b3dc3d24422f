/*
 * Declares the three roles of the device share screen. The presenter takes either a device with
 * the owner's invite page or an existing share group, and it can copy text to the clipboard. The
 * view can show a QR code, a share link, and a time hint that can be shown or hidden.
 */
package com.taltalia.ubell.share.contract;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IView;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;

public interface ShareDeviceContract {
    interface ShareDevicePresenter extends BasePresenter {
        /**
         * A direct share of the device through the invite page of the owner.
         */
        void createInvite(Device device, String invitePage);
        /**
         * A share group of the device, as listed on the share management screen.
         */
        void showInviteInfo(DeviceShareInfo info);
        boolean copyToClipboard(String text);
    }
    interface ShareDeviceView extends IView {
        void showQrCode(String qrContent);
        void showShareUrl(String url);
        void showTimeHint(boolean visible, String time);
    }
    interface ShareDeviceModel extends IModel {
    }
}
