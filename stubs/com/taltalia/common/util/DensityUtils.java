// Stands in for the maker's SDK density helper (also imported as core.util.DensityUtils):
// dp to px, the screen size, and whether a navigation bar takes part of the screen.
package com.taltalia.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public final class DensityUtils {

    /**
     * The last system UI visibility flags an activity reported (1 when it found no navigation
     * bar). While they hide the navigation bar, the screen size is the full display.
     */
    public static int systemUiVisibility = 0;

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return screenMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return screenMetrics(context).heightPixels;
    }

    /** Same as isNavigationBarShown. */
    public static boolean hasNavigationBar(Activity activity, Window window) {
        return isNavigationBarShown(activity, window);
    }

    /**
     * True when the window's navigation bar inset is not zero; before the window is laid out,
     * when the full display is larger than the area given to the app.
     */
    public static boolean isNavigationBarShown(Activity activity, Window window) {
        View decorView = window.getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        if (insets != null) {
            return insets.getStableInsetBottom() > 0 || insets.getStableInsetRight() > 0
                    || insets.getStableInsetLeft() > 0;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }

    private static DisplayMetrics screenMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return context.getResources().getDisplayMetrics();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        if (navigationHidden()) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics;
    }

    private static boolean navigationHidden() {
        return systemUiVisibility == 1 || (systemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
    }
}
