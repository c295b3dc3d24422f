/*
 * Renders OSD labels onto a copy of a snapshot. drawOsd checks the settings, makes a mutable
 * ARGB_8888 copy and resolves one paint colour, then calls drawLabel once for the channel name and
 * once for the formatted time. drawLabel derives the text size, the padding and the anchor point
 * from the canvas size, so the same settings land at the same relative place at any resolution.
 * Both labels share one Paint, and drawLabel sets the text size again on each call, so the first
 * label's size never carries over to the second.
 */
package com.taltalia.ubell.publico.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taltalia.ubell.publico.entity.DeviceOsdInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Draws a device's on-screen labels (channel name and time) onto a snapshot, at the places,
 * sizes and colour its OSD settings give, the way the live view lays them over the picture.
 */
public class ImageUtil {

    /**
     * Returns a new bitmap with the labels drawn on it; the source is left as it is. An invalid OSD
     * returns the source.
     */
    public static Bitmap drawOsd(Bitmap source, DeviceOsdInfo osdInfo) {
        if (source == null || osdInfo == null || !osdInfo.isValid()) {
            return source;
        }
        // A Canvas can only draw on a mutable bitmap, so the caller's bitmap is never drawn on.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int color;
        try {
            // Any exception from parsing, such as a malformed colour string, makes the labels
            // white instead of stopping the draw.
            color = Color.parseColor(osdInfo.getColor());
        } catch (Exception e) {
            color = Color.WHITE;
        }
        paint.setColor(color);

        String name = osdInfo.getChannelName();
        if (name != null && !name.isEmpty()) {
            drawLabel(canvas, paint, name, osdInfo.getChannelPosition(), osdInfo.getChannelSize(),
                    osdInfo.getChannelPadding1(), osdInfo.getChannelPadding2());
        }
        // A timestamp of zero or below means no time label. The pattern is formatted in English,
        // so month and day names do not follow the phone's language.
        if (osdInfo.getTimestamp() > 0) {
            String time = new SimpleDateFormat(osdInfo.getTimeFormatPattern(), Locale.ENGLISH)
                    .format(new Date(osdInfo.getTimestamp()));
            drawLabel(canvas, paint, time, osdInfo.getTimePosition(), osdInfo.getTimeSize(),
                    osdInfo.getTimePadding1(), osdInfo.getTimePadding2());
        }
        return bitmap;
    }

    /**
     * Positions as in DeviceOsdInfo: 0 top start, 1 top end, 2 bottom end, 3 bottom start, 4 top
     * centre, 5 bottom centre (others top end). The vertical padding is a percentage of the height,
     * the horizontal one of the width. The size is the text size on a 360 px wide view, scaled to
     * the bitmap.
     */
    private static void drawLabel(Canvas canvas, Paint paint, String text, int position, int size,
                                  int verticalPadding, int horizontalPadding) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Sizes below 8 are raised to 8 before scaling. For example, size 16 on a 1080 px wide
        // bitmap gives 16 * 1080 / 360 = 48 px.
        float textSize = Math.max(size, 8) * width / 360f;
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // For example, a vertical padding of 5 on a 720 px tall bitmap gives dy = 36 px from the
        // top or bottom edge.
        float dy = verticalPadding * height / 100f;
        float dx = horizontalPadding * width / 100f;

        boolean top = position == 0 || position == 1 || position == 4 || position > 5 || position < 0;
        // A top label puts the baseline one text height below the padding, so the glyphs start
        // just under it. A bottom label subtracts bounds.bottom, so descenders stay inside the
        // padding.
        float y = top ? dy + bounds.height() : height - dy - bounds.bottom;
        float x;
        if (position == 4 || position == 5) {
            x = (width - bounds.width()) / 2f;
        } else if (position == 0 || position == 3) {
            x = dx;
        } else {
            x = width - dx - bounds.width();
        }
        canvas.drawText(text, x, y, paint);
    }
}
