/*
 * Lays out adapter windows as equal cells, rows × columns per page, with page p starting p widths
 * to the right, and moves between pages by scrolling its own content. reloadViews flattens the
 * pages into the child list, and onLayout and clickAt walk it back with the same page-and-index
 * counting, so all three must agree with the adapter's item counts. A touch becomes a drag only
 * after moving sideways past the slop while paging is allowed. The release settles through
 * setCurrentPage, which animates with the OverScroller stepped from computeScroll and tells the
 * adapter and listener of a page change.
 */
package com.taltalia.ubell.publico.widget.playwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * A grid of play windows on pages laid side by side, one page wide on screen. The windows come
 * from a PlayWindowAdapter and are the grid's direct children, in page order, so window i is
 * getChildAt(i). A horizontal drag moves to the next or previous page; a tap on a window is
 * reported to the adapter as an item click.
 */
public class PagedDragDropGrid extends ViewGroup {
    private PlayWindowAdapter adapter;
    private OnPageChangedListener onPageChangedListener;
    private final OverScroller scroller;
    private final int touchSlop;
    /**
     * Kept within the adapter's pages by setCurrentPage and reloadViews; 0 when there are none.
     */
    private int currentPage = 0;
    /**
     * While PTZ control is on, drags belong to the window (pan and tilt), not to paging.
     */
    private boolean ptzEnabled = false;
    /**
     * downX and downY mark where the gesture began and feed the slop test and the settle distance;
     * lastX is the point of the previous scroll step.
     */
    private float downX;
    private float downY;
    private float lastX;
    /**
     * True once the current gesture is a page drag; from then on the grid takes the rest of the
     * gesture.
     */
    private boolean dragging = false;

    public PagedDragDropGrid(Context context) {
        this(context, null);
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PlayWindowAdapter adapter) {
        this.adapter = adapter;
        reloadViews();
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.onPageChangedListener = listener;
    }

    public void setPTZEnabled(boolean enabled) {
        this.ptzEnabled = enabled;
    }

    /**
     * Asks the adapter for every window again. The current page is kept where it still exists.
     */
    public void reloadViews() {
        // Children are rebuilt from scratch in page order; with 4 windows per page, child 5 is
        // page 1, index 1.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int pageCount = adapter.getPageCount();
        for (int page = 0; page < pageCount; page++) {
            for (int index = 0; index < adapter.getPageItemCount(page); index++) {
                addView(adapter.getView(page, index));
            }
        }
        // Clamped without calling the listener or the adapter's onItemSelected: 3 with two pages
        // becomes 1, and with no pages it becomes 0. The scroll itself is corrected by the next
        // onLayout.
        if (currentPage >= pageCount) {
            currentPage = Math.max(0, pageCount - 1);
        }
        requestLayout();
    }

    /**
     * The window at an index over all pages, or null when there is none.
     */
    public View getItemView(int index) {
        // Indexes count over all pages in child order, so with 4 windows per page, index 5 is the
        // second window of page 1.
        if (index < 0 || index >= getChildCount()) {
            return null;
        }
        return getChildAt(index);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void scrollToPage(int page) {
        setCurrentPage(page, true);
    }

    public void setCurrentPage(int page, boolean animate) {
        int pageCount = getPageCount();
        if (pageCount == 0) {
            return;
        }
        // Out-of-range pages are clamped: with 3 pages, 5 becomes 2 and -1 becomes 0.
        page = Math.max(0, Math.min(page, pageCount - 1));
        int targetX = page * getWidth();
        // Any running animation stops where it is, so the new scroll starts from that position and
        // never races an old one.
        scroller.forceFinished(true);
        // Before the first layout the width is 0 and there is nothing to animate, so the scroll
        // jumps; onLayout later snaps to currentPage × width.
        if (animate && getWidth() > 0) {
            scroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0);
            postInvalidateOnAnimation();
        } else {
            scrollTo(targetX, 0);
        }
        // Only a real change notifies: the adapter first, with index 0, then both listener calls.
        // The adapter is non-null here because pageCount > 0.
        if (page != currentPage) {
            currentPage = page;
            adapter.onItemSelected(page, 0);
            if (onPageChangedListener != null) {
                onPageChangedListener.onPageChanged(this, page);
                onPageChangedListener.onPageSelected(page);
            }
        }
    }

