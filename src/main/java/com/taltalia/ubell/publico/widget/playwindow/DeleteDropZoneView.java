/*
 * Draws a delete target for drag-and-drop: a square icon as tall as the view, on a translucent
 * black background that turns solid red while pressed. showPressedState and showNormalState switch
 * the flag that onDraw reads and request a redraw. The icons are decoded on first use and then
 * reused.
 */
package com.taltalia.ubell.publico.widget.playwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.vimar.viewdoor.R;

/**
 * 描述：删除拖拽区域
 */
public class DeleteDropZoneView extends View {
    /**
     * True shows the normal icon and false the pressed one; onDraw picks its branch from this
     * flag.
     */
    private boolean normalState = true;//图片显示状态
    private Bitmap normalBitmap;
    private Bitmap pressedBitmap;
    /**
     * onDraw subtracts its width from the icon's x position; as constructed it is an empty
     * rectangle, so it adds no offset.
     */
    private Rect textBounds;//文字边界
    private Paint normalTextPaint;
    private Paint pressedTextPaint;
    private Paint bitmapPaint;
    private Paint tintPaint;

    public DeleteDropZoneView(Context context) {
        super(context);
        textBounds = new Rect();
        normalTextPaint = createTextPaint();
        normalTextPaint.setColor(Color.WHITE);
        pressedTextPaint = createTextPaint();
        pressedTextPaint.setColor(Color.RED);
        bitmapPaint = createBitmapPaint();
        tintPaint = createBitmapPaint();
        tintPaint.setColorFilter(new LightingColorFilter(Color.RED, 1));
        setBackgroundColor(Color.BLACK);
        // An alpha of 200 out of 255 leaves the black background partly see-through.
        getBackground().setAlpha(200);
    }

    private Paint createTextPaint() {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        return textPaint;
    }

    private Paint createBitmapPaint() {
        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        return bitmapPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int availableHeight = this.getMeasuredHeight();
        int width = getMeasuredWidth();
        // Bitmaps are decoded once, at the measured height of the first call, and kept; a later
        // resize does not rescale them.
        loadBitmaps();
        // Three quarters of the height, e.g. 120 px for a 160 px view, is set on the text paint of
        // the active state.
        int maxTextSize = availableHeight * 3 / 4;
        if (normalState) {
            normalTextPaint.setTextSize(maxTextSize);
            // The icon is drawn at the top. For a 400 px width, an empty textBounds and a 160 px
            // icon, x = 200 - 0 - 80 = 120, which centers it.
            canvas.drawBitmap(normalBitmap, width / 2 - textBounds.width() / 2 - normalBitmap.getWidth() / 2, 0, bitmapPaint);
        } else {
            pressedTextPaint.setTextSize(maxTextSize);
            canvas.drawBitmap(pressedBitmap, width / 2 - textBounds.width() / 2 - pressedBitmap.getWidth() / 2, 0, bitmapPaint);
        }
    }

    private void loadBitmaps() {
        if (normalBitmap == null) {
            // Both icons are square, with each side equal to the measured height.
            normalBitmap = loadScaledBitmap(R.drawable.publico_btn_file_delete_n, this.getMeasuredHeight(), this.getMeasuredHeight());
        }
        if (pressedBitmap == null) {
            pressedBitmap = loadScaledBitmap(R.drawable.publico_btn_file_delete_pre, this.getMeasuredHeight(), this.getMeasuredHeight());
        }
    }

    public void showPressedState() {
        normalState = false;
        // An opaque red background replaces the translucent black while pressed.
        this.setBackgroundColor(Color.RED);
        loadBitmaps();
        invalidate();
    }

    public void showNormalState() {
        normalState = true;
        this.setBackgroundColor(Color.BLACK);
        // setBackgroundColor sets a fully opaque color, so the alpha of 200 is applied again to
        // match the constructor.
        this.getBackground().setAlpha(200);
        loadBitmaps();
        invalidate();
    }

    /**
     * This decodes the resource and scales it to width by height. The full-size decode is recycled
     * once it is scaled, except in the layout editor.
     */
    private Bitmap loadScaledBitmap(int id, int width, int height) {
        Bitmap raw = BitmapFactory.decodeResource(getResources(), id);
        Bitmap returnedBitmap = Bitmap.createScaledBitmap(raw, width, height, true);
        if (raw != null && !isInEditMode()) {
            raw.recycle();
        }
        invalidate();
        return returnedBitmap;
    }
}
