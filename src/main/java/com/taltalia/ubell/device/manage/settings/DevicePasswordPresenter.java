/*
 * Changes a device's auth code, its unlock password, or both. Input is checked locally first, then
 * each value is sent through the model, encrypted with PasswordCipher when ability bit 30 is set.
 * An auth-code change does not finish on the model's reply: the plain new code is stored on the
 * device entity, and the stream then waits up to 30 seconds for the view to report a device
 * change, emitting 0 on a change or 1 on timeout. An unlock-password change stores the plain new
 * password only when the device answers 0. timerDisposable is the state shared between the wait,
 * its timeout and the change callback.
 */
package com.taltalia.ubell.device.manage.settings;

import android.text.TextUtils;

import com.qing.mvpart.base.MvpView;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.PasswordCipher;
import com.taltalia.ubell.device.manage.contract.AuthCodeContract;
import com.taltalia.ubell.publico.base.BaseObserver;
import com.taltalia.ubell.publico.base.SimpleObserver;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceAbility;
import com.vimar.viewdoor.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * setDevice must be called first, because every other path reads device and passwordMode.
 */
public class DevicePasswordPresenter extends MvpView<AuthCodeContract.AuthCodeModel, AuthCodeContract.AuthCodeView> implements AuthCodeContract.AuthCodePresenter {
    /**
     * A value of 1 makes onSetPassword change the unlock password; any other value changes the
     * auth code.
     */
    private int passwordMode;
    private Device device;
    /**
     * Holds the current 30-second wait so that a newer wait or a reported device change can cancel
     * it.
     */
    private Disposable timerDisposable;

    public DevicePasswordPresenter(AuthCodeContract.AuthCodeModel model, AuthCodeContract.AuthCodeView view) {
        super(model, view);
    }

