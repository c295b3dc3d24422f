/*
 * Passes every touch to an optional GestureDetector before normal dispatch. It keeps the pager
 * from intercepting gestures with several fingers, so the child page receives them. ViewPager's
 * own intercept and touch handling are wrapped so that an IllegalArgumentException ends that event
 * as unhandled instead of crashing.
 */
package com.taltalia.ubell.publico.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager for zoomable pictures: a pinch (several fingers) goes to the page instead of turning
 * it, and every touch is also shown to a gesture detector (a tap toggling the bars, for example).
 */
public class MultiTouchViewPager extends ViewPager {
    private GestureDetector gestureDetector;

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            // The detector's result is ignored, so it only observes touches and paging still works
            // as usual.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With two or more pointers the pager never takes over the gesture, leaving the pinch to
        // the child view.
        if (ev.getPointerCount() > 1) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // a pointer index gone while a pinch ends
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The same guard as on intercept: the event is treated as not consumed.
            return false;
        }
    }
}