    private int getPageCount() {
        return adapter == null ? 0 : adapter.getPageCount();
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing; each step applies the scroller's position and
        // asks for another frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (adapter != null) {
            // Exact or at-most sizes are taken as given; only an unspecified dimension falls back
            // to the adapter's size for the current page.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = adapter.getPageWidth(currentPage);
            }
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                height = adapter.getPageHeight(currentPage);
            }
        }
        setMeasuredDimension(width, height);
        // Every window gets exactly one cell, e.g. 1080 px over 2 columns is 540 px; any remainder
        // of the division stays empty.
        int cellWidth = width / getColumns();
        int cellHeight = height / getRows();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int cellWidth = width / getColumns();
        int cellHeight = (b - t) / getRows();
        int page = 0;
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Moves to the next page once this page's item count is used up, and also skips pages
            // with no items, so uneven pages line up.
            while (adapter != null && page < adapter.getPageCount() && index >= adapter.getPageItemCount(page)) {
                page++;
                index = 0;
            }
            int column = index % getColumns();
            int row = index / getColumns();
            // With 2 × 2 cells and width 1080, child 5 (page 1, index 1) goes to column 1, row 0:
            // left 1080 + 540 = 1620, top 0.
            int left = page * width + column * cellWidth;
            int top = row * cellHeight;
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
            index++;
        }
        // With no animation running, the scroll snaps to the current page, which keeps it aligned
        // after a size change or reload; during an animation the scroller owns the position.
        if (scroller.isFinished()) {
            scrollTo(currentPage * width, 0);
        }
    }

    private int getColumns() {
        // At least 1, so the cell division never divides by zero; with no adapter the whole area
        // is one cell.
        return adapter == null ? 1 : Math.max(1, adapter.getColumnCount());
    }

    private int getRows() {
        return adapter == null ? 1 : Math.max(1, adapter.getRowCount());
    }

    private boolean canScroll() {
        // Paging needs an adapter that allows it, PTZ off and more than one page.
        return adapter != null && adapter.isScrollEnabled() && !ptzEnabled && getPageCount() > 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(ev);
                break;
            default:
                break;
        }
        // Until a drag starts, children get the events, so a window can still handle its own
        // touches.
        return dragging;
    }

    private void startDragIfMoved(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Sideways movement past the slop that is also larger than the vertical movement makes a
        // drag: dx 30, dy 10 with a slop of 24 starts one; dx 30, dy 40 does not.
        if (!dragging && canScroll() && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            // lastX restarts here so the slop distance is not applied as a sudden jump.
            lastX = ev.getX();
            // Stops ancestors from taking over the gesture once the grid is paging.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(ev);
                if (dragging) {
                    // Content follows the finger but stays between the first and last page, even
                    // with looping on: a finger moving 40 px to the left raises scrollX by 40.
                    int maxX = (getPageCount() - 1) * getWidth();
                    int x = (int) (getScrollX() - (ev.getX() - lastX));
                    scrollTo(Math.max(0, Math.min(x, maxX)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settle(ev.getX() - downX);
                } else {
                    // The tap point is moved into content coordinates, because children are laid
                    // out at page × width offsets.
                    clickAt(ev.getX() + getScrollX(), ev.getY());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled drag springs back to the page it started on.
                    setCurrentPage(currentPage, true);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * A drag over a quarter of the page moves one page on (or back); a shorter one springs back.
     */
    private void settle(float distance) {
        int page = currentPage;
        // A width of 1080 gives a threshold of 270 px: a 300 px move to the left (distance -300)
        // goes to the next page.
        if (Math.abs(distance) > getWidth() / 4f) {
            page += distance < 0 ? 1 : -1;
        }
        // With looping, -1 wraps to the last page and pageCount wraps to 0; without it,
        // setCurrentPage clamps the result. Drags only start with an adapter, so it is set here.
        if (adapter.isLoopEnabled()) {
            page = (page + getPageCount()) % getPageCount();
        }
        setCurrentPage(page, true);
    }

    private void clickAt(float x, float y) {
        int page = 0;
        int index = 0;
        // The same page-and-index walk as onLayout, so the indexes reported match getView's. The
        // first window whose bounds hold the point is reported; a point over an empty cell reports
        // nothing.
        for (int i = 0; i < getChildCount(); i++) {
            while (page < adapter.getPageCount() && index >= adapter.getPageItemCount(page)) {
                page++;
                index = 0;
            }
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                adapter.onItemClick(page, index);
                return;
            }
            index++;
        }
    }
}
