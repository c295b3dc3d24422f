// Stand-in for the MVP library's activity base (com.qing.mvpart.base.QvActivity).
package com.qing.mvpart.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every screen. onCreate runs, in order: preInit (false stops here), setContentView of
 * getLayoutId, ButterKnife binding, createPresenter, EventBus registration when useEventBus is
 * true, initView, initListener, initData, then watchNetwork. onDestroy unregisters, lets the
 * presenter go (its onDestroy) and unbinds the views.
 */
public abstract class QvActivity<P extends BasePresenter> extends AppCompatActivity implements IView {
    protected Context mContext;
    protected Context context;
    protected P basePresenter;
    private Unbinder unbinder;
    private Callback callback;
    private ProgressDialog loadingDialog;

    /** Runs once the window has focus, when the layout has its final size. */
    public interface Callback {
        void onCallback();
    }

    /** Told when the screen entered (true) or left (false) full screen. */
    public interface FullScreenListener {
        void onFullScreenChanged(boolean fullScreen);
    }

    /** Told when the system bars were shown (true) or hidden (false). */
    public interface SystemBarListener {
        void onSystemBarChanged(boolean visible);
    }

    public abstract int getLayoutId();

    public abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        context = this;
        if (!preInit()) {
            return;
        }
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            unbinder = ButterKnife.bind(this);
        }
        int statusBarColorRes = getStatusBarColorRes();
        if (statusBarColorRes != 0) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBarColorRes));
        }
        basePresenter = createPresenter();
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(savedInstanceState);
        initListener();
        initData();
        watchNetwork();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (basePresenter != null) {
            basePresenter.onDestroy();
            basePresenter = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            runCallback();
        }
    }

    /**
     * The callback runs at once when the window already has focus, else when it gets it.
     * null clears it.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
        if (callback != null && hasWindowFocus()) {
            runCallback();
        }
    }

    private void runCallback() {
        Callback pending = callback;
        callback = null;
        if (pending != null) {
            pending.onCallback();
        }
    }

    /** Runs before the layout is set; false stops the rest of onCreate. */
    protected boolean preInit() {
        return true;
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initListener() {
    }

    public void initData() {
    }

    public boolean useEventBus() {
        return false;
    }

    public P getPresenter() {
        return basePresenter;
    }

    /** A colour resource for the status bar, applied in onCreate; 0 leaves it. */
    protected int getStatusBarColorRes() {
        return 0;
    }

    public void setStatusBarDarkFont(boolean status) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            flags = status ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(flags);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void enterFullScreen(FullScreenListener listener) {
        setFullScreen(true);
        if (listener != null) listener.onFullScreenChanged(true);
    }

    public void exitFullScreen(FullScreenListener listener) {
        setFullScreen(false);
        if (listener != null) listener.onFullScreenChanged(false);
    }

    public void hideSystemBar(SystemBarListener listener) {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        if (listener != null) listener.onSystemBarChanged(false);
    }

    public void showSystemBar(SystemBarListener listener) {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        if (listener != null) listener.onSystemBarChanged(true);
    }

    public void openActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    protected void initProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void showLoading() {
        initProgressDialog();
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void showImmersiveLoading() {
        showLoading();
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessageRes(int resId) {
        showMessage(getString(resId));
    }

    public void showToast(int resId) {
        showMessage(getString(resId));
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Hides the soft keyboard; called when the screen finishes. */
    protected void hideSoftInput() {
    }

    /** Called at the end of onCreate; a subclass starts watching the network here. */
    public void watchNetwork() {
    }

    @Override
    public void finish() {
        hideSoftInput();
        super.finish();
    }
}
