/*
 * Builds Material Snackbars on a given view using the app's colors. showSnackbar applies the
 * default background and action-text colors with a short duration. showSnackbarWithColors takes
 * the color resources and duration from the caller and shows the bar at once. makeSnackbar returns
 * a styled bar that has not been shown, so the caller can extend it first.
 */
package com.taltalia.ubell.publico.util;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.taltalia.ubell.publico.App;
import com.vimar.viewdoor.R;

public class SnackbarUtil {
        public static void showSnackbar(View containerLayout, String msg) {
            showSnackbarWithColors(containerLayout, msg, R.color.snackBarBackground, R.color.snackBarText, Snackbar.LENGTH_SHORT);
        }

        public static void showSnackbarWithColors(View containerLayout, String msg, int bgResId, int actionTextResId, int duration) {
            Snackbar snackbar = Snackbar.make(containerLayout, msg, duration);
            View sbView = snackbar.getView();
            // Colors are resolved through the App singleton's resources, so App must already be
            // initialized.
            sbView.setBackgroundColor(App.getInstance().getResources().getColor(bgResId));
            // This sets only the action button's text color, not the message text.
            snackbar.setActionTextColor(App.getInstance().getResources().getColor(actionTextResId));
            snackbar.show();
        }

        public static Snackbar makeSnackbar(View containerLayout, String msg, int duration) {
            Snackbar snackbar = Snackbar.make(containerLayout, msg, duration);

            View sbView = snackbar.getView();
            sbView.setBackgroundColor(App.getInstance().getResources().getColor(R.color.snackBarBackground));

            snackbar.setActionTextColor(App.getInstance().getResources().getColor(R.color.snackBarText));

            // Returned without being shown; the caller must call show().
            return snackbar;
        }
}
