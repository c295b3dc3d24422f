/*
 * Static helpers for right-to-left layouts: isRtl asks the default locale for its layout
 * direction, and configure uses that answer to set text direction and gravity on the given fields,
 * doing nothing in left-to-right languages.
 */
package com.taltalia.ubell.publico.util;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import java.util.Locale;

/**
 * Right-to-left support for text input: whether the app's language is written right to left, and
 * fields that follow it.
 */
public class EditTextUtils {

    /**
     * True when the current language is written right to left (Arabic, Hebrew ...).
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * In a right-to-left language the fields keep their text at the start (the right) even when a
     * name or password is typed in Latin letters. Null fields are skipped.
     */
    public static void configure(EditText... editTexts) {
        if (!isRtl()) return;
        for (EditText editText : editTexts) {
            if (editText == null) continue;
            // The direction follows the locale rather than the first typed letter, so Latin text
            // does not flip the field to the left.
            editText.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }
}
