/*
 * Decides when the splash screen hands over and where it goes. Navigation happens once both
 * onStart and onLoginChecked have run, triggered by whichever comes second, or when the 10-second
 * timer started in onStart fires. navigateToMain then opens the guide on the first launch and the
 * main tabs on later launches. onDestroy disposes of the timer so it cannot fire after the
 * presenter is torn down.
 */
package com.taltalia.ubell.main.presenter2;

import com.qing.mvpart.base.MvpView;
import com.taltalia.common.util.Logger;
import com.taltalia.ubell.main.contract.SplashContract;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.publico.cloud.CloudClient;
import com.taltalia.ubell.publico.util.AppConfig;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 开屏页面
 */
public class SplashPresenter
        extends MvpView<SplashContract.SplashModel, SplashContract.LoadingView>
        implements SplashContract.LoadingPresenterContract {

    /**
     * Set in onSubscribe when the timer starts, and null until onStart has run.
     */
    private Disposable timerDisposable;

    /**
     * onStart sets started and onLoginChecked sets loggedIn. Each method checks the other's flag,
     * so the order of the two calls does not matter.
     */
    private boolean started = false, loggedIn = false;

    public SplashPresenter(SplashContract.SplashModel model, SplashContract.LoadingView view) {
        super(model, view);
    }

    private void navigateToMain() {
        Logger.debug("start check isLogin = " + loggedIn + "  isStart = " + started);
        // A detached view ends the call before the launched flag is read or written.
        if (!isViewAttached()) {
            return;
        }
        // The first launch stores the launched flag and opens the guide, whose start button leads
        // to MainTabActivity; later launches open MainTabActivity.
        if (AppConfig.getInstance().isLaunched()) {
            getView().navigateTo(MainTabActivity.class);
        } else {
            AppConfig.getInstance().setLaunched(true);
            getView().navigateTo(com.taltalia.ubell.main.view.StartGuideActivity.class);
        }
    }

    // Fallback: leave the splash screen after 10 seconds even without a login result
    private void startTimer() {
        Observable.timer(10L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long tick) {
                        // The tick is ignored if the model or the view has already been released.
                        if (getModel() != null && getView() != null) {
                            navigateToMain();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        timerDisposable = disposable;
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The disposable is null when onStart never ran, so there is no timer to cancel.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    @Override
    public void onStart() {
        started = true;
        startTimer();
        if (loggedIn) {
            navigateToMain();
        }

        // The cloud client is started after the timer and the navigation check, on every onStart
        // call.
        CloudClient.getInstance().start();

    }

    @Override
    public void onLoginChecked(boolean isLogin) {
        loggedIn = true;
        if (started) {
            navigateToMain();
        }
    }

}
