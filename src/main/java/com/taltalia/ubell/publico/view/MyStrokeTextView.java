/*
 * Produces the outline with a zero-offset shadow layer around the glyphs. Its colour comes from
 * the current text colour in refreshStroke, which the constructors run once.
 */
package com.taltalia.ubell.publico.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text label with an outline, so OSD text stays readable over any video frame. The outline
 * follows the text's size and colour; call refreshStroke after changing either.
 */
public class MyStrokeTextView extends TextView {

    public MyStrokeTextView(Context context) {
        this(context, null);
    }

    public MyStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshStroke();
    }

    /**
     * Draws the outline in black behind light text and in white behind dark text, about an eighth
     * of the text size wide.
     */
    public void refreshStroke() {
        int color = getCurrentTextColor();
        // Weighted brightness on a 0-255 scale. Pure yellow (255, 255, 0) gives about 226, above
        // 128, so it gets a black outline; pure blue gives about 29 and gets a white one.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        int strokeColor = luminance > 128 ? Color.BLACK : Color.WHITE;
        // The radius is never below 2 px. For example, 48 px text gives a radius of 6.
        setShadowLayer(Math.max(2f, getTextSize() / 8f), 0, 0, strokeColor);
        invalidate();
    }
}
