/*
 * Turns a sectioned adapter into grid positions: rebuild walks the delegate once and records, in
 * two parallel lists, what each grid cell shows and, for header cells, which item starts the
 * section. Every adapter method then reads mappedPositions to pass item cells to the delegate and
 * answers for header and empty cells itself. A delegate data change or a new column count rebuilds
 * the lists before the grid is notified. getView also remembers each row's first view so empty
 * cells can match its height.
 */
package com.taltalia.ubell.publico.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a sectioned adapter out as grid cells: each section starts on a new row with its header in
 * the first cell (the rest of that row left empty), then its items; the last row of a section is
 * filled up with empty cells. mappedPositions gives, for each grid position, the item's index in
 * the adapter, HEADER for a header cell and FILLER for an empty one.
 */
public class StickyGridHeadersBaseAdapterWrapper extends BaseAdapter {
    /**
     * Negative, so they can never clash with an item index.
     */
    public static final int HEADER = -1;
    public static final int FILLER = -2;
    /**
     * Offsets added after the delegate's own view types.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FILLER = 1;

    /**
     * Read by the grid view to turn click positions back into item indexes; always the same length
     * as headerItems.
     */
    public final List<Integer> mappedPositions = new ArrayList<>();
    /**
     * For a header cell, the index of the first item of its section.
     */
    private final List<Integer> headerItems = new ArrayList<>();
    private final Context context;
    private final GridHeaderAdapter delegate;
    private int numColumns = 1;
    /**
     * The view made last for a row's first cell. GridView makes a row's cells left to right and
     * puts the next row under the row's last cell, so an empty cell takes this one's height.
     */
    private View rowFirst;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Rebuilt before notifying, so the grid reads the new count.
            rebuild();
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            rebuild();
            notifyDataSetInvalidated();
        }
    };

    public StickyGridHeadersBaseAdapterWrapper(Context context, GridHeaderAdapter delegate, int numColumns) {
        this.context = context;
        this.delegate = delegate;
        // Fewer than one column counts as one, so fillRow's modulo never divides by zero.
        this.numColumns = Math.max(1, numColumns);
        delegate.registerDataSetObserver(observer);
        rebuild();
    }

    /**
     * Must match the grid's column count, or headers and padding no longer line up with rows.
     */
    public void setNumColumns(int numColumns) {
        this.numColumns = Math.max(1, numColumns);
        rebuild();
        notifyDataSetChanged();
    }

    private void rebuild() {
        mappedPositions.clear();
        headerItems.clear();
        int count = delegate.getCount();
        long currentHeader = 0;
        for (int i = 0; i < count; i++) {
            long headerId = delegate.getHeaderId(i);
            // i == 0 gives the first item a header even if its id equals the starting 0. Only
            // neighbours are compared, so an id that comes back later opens another section. With
            // 3 columns and ids A, A, B, the list is H(0), F, F, 0, 1, F, H(2), F, F, 2, F, F: 12
            // cells.
            if (i == 0 || headerId != currentHeader) {
                fillRow();
                currentHeader = headerId;
                add(HEADER, i);
                for (int c = 1; c < numColumns; c++) {
                    add(FILLER, -1);
                }
            }
            add(i, -1);
        }
        // An empty delegate gives no cells, since fillRow adds nothing at size 0.
        fillRow();
    }

    private void fillRow() {
        // Pads to the next multiple of the column count; a full row gets nothing.
        while (mappedPositions.size() % numColumns != 0) {
            add(FILLER, -1);
        }
    }

    private void add(int mapped, int headerItem) {
        mappedPositions.add(mapped);
        headerItems.add(headerItem);
    }

    @Override
    public int getCount() {
        return mappedPositions.size();
    }

    @Override
    public Object getItem(int position) {
        int index = mappedPositions.get(position);
        // Header and empty cells have no item: null here and id -1 below.
        return index >= 0 ? delegate.getItem(index) : null;
    }

    @Override
    public long getItemId(int position) {
        int index = mappedPositions.get(position);
        return index >= 0 ? delegate.getItemId(index) : -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because header and empty cells are disabled, which keeps them from being clicked.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int index = mappedPositions.get(position);
        return index >= 0 && delegate.isEnabled(index);
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int index = mappedPositions.get(position);
        // With 2 delegate types, headers are type 2 and empty cells type 3.
        if (index == HEADER) return delegate.getViewTypeCount() + TYPE_HEADER;
        if (index == FILLER) return delegate.getViewTypeCount() + TYPE_FILLER;
        return delegate.getItemViewType(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = mappedPositions.get(position);
        View view;
        if (index == HEADER) {
            view = delegate.getHeaderView(headerItems.get(position), convertView, parent);
        } else if (index == FILLER) {
            // A recycled FillerView is reused when one is given; the cell stays invisible and only
            // takes up space.
            FillerView filler = convertView instanceof FillerView ? (FillerView) convertView : new FillerView(context);
            filler.setVisibility(View.INVISIBLE);
            filler.rowFirst = rowFirst;
            view = filler;
        } else {
            view = delegate.getView(index, convertView, parent);
        }
        // Column 0 of a row: this view becomes the height source for the row's empty cells.
        if (position % numColumns == 0) {
            rowFirst = view;
        }
        return view;
    }

    /**
     * An empty cell as tall as the first cell of its row.
     */
    private static class FillerView extends View {
        private View rowFirst;

        FillerView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the first cell's measured height, or 0 when there is none; the width fills the
            // cell.
            int height = rowFirst != null && rowFirst != this ? rowFirst.getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
