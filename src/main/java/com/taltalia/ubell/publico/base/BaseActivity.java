/*
 * Serves as the base for the app's MVP activities. On create it starts the P2P layer, and on
 * attach it wraps the context through FontUtil. On the first resume at Android M or later it
 * styles the status and navigation bars with ImmersionBar. It also gives views a shared loading
 * dialog, toasts, snackbars and a way to hide the keyboard. The dialog is built lazily by
 * initProgressDialog and reused: showLoading or showImmersiveLoading shows it, and hideLoading
 * dismisses it and clears the immersive flags on its window.
 */
package com.taltalia.ubell.publico.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.gyf.barlibrary.ImmersionBar;
import com.qing.mvpart.base.QvActivity;
import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IBaseView;
import com.taltalia.common.util.Logger;
import com.taltalia.base.util.ToastUtil;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.connect.P2pManager;
import com.taltalia.ubell.publico.util.FontUtil;
import com.taltalia.ubell.publico.util.SnackbarUtil;
import com.vimar.viewdoor.R;

public abstract class BaseActivity<P extends BasePresenter> extends QvActivity<P> implements IBaseView {
    /**
     * This is read only when the dialog is first built, so a change after the first
     * initProgressDialog call does not affect the existing dialog.
     */
    protected boolean isCancelable = true;
    protected ProgressDialog progressDialog;
    /**
     * This is read once, when immersionBar is built in the first onResume.
     */
    private boolean isDarkStatusFont = false;
    /**
     * This is built at most once, on the first onResume at API 23 or later. It stays null on older
     * versions and when the activity is destroyed before resuming.
     */
    protected ImmersionBar immersionBar;
    private boolean isImmersiveEnabled;

    @Override
    public void setStatusBarDarkFont(boolean status) {
        // This only stores the flag, so it takes effect only if called before the bar is built in
        // the first onResume.
        isDarkStatusFont = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs for every activity created on this base.
        P2pManager.getInstance().init();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context becomes the base context, so resources and layout inflation go
        // through whatever FontUtil returns.
        super.attachBaseContext(FontUtil.wrap(newBase));
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The null check sets the bars up once per activity. Later resumes reuse that setup
            // even if the orientation has changed since.
            if (immersionBar == null) {
                int orientation = getResources().getConfiguration().orientation;
                // Landscape gets transparent bars, and any other orientation gets a black
                // navigation bar.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    immersionBar = ImmersionBar.with(this).transparentBar();
                } else {
                    immersionBar = ImmersionBar.with(this).navigationBarColor(android.R.color.black);
                }
                // SOFT_INPUT_ADJUST_RESIZE makes the window resize its layout when the keyboard
                // opens, instead of panning.
                immersionBar.statusBarDarkFont(isDarkStatusFont, 0.2f).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the flag is set and the bar exists, the bars are restyled for the new orientation:
        // transparent in landscape, and the primary colour with a black navigation bar in
        // portrait.
        if (isImmersiveEnabled && immersionBar != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                immersionBar.transparentBar().init();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                immersionBar.statusBarColor(R.color.colorPrimary).navigationBarColor(android.R.color.black).init();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bar is null when the activity ran below Android M or never reached onResume.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public void showLoading() {
        initProgressDialog();
        // The isShowing check turns repeated calls into no-ops while the dialog is already
        // visible.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            // This is set after show because ProgressDialog builds its own view when first shown,
            // so the custom layout replaces that spinner layout.
            progressDialog.setContentView(R.layout.publico_custom_progress_dlg);
        }
    }

    @Override
    protected void showImmersiveLoading() {
        initProgressDialog();
        // progressDialog is non-null here because initProgressDialog has just run.
        Window window = progressDialog.getWindow();
        if (window == null) {
            Logger.e("window is null!");
            // The fallback still shows the dialog, only without the immersive flags.
            showLoading();
            return;
        }
        //keep the window not focusable while the dialog is being shown
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.publico_custom_progress_dlg);
        }
        // This hides the navigation bar with sticky immersive mode on the dialog's own decor view,
        // so the dialog does not bring the bar back.
        setImmersiveMode(window.getDecorView(), true);
        // The not-focusable flag is cleared after the flags are applied, so the dialog can take
        // focus and key events again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }


    @Override
    public void hideLoading() {
        // This is safe when nothing was ever shown: with no dialog both checks are skipped. The
        // dialog object is kept for reuse.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog != null) {
            Window window = progressDialog.getWindow();
            if (window == null) {
                Logger.e("window is null!");
                return;
            }
            // The immersive flags are cleared even when the dialog was shown through plain
            // showLoading.
            setImmersiveMode(window.getDecorView(), false);
        }
    }

    @Override
    public void showMessage(String text) {
        ToastUtil.show(text);
    }

    @Override
    public void showMessageRes(int resId) {
        ToastUtil.show(getString(resId));
    }

    protected void showSnackbar(View view, int resId) {
        SnackbarUtil.showSnackbar(view, getString(resId));
    }


    @Override
    protected void initProgressDialog() {
        if (progressDialog == null) {
            // mContext comes from QvActivity. One dialog is created per activity and reused by
            // every later show.
            progressDialog = new ProgressDialog(mContext, R.style.CustomDialog);
            // Touching outside never dismisses the dialog; only the back key can, and only when
            // isCancelable was true at creation.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(isCancelable);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    /**
     * This reads, changes and writes the flags, so other visibility bits stay as they are. Turning
     * immersive on ORs in the two bits, and turning it off clears just those two.
     */
    private void setImmersiveMode(View decorView, boolean immersive) {
        int uiOptions = decorView.getSystemUiVisibility();
        if (immersive) {
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorPrimary;
    }

    @Override
    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The decor view's token works whichever view currently holds focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void watchNetwork() {
        DeviceManager.getInstance().startNetworkWatch();
    }

    /**
     * This hook is empty here; subclasses override it and call super first.
     */
    @Override
    public void initData() {

    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
