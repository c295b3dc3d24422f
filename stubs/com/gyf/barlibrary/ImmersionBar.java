// Stand-in for ImmersionBar (com.gyf.barlibrary.ImmersionBar): system bar colours through the Window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

/**
 * Collects the bar settings of one activity; init applies them to its window. Colours are colour
 * resource ids. statusBarDarkFont(true, alpha) asks for dark status icons; where the system cannot
 * draw them (below API 23) the status bar colour is darkened by alpha instead.
 */
public class ImmersionBar {
    private Activity activity;
    private Integer statusBarColorRes;
    private Integer navigationBarColorRes;
    private boolean transparent;
    private boolean darkFont;
    private float darkAlpha;
    private Integer keyboardMode;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** Both bars transparent, the content drawn behind them. */
    public ImmersionBar transparentBar() {
        transparent = true;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        transparent = false;
        statusBarColorRes = colorRes;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        transparent = false;
        navigationBarColorRes = colorRes;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) {
        darkFont = isDarkFont;
        darkAlpha = alpha;
        return this;
    }

    /** A WindowManager.LayoutParams.SOFT_INPUT_* mode. */
    public ImmersionBar keyboardMode(int mode) {
        keyboardMode = mode;
        return this;
    }

    public void init() {
        if (activity == null) return;
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = decorView.getSystemUiVisibility();
        if (transparent) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            if (statusBarColorRes != null) {
                int color = ContextCompat.getColor(activity, statusBarColorRes);
                if (darkFont && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    color = ColorUtils.blendARGB(color, Color.BLACK, darkAlpha);
                }
                window.setStatusBarColor(color);
            }
            if (navigationBarColorRes != null) {
                window.setNavigationBarColor(ContextCompat.getColor(activity, navigationBarColorRes));
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        if (keyboardMode != null) {
            window.setSoftInputMode(keyboardMode);
        }
    }

    /** Lets the activity go. */
    public void destroy() {
        activity = null;
    }
}
