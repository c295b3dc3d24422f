// Stand-in for the player's video surface (qvplayer.view.MyGLSurfaceView): a plain view that draws the frame of the stream bound to it.
package com.taltalia.qvplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyGLSurfaceView extends View {
    private OnViewSizeChangeListener sizeListener;
    private OnSurfaceTouchEvent touchListener;
    private int showMode;
    private String title;
    private long frameTime;
    private boolean playing;
    private int videoWidth;
    private int videoHeight;
    private final GestureDetector gestures;

    public MyGLSurfaceView(Context context) {
        this(context, null);
    }

    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (touchListener != null) {
                    touchListener.onDown();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (touchListener != null) {
                    touchListener.onDoubleTap();
                }
                return true;
            }
        });
    }

    public void setOnViewSizeChangeListener(OnViewSizeChangeListener listener) {
        this.sizeListener = listener;
    }

    public void setOnSurfaceTouchEvent(OnSurfaceTouchEvent listener) {
        this.touchListener = listener;
    }

    /** 0 keeps the video's ratio (black bars), other modes fill the view. */
    public void setShowMode(int showMode) {
        this.showMode = showMode;
        postInvalidate();
    }

    /** Makes the surface fill its parent again (after the parent's layout changed). */
    public void setParentParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
    }

    /** The player shows a frame of the stream: its title and time. The first frame reports the video size. */
    public void showFrame(String title, long time, int width, int height) {
        this.title = title;
        this.frameTime = time;
        boolean sizeChanged = width != videoWidth || height != videoHeight;
        this.videoWidth = width;
        this.videoHeight = height;
        this.playing = true;
        postInvalidate();
        if (sizeChanged && sizeListener != null) {
            sizeListener.onChange(width, height);
        }
    }

    /** The stream ended: the view goes black. */
    public void clear() {
        playing = false;
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);
        if (!playing) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (showMode == 0 && videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            float scale = Math.min(width / (float) videoWidth, height / (float) videoHeight);
            int frameWidth = Math.round(videoWidth * scale);
            int frameHeight = Math.round(videoHeight * scale);
            canvas.save();
            canvas.translate((width - frameWidth) / 2f, (height - frameHeight) / 2f);
            drawFrame(canvas, frameWidth, frameHeight, title, frameTime);
            canvas.restore();
        } else {
            drawFrame(canvas, width, height, title, frameTime);
        }
    }

    /** A plain frame: dark grey-blue picture, a lighter band and the title and time written on it. */
    public static void drawFrame(Canvas canvas, int width, int height, String title, long time) {
        canvas.drawColor(Color.rgb(38, 50, 56));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(96, 125, 139));
        canvas.drawRect(0, height * 0.6f, width, height, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12, height / 14f));
        canvas.drawText(title == null ? "" : title, width * 0.04f, height * 0.12f, paint);
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(time),
                width * 0.04f, height * 0.94f, paint);
    }

    /** The frame as a bitmap, for snapshots and pictures. */
    public static Bitmap renderFrame(String title, long time, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawFrame(new Canvas(bitmap), width, height, title, time);
        return bitmap;
    }

    public interface OnViewSizeChangeListener {
        void onChange(int width, int height);
    }

    public interface OnSurfaceTouchEvent {
        void onDoubleTap();

        void onDown();
    }
}
