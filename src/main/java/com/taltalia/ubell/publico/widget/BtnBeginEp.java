/*
 * A view drawn as an outlined rectangle with a centred, localized start label, whose outline turns
 * from gray to the label's blue while pressed. Touch events or setPressedState set the pressed
 * flag and request a redraw.
 */
package com.taltalia.ubell.publico.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vimar.viewdoor.R;
import com.wuhenzhizao.titlebar.utils.ScreenUtils;

public class BtnBeginEp extends View {
    private Paint borderPaint = new Paint();
    private Paint textPaint = new Paint();
    /**
     * Only the border colour depends on this flag; the label colour is fixed.
     */
    private boolean pressed = false;
    public BtnBeginEp(Context context) {
        super(context);
    }
    public BtnBeginEp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtnBeginEp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (pressed){
            borderPaint.setColor(getResources().getColor(R.color.guide_blue_tv));
        }else {
            borderPaint.setColor(Color.GRAY);
        }
        textPaint.setColor(getResources().getColor(R.color.guide_blue_tv));
        borderPaint.setAntiAlias(true);

        borderPaint.setStyle(Paint.Style.STROKE);

        // Outline inset 3% on each side; e.g. 200 by 100 gives a rectangle from (6, 3) to (194,
        // 97).
        canvas.drawRect(3 * width / 100, 3 * height / 100, 97 * width / 100, 97* height / 100, borderPaint);


        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtils.sp2px(getContext(),15)); // 设置字体大小
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The label's baseline sits at 68% of the height, e.g. 68 for a view 100 tall.
        canvas.drawText(getResources().getString(R.string.key_start_now),  width / 2, 68 * height / 100, textPaint);
    }
    /**
     * Changes the flag without invalidating, so it shows only at the next draw; setPressedState
     * also requests one.
     */
    public void setIsPress(boolean pressed){
        this.pressed = pressed;
    }

    public void setPressedState(boolean pressed) {
        setIsPress(pressed);
        invalidate();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setPressedState(true);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            setPressedState(false);
        }
        return super.onTouchEvent(event);
    }
}
