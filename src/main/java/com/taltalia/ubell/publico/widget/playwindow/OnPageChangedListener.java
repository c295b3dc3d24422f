package com.taltalia.ubell.publico.widget.playwindow;

/**
 * Hears the page of a PagedDragDropGrid change.
 */
public interface OnPageChangedListener {
    /**
     * The grid has settled on a new page.
     */
    void onPageChanged(PagedDragDropGrid grid, int page);

    /**
     * A page was selected, by the user or by a scroll call.
     */
    void onPageSelected(int position);
}
