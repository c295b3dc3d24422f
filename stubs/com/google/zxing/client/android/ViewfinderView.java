// Stand-in for the vendor zxing module's ViewfinderView (com.google.zxing.client.android.ViewfinderView).
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scanner's frame: the view dimmed around a centred square with a green border, where the
 * code is to be held.
 */
public class ViewfinderView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Rect frame = new Rect();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.rgb(0x00, 0xC8, 0x53));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /** The square the code is read in, in view coordinates. */
    public Rect getFramingRect() {
        int side = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        frame.set(left, top, left + side, top + side);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getFramingRect();
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, rect.top, maskPaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, maskPaint);
        canvas.drawRect(rect.right, rect.top, width, rect.bottom, maskPaint);
        canvas.drawRect(0, rect.bottom, width, height, maskPaint);
        canvas.drawRect(rect, framePaint);
    }
}
