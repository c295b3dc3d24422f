/*
 * Wraps any GridHeaderAdapter in a StickyGridHeadersBaseAdapterWrapper before handing it to
 * GridView, and passes other adapters through unchanged. The column count is kept here and passed
 * on, so the wrapper lays its sections out in the same number of columns as the grid. Click
 * listeners are wrapped to translate grid positions through the wrapper's mappedPositions.
 */
package com.taltalia.ubell.publico.widget.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items come in sections with a header row each (see
 * StickyGridHeadersBaseAdapterWrapper). Item clicks report the item's index in the adapter, not
 * its grid position; header and empty cells are not clickable.
 */
public class StickyGridHeadersGridView extends GridView {
    private StickyGridHeadersBaseAdapterWrapper adapterWrapper;
    /**
     * Read when setAdapter builds a wrapper, so a column count set before the adapter still
     * applies.
     */
    private int numColumns = 1;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof GridHeaderAdapter) {
            adapterWrapper = new StickyGridHeadersBaseAdapterWrapper(getContext(), (GridHeaderAdapter) adapter, numColumns);
            super.setAdapter(adapterWrapper);
        } else {
            // Without a wrapper, positions pass through unchanged.
            adapterWrapper = null;
            super.setAdapter(adapter);
        }
    }

    public StickyGridHeadersBaseAdapterWrapper getAdapterWrapper() {
        return adapterWrapper;
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.numColumns = numColumns;
        if (adapterWrapper != null) {
            // Rebuilds the wrapper's cells; a negative count such as GridView.AUTO_FIT gives the
            // wrapper one column.
            adapterWrapper.setNumColumns(numColumns);
        }
    }

    private int toItemIndex(int position) {
        // With 3 columns and ids A, A, B, grid position 3 gives item 0, and position 6, a header,
        // gives -1.
        return adapterWrapper == null ? position : adapterWrapper.mappedPositions.get(position);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener((parent, view, position, id) -> {
            int index = toItemIndex(position);
            if (index >= 0) {
                listener.onItemClick(parent, view, index, id);
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        if (listener == null) {
            super.setOnItemLongClickListener(null);
            return;
        }
        super.setOnItemLongClickListener((parent, view, position, id) -> {
            int index = toItemIndex(position);
            // Header and empty cells return false, so the long press is not consumed.
            return index >= 0 && listener.onItemLongClick(parent, view, index, id);
        });
    }
}
