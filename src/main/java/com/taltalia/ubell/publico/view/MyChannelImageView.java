/*
 * Draws a channel number onto a button image and shows the result as its bitmap. The CCTV and
 * landscape flags pick one of four styles, each with its own normal and pressed drawables, text
 * position and text size, and updateStyle applies the style and redraws. redraw decodes the
 * drawable for the current pressed state, draws the number on a mutable copy and sets it as the
 * image, while touch events flip the pressed state and redraw.
 */
package com.taltalia.ubell.publico.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.vimar.viewdoor.R;

public class MyChannelImageView extends AppCompatImageView {

    private boolean isCctv;
    private boolean isLand;

    private int normalImageRes = R.drawable.btn_channel;

    private int pressedImageRes = R.drawable.btn_channel_pre;

    /**
     * Text x and y position, as fractions of the bitmap width.
     */
    private double[] textRatios = new double[]{0.723, 0.823};

    /**
     * Text size for a bitmap 180 pixels wide; redraw scales it by the real bitmap width.
     */
    private int textSize = 43;
    private int number;
    private boolean touched;
    /**
     * Alpha, red, green and blue, in the order setARGB takes them.
     */
    private static final int[] NORMAL_ARGB = {0xff, 255, 255, 255};
    private static final int[] PRESSED_ARGB = {0xff, 255, 192, 6};

    public MyChannelImageView(Context context, int number, boolean isLand, boolean isCctv) {
        super(context);
        this.number = number;

        this.isLand = isLand;
        this.isCctv = isCctv;
        updateStyle();
    }

    public MyChannelImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MyChannelImageView);
        // Attributes are read by index in the styleable's order: 2 is the number (default 1), 1
        // the landscape flag, 0 the CCTV flag.
        this.number = typedArray.getInt(2, 1);

        this.isLand = typedArray.getBoolean(1, false);
        this.isCctv = typedArray.getBoolean(0, false);
        typedArray.recycle();
        updateStyle();
    }

    public void setCctv(boolean cctv) {
        isCctv = cctv;
        updateStyle();
    }

    public void setLand(boolean land) {
        isLand = land;
        updateStyle();
    }

    public void setNum(int num) {
        this.number = num;
        updateStyle();
    }

    public void setTouch(boolean touched) {
        this.touched = touched;
        updateStyle();
    }

    /**
     * Every setter and the constructors end here, so a style change always rebuilds the bitmap as
     * well.
     */
    public void updateStyle() {
        if (isCctv) {
            if (isLand) {
                normalImageRes = R.drawable.btn_cctv_big;
                pressedImageRes = R.drawable.btn_cctv_big_pre;

                // Landscape images take smaller text, placed further left and higher than in
                // portrait.
                textRatios[0] = 0.675;
                textRatios[1] = 0.723;
                textSize = 30;
            } else {
                normalImageRes = R.drawable.btn_cctv;
                pressedImageRes = R.drawable.btn_cctv_pre;

                textRatios[0] = 0.763;
                textRatios[1] = 0.790;
                textSize = 43;
            }
        } else {
            if (isLand) {
                normalImageRes = R.drawable.btn_channel_big;
                pressedImageRes = R.drawable.btn_channel_big_pre;

                textRatios[0] = 0.675;
                textRatios[1] = 0.727;
                textSize = 30;
            } else {
                normalImageRes = R.drawable.btn_channel;
                pressedImageRes = R.drawable.btn_channel_pre;

                textRatios[0] = 0.723;
                textRatios[1] = 0.823;
                textSize = 43;
            }
        }
        redraw();
    }

    private void redraw() {
        Paint paint = new Paint();
        Bitmap bitmap;
        if (touched) {
            paint.setARGB(PRESSED_ARGB[0], PRESSED_ARGB[1], PRESSED_ARGB[2], PRESSED_ARGB[3]);
            // decodeResource gives an immutable bitmap and a Canvas can only draw into a mutable
            // one, so a mutable ARGB_8888 copy is made on each redraw.
            bitmap = BitmapFactory.decodeResource(getResources(), pressedImageRes).copy(Bitmap.Config.ARGB_8888, true);
        } else {
            paint.setARGB(NORMAL_ARGB[0], NORMAL_ARGB[1], NORMAL_ARGB[2], NORMAL_ARGB[3]);
            bitmap = BitmapFactory.decodeResource(getResources(), normalImageRes).copy(Bitmap.Config.ARGB_8888, true);
        }

        Canvas canvas = new Canvas(bitmap);

        Log.d("position", "Width=" + bitmap.getWidth() + "High=" + bitmap.getHeight());

        // E.g. a 360-pixel-wide portrait channel bitmap gives scale 2, text size 86, x 260 and y
        // 296.
        float scale = (float) bitmap.getWidth() / 180;
        paint.setTextSize(textSize * scale);
        int xPos = (int) (bitmap.getWidth() * textRatios[0]);
        int yPos = (int) (bitmap.getWidth() * textRatios[1]);

        Log.d("position", "X=" + xPos + "Y=" + yPos);

        // With centre alignment xPos is the middle of the text, and yPos is its baseline.
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(number), xPos, yPos, paint);
        canvas.save();
        setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down marks the view pressed, up or cancel clears it, and each redraws; other actions
        // change nothing before the event goes to the superclass.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                touched = false;
                redraw();
                break;
            case MotionEvent.ACTION_UP:
                touched = false;
                redraw();
                break;
            case MotionEvent.ACTION_DOWN:
                touched = true;
                redraw();
                break;
        }
        return super.onTouchEvent(event);
    }

}
