/*
 * Sets up a text view in every constructor so it stays on one line and runs an endless marquee. It
 * also reports itself as focused, so the marquee runs without the view ever taking real focus.
 */
package com.taltalia.ubell.publico.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that scrolls when it is too long for its place, always, not only while focused.
 */
public class MyMarqueeTextView extends AppCompatTextView {

    public MyMarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MyMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever instead of stopping after a fixed count.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // TextView animates a marquee only for a focused or selected view. Answering true here
        // starts it without changing which view really holds focus.
        return true;
    }
}
