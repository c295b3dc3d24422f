/*
 * Describes the pages the grid shows: the row and column counts fix every page's cell size, the
 * page and item counts fix the order of the grid's children, and the page width and height are
 * read only when the grid's own size is unspecified.
 */
package com.taltalia.ubell.publico.widget.playwindow;

import android.view.View;

/**
 * Supplies the pages and windows of a PagedDragDropGrid. Pages are laid side by side; each page
 * holds getPageItemCount windows in getRowCount rows of getColumnCount windows. Windows are asked
 * for as getView(page, index in page).
 */
public interface PlayWindowAdapter {
    int getRowCount();

    int getColumnCount();

    int getPageCount();

    /**
     * Pages on each side of the current one that are kept laid out.
     */
    int getOffscreenPageLimit();

    int getPageItemCount(int page);

    int getPageWidth(int page);

    int getPageHeight(int page);

    /**
     * False keeps the grid on its page whatever the user drags.
     */
    boolean isScrollEnabled();

    /**
     * True lets the last page scroll on to the first one.
     */
    boolean isLoopEnabled();

    Object getItem(int page, int index);

    View getView(int page, int index);

    void onItemFocused(int page, int index);

    /**
     * The grid calls this with index 0 whenever its current page changes.
     */
    void onItemSelected(int page, int index);

    void onItemClick(int page, int index);
}
