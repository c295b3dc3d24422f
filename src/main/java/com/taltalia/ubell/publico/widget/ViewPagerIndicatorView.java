/*
 * Draws one circle per page of the attached pager's adapter, white for the selected page and grey
 * for the rest, and sizes itself to fit that row. setViewPager registers it as the pager's page
 * listener. onPageSelected stores the new page and redraws, while the scroll callbacks are left
 * empty, so the dots jump on selection rather than follow a swipe.
 */
package com.taltalia.ubell.publico.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page, the page on screen filled: set with
 * setViewPager, it follows the pager's page changes.
 */
public class ViewPagerIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private int current;

    public ViewPagerIndicatorView(Context context) {
        this(context, null);
    }

    public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius 4 dp and gap 12 dp in pixels; at density 2 that is 8 px and 24 px.
        radius = 4 * density;
        gap = 12 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Leaving the old pager keeps it from moving the dots after a switch.
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        current = viewPager.getCurrentItem();
        // The width depends on the page count, so a new pager needs a new measure as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        // No pager, or a pager with no adapter, counts as zero pages: zero content width and
        // nothing drawn.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // Three pages at density 2 give 3 × 16 + 2 × 24 = 96 px plus horizontal padding;
        // resolveSize then fits this to the parent's limits.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        float rowWidth = count * 2 * radius + Math.max(0, count - 1) * gap;
        // The row is centred in the whole view width, and x starts at the first dot's centre: a
        // 200 px view with a 96 px row gives centres at 60, 100 and 140.
        float x = (getWidth() - rowWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
