/*
 * Runs the sound-based network setup as a small state machine. startConfig sets state 0 and plays
 * the network through the model. It then moves to state 1 and polls the model every two seconds
 * until the device reports online, while a countdown runs beside it. Every path ends in
 * stopConfig, which stops the countdown and clears the CompositeDisposable. On success the bind
 * screen opens. A stream error, or the countdown reaching zero, leads to state 2, from which
 * onStateRetry restarts the whole run. setDeviceAddInfo must come before setConfigEnabled(true),
 * because startConfig reads the info and its uid.
 */
package com.taltalia.ubell.device.add.presenter;

import com.qing.mvpart.base.MvpView;
import com.taltalia.core.util.CountDownHelper;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.device.add.contract.VoiceSetContract;
import com.taltalia.ubell.device.add.model.VoiceSetModel;
import com.taltalia.ubell.device.add.view.DADeviceBindActivity;
import com.taltalia.ubell.publico.base.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

/**
 * Plays the router network to the device, then polls its online state every 2 s, within a
 * 150-second countdown. Once online, the device is bound on the bind screen.
 */
public class VoiceSetPresenter extends MvpView<VoiceSetModel, VoiceSetContract.View> implements VoiceSetContract.Presenter {
    private DeviceAddInfo deviceAddInfo;
    /**
     * One helper serves every run; startConfig sets its duration and listener again each time.
     */
    private final CountDownHelper countDownTimer = new CountDownHelper();
    /**
     * Holds the poll subscription so stopConfig can end it. clear, unlike dispose, leaves the
     * container usable for a retry.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * 0 sending, 1 waiting for the device, 2 failed. onStateRetry only acts on 2.
     */
    private int configState;

    public VoiceSetPresenter(VoiceSetModel model, VoiceSetContract.View view) {
        super(model, view);
    }

    @Override
    public void setDeviceAddInfo(DeviceAddInfo deviceAddInfo) {
        this.deviceAddInfo = deviceAddInfo;
    }

    @Override
    public void setConfigEnabled(boolean enabled) {
        if (enabled) {
            getView().initVolumeHint();
            startConfig();
        } else {
            stopConfig();
        }
    }

    @Override
    public void onStateRetry() {
        if (configState == 2) {
            startConfig();
        }
    }

    private void startConfig() {
        showState(true, 0);
        countDownTimer.setDuration(150);
        countDownTimer.setListener(new CountDownHelper.OnTickListener() {
            @Override
            public void onTick(int secondsLeft) {
                // Zero is not shown; the end is handled by onFinish, which turns the run into a
                // failure.
                if (isViewAttached() && secondsLeft > 0) getView().onCountdown(secondsLeft);
            }

            @Override
            public void onFinish() {
                onConfigFail();
            }
        });
        // The view gets 150 at once instead of waiting for the first tick.
        if (isViewAttached()) getView().onCountdown(150);
        countDownTimer.start();
        // Observable.interval emits on RxJava's computation scheduler, so the queryState filter
        // runs off the main thread. The second observeOn brings the first online tick back to the
        // main thread, and take(1) ends polling at that tick. doOnNext sits after the first
        // observeOn, so showState reaches the view on the main thread.
        getModel().playWifiInfo(deviceAddInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(played -> showState(false, 1))
                .flatMap(played -> Observable.interval(2, TimeUnit.SECONDS))
                .filter(tick -> getModel().queryState(deviceAddInfo.getUid()) > 0)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Long>(disposables, this) {
                    @Override
                    public void onSuccess(Long tick) {
                        // Stopping first keeps the countdown from calling onConfigFail after the
                        // device is already online.
                        stopConfig();
                        if (isViewAttached()) getView().onJumpToPage(DADeviceBindActivity.class);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        onConfigFail();
                    }
                });
    }

    private void stopConfig() {
        countDownTimer.stop();
        disposables.clear();
    }

    private void onConfigFail() {
        // Stopping before the state change ends polling, so a late online answer cannot open the
        // bind screen after the failure is shown.
        stopConfig();
        showState(false, 2);
    }

    private void showState(boolean isRetry, int state) {
        // The state is stored even when no view is attached, so onStateRetry's check does not
        // depend on the view.
        configState = state;
        if (isViewAttached()) getView().onConfigStatus(isRetry, state);
    }
}
