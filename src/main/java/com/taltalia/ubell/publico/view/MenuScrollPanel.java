/*
 * A horizontal scroll view that reports its horizontal position to one optional listener, on every
 * scroll change and after any layout pass that changes its bounds.
 */
package com.taltalia.ubell.publico.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MenuScrollPanel extends HorizontalScrollView {

    public interface ScrollListener {
        void onScrolled(int scrollX);
    }

    public MenuScrollPanel(Context context) {super(context);}


    private ScrollListener scrollListener;

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }
    public MenuScrollPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MenuScrollPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && scrollListener != null) {
            // Here l is the view's left edge in its parent, not a scroll offset, so the listener
            // also gets a call before any scrolling.
            scrollListener.onScrolled(l);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // l is the new horizontal scroll offset.
            scrollListener.onScrolled(l);
        }
    }
}