    @Override
    public void onSetPassword(String password, String newPassword, String reNewPassword) {
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(reNewPassword)) {
            getView().showToast(R.string.key_password_empty_hint);
            return;
        }
        if (!newPassword.equals(reNewPassword)) {
            getView().showToast(R.string.key_password_do_no_match);
            return;
        }
        // Only the new value's length is checked, with a minimum of 4: "123" is rejected and
        // "1234" passes.
        if (newPassword.length() < 4) {
            getView().showToast(R.string.key_password_length_hint);
            return;
        }
        // A zero-delay timer starts the chain, so modifyPassword and the model call run on the
        // timer's computation scheduler instead of the caller's thread.
        Observable.timer(0, TimeUnit.SECONDS)
                .flatMap((aLong) -> modifyPassword(password, newPassword, aLong))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>(context, this, true, true, getString(R.string.key_modify_fail)) {
                    @Override
                    public void onSuccess(Integer integer) {
                        super.onSuccess(integer);
                        DevicePasswordPresenter.this.getView().onSuccess();
                    }
                });
    }

    private ObservableSource modifyPassword(String oldPassword, String newPassword, Long aLong) throws Exception {
        if (passwordMode != 1) return sendAuthCode(oldPassword, newPassword);
        else return sendUnlockPassword(oldPassword, newPassword);
    }

    @Override
    public void onModifyAuthCode(String authCode, String confirmAuthCode, String unlockPassword, String confirmUnlockPassword) {
        // Without bit 33 the device has a single code: the stored auth code becomes the old value,
        // only the first pair is checked, and onSetPassword still picks its target from
        // passwordMode.
        if (!device.getDeviceAbility().isAbilityBit33()) {
            onSetPassword(device.getAuthCode(), authCode, confirmAuthCode);
            return;
        }
        if (TextUtils.isEmpty(authCode) || TextUtils.isEmpty(confirmAuthCode) || TextUtils.isEmpty(unlockPassword) || TextUtils.isEmpty(confirmUnlockPassword)) {
            getView().showToast(R.string.key_password_empty_hint);
            return;
        }
        // With bit 33 each pair is a new value and its confirmation. showPasswordMismatch(true) marks
        // an auth-code mismatch and false an unlock-password mismatch.
        if (!authCode.equals(confirmAuthCode)) {
            getView().showPasswordMismatch(true);
            return;
        }
        if (!unlockPassword.equals(confirmUnlockPassword)) {
            getView().showPasswordMismatch(false);
            return;
        }
        if (authCode.length() < 4 || unlockPassword.length() < 4) {
            getView().showToast(R.string.key_password_length_hint);
            return;
        }
        // The stored code is read once so that both steps send the same old value. The unlock
        // password is sent first, and the auth-code step follows whatever result the first step
        // returned.
        String currentAuthCode = device.getAuthCode();
        sendUnlockPassword(currentAuthCode, unlockPassword)
                .flatMap((result) -> modifyAuthCode(currentAuthCode, authCode, result))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>(context, this, true, true, getString(R.string.key_modify_fail)) {
                    @Override
                    public void onSuccess(Integer integer) {
                        super.onSuccess(integer);
                        DevicePasswordPresenter.this.getView().onSuccess();
                    }
                });
    }

    /**
     * The unlock step's result in output is ignored.
     */
    private ObservableSource modifyAuthCode(String oldAuthCode, String newAuthCode, Integer output) throws Exception {
        return sendAuthCode(oldAuthCode, newAuthCode);
    }

    @Override
    public void setDevice(Device device, int passwordMode) {
        this.device = device;
        this.passwordMode = passwordMode;
    }

    private Observable<Integer> sendAuthCode(String oldAuthCode, String newAuthCode) {
        Logger.d("modifyAuthCode");
        DeviceAbility ability = device.getDeviceAbility();
        // A null ability means the values go as plain text; the same flag tells the model whether
        // they were encrypted.
        final boolean encrypted = ability != null && ability.isAbilityBit30();
        final String oldToSend = encrypted ? PasswordCipher.encrypt(oldAuthCode) : oldAuthCode;
        final String newToSend = encrypted ? PasswordCipher.encrypt(newAuthCode) : newAuthCode;
        return getModel()
                .modifyOuterAuthCode(device, oldToSend, newToSend, encrypted)
                .flatMap((integer) -> waitForDeviceChange(newAuthCode, integer));
    }

    private ObservableSource waitForDeviceChange(String password, Integer result) throws Exception {
        return Observable.create((emitter -> startTimer(password, emitter)));
    }

    // Emits 1 if the device does not report a state change within 30 seconds, 0 when it does
    private void startTimer(String password, ObservableEmitter emitter) throws Exception {
        // The new code is saved locally before the timeout or a device change decides the emitted
        // value.
        device.setAuthCode(password);
        device.update();
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        Observable.timer(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver() {
                    @Override
                    public void onNext(Object o) {
                        onTick((Long) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        timerDisposable = d;
                    }

                    public void onTick(Long aLong) {
                        // Clearing the listener on timeout stops a later device change from
                        // emitting after 1 has been sent.
                        if (isViewAttached()) getView().setOnChangeListener(null);
                        emitter.onNext(1);
                        emitter.onComplete();
                    }
                });

        // With no view attached no listener is set, so only the 30-second timeout can end the
        // wait.
        if (isViewAttached()) {
            getView().setOnChangeListener(() -> onDeviceChanged(emitter));
        }
    }

    private void onDeviceChanged(ObservableEmitter emitter) {
        Logger.d("setDeviceStateChangeListener");
        // Disposing the timer keeps it from emitting 1 after 0 has been sent.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        emitter.onNext(0);
        emitter.onComplete();
    }

    /**
     * Same encryption rule as sendAuthCode, but the encrypted flag is not passed to the model
     * here.
     */
    private Observable<Integer> sendUnlockPassword(String oldPassword, String newPassword) {
        Logger.d("modifyUnlockPassword");
        DeviceAbility ability = device.getDeviceAbility();
        final boolean encrypted = ability != null && ability.isAbilityBit30();
        final String oldToSend = encrypted ? PasswordCipher.encrypt(oldPassword) : oldPassword;
        final String  newToSend = encrypted ? PasswordCipher.encrypt(newPassword) : newPassword;
        return getModel().setUnlockPassword(device, oldToSend, newToSend)
                .map((integer) -> storePassword(newPassword, integer));
    }

    /**
     * Stores the plain new password, never the encrypted form, once the device accepts it (0), and
     * passes the device result through whatever its value.
     */
    private Integer storePassword(String password, Integer integer) throws Exception {
        if (integer == 0) {
            device.setUnlockPassword(password);
            device.update();
        }
        return integer;
    }
}
