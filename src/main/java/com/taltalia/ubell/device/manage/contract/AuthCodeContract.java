/*
 * Declares the MVP roles for changing a device's unlock password and its outer auth code. The
 * presenter receives the device and a password mode, then takes the entered old, new and
 * confirmation values. The view is told about a mismatch or about success, and it exposes a change
 * listener. The model runs each change against the device and returns an Observable of integer
 * results.
 */
package com.taltalia.ubell.device.manage.contract;

import com.qing.mvpart.base.IModel;
import com.qing.mvpart.base.IPresenter;
import com.qing.mvpart.base.IView;
import com.taltalia.ubell.publico.entity.Device;

import io.reactivex.Observable;

public interface AuthCodeContract {

    interface OnChangeListener{
        void onChange();
    }

    interface AuthCodeView extends IView {
        void showPasswordMismatch(boolean authCodePair);
        void onSuccess();

        void setOnChangeListener(OnChangeListener listener);
    }

    interface AuthCodePresenter extends IPresenter {
        void setDevice(Device device, int passwordMode);
        void onSetPassword(String oldPassword, String newPassword, String confirmPassword);
        void onModifyAuthCode(String authCode, String confirmAuthCode, String unlockPassword, String confirmUnlockPassword);
    }

    interface AuthCodeModel extends IModel {
        /**
         * Emits whatever integer the device core returns for the password change, once the
         * connection is ready.
         */
        Observable<Integer> setUnlockPassword(Device device, String oldPassword, String newPassword);
        /**
         * Emits 0 on success; failures arrive as errors. encrypted is passed through to the
         * device core unchanged.
         */
        Observable<Integer> modifyOuterAuthCode(Device device, String oldAuthCode, String newAuthCode, boolean encrypted);
    }
}
