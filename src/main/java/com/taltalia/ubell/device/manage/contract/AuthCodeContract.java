package com.taltalia.ubell.device.manage.contract;

import com.qing.mvpart.base.IModel;
import com.qing.mvpart.base.IPresenter;
import com.qing.mvpart.base.IView;
import com.taltalia.ubell.publico.entity.Device;

import io.reactivex.Observable;

/**
 * Contract for changing a device's outer auth code and its unlock password.
 */
public interface AuthCodeContract {

    interface OnChangeListener{
        void onChange();
    }

    interface AuthCodeView extends IView {
        void showAuthEnabled(boolean enabled);
        void onSuccess();

        void setOnChangeListener(OnChangeListener listener);
    }

    interface AuthCodePresenter extends IPresenter {
        void onAuthModeChanged(Device device, int lockMode);
        void onSetPassword(String oldPassword, String newPassword, String confirmPassword);
        void onModifyAuthCode(String authCode, String oldPassword, String newPassword, String type);
    }

    interface AuthCodeModel extends IModel {
        Observable<Integer> setUnlockPassword2(Device device, String oldPassword, String newPassword);
        /**
         * Emits 0 on success; failures arrive as errors. isNeedInitDevice is passed through to the
         * device core unchanged.
         */
        Observable<Integer> modifyOuterAuthCode(Device device, String authCode, String oldPassword, boolean isNeedInitDevice);
    }
}
