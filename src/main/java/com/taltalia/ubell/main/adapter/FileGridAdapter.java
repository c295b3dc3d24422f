/*
 * Shows file thumbnails in a grid with sticky headers, grouping cells by each item's section and
 * labelling each header with the item's time. In Edit mode, tapping a cell ticks or unticks it by
 * path and grays it out. getView binds only a placeholder and the selection state; the real
 * thumbnails come from loadVisibleThumbnails. That method runs from onScroll while dirty is set
 * and from onScrollStateChanged when scrolling stops. dirty is raised by layout changes of the
 * grid, by mode changes and by selectItem and selectAll, and it is cleared after an onScroll load.
 * The constructor registers this adapter as the grid's scroll and layout listener, so it must be
 * created with the grid that displays it.
 */
package com.taltalia.ubell.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltalia.ubell.publico.entity.EditMode;
import com.taltalia.ubell.publico.entity.FileItem;
import com.taltalia.ubell.publico.util.DeviceUtil;
import com.taltalia.ubell.publico.util.EditTextUtils;
import com.taltalia.ubell.publico.util.ImageLoader;
import com.taltalia.ubell.publico.view.MyImageView;
import com.taltalia.ubell.publico.widget.stickygridheaders.GridHeaderAdapter;
import com.taltalia.ubell.publico.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.taltalia.ubell.publico.widget.stickygridheaders.StickyGridHeadersGridView;
import com.vimar.viewdoor.R;

import java.util.ArrayList;
import java.util.List;

public class FileGridAdapter extends BaseAdapter implements AbsListView.OnScrollListener, GridHeaderAdapter {

    private List<FileItem> items;
    private Context context;
    private LayoutInflater inflater;
    private Point thumbnailSize = new Point(0, 0);
    /**
     * Selection is kept by path. getSelectedPaths and the listener receive this same list, not a
     * copy.
     */
    private List<String> selectedPaths = new ArrayList<>();
    private EditMode mode;
    private OnItemSelectorListener listener;
    /**
     * Read once in the constructor and used to align header text.
     */
    private boolean isRtl;
    /**
     * Starts true so that the first onScroll with visible cells loads the thumbnails.
     */
    public boolean dirty = true;
    /**
     * The last visible window reported by onScroll, reused when scrolling stops.
     */
    private int firstVisible;
    private int visibleCount;
    private StickyGridHeadersGridView gridView;

    /**
     * Any change to the grid's bounds, for example a new width after rotation, marks the
     * thumbnails for reloading on the next onScroll.
     */
    private View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            if (oldBottom != bottom
                    || left != oldLeft
                    || right != oldRight
                    || top != oldTop) {
                dirty = true;
            }
        }
    };

    public FileGridAdapter(Context context, List<FileItem> items, StickyGridHeadersGridView gridView, EditMode mode) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.gridView = gridView;
        this.mode = mode;
        gridView.setOnScrollListener(this);
        gridView.addOnLayoutChangeListener(layoutListener);
        isRtl = EditTextUtils.isRtl();
    }

    /**
     * Only swaps the list; it does not touch the selection or dirty and does not call
     * notifyDataSetChanged.
     */
    public void setItems(List<FileItem> items) {
        this.items = items;
    }

    /**
     * Marks dirty so that the cells, reset to placeholders by the redraw, get their thumbnails
     * again.
     */
    public void setMode(EditMode mode) {
        this.mode = mode;
        dirty = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public FileItem getEntity(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        GridItemHolder holder;
        if (contentView == null) {
            holder = new GridItemHolder();
            contentView = inflater.inflate(R.layout.file_grid_item, parent, false);
            holder.imageView = contentView.findViewById(R.id.grid_item);
            holder.selectView = contentView.findViewById(R.id.iv_item_select);
            holder.videoBgView = contentView.findViewById(R.id.iv_video_bg);
            contentView.setTag(holder);
            holder.imageView.setOnMeasureListener(this::setThumbnailSize);
        } else {
            holder = (GridItemHolder) contentView.getTag();
        }

        // In Edit mode the checkbox reflects selectedPaths, and a selected cell is grayed. Outside
        // Edit mode the filter is cleared and the image is made non-clickable.
        if (mode == EditMode.Edit) {
            String path = items.get(position).getPath();
            holder.selectView.setVisibility(View.VISIBLE);
            holder.imageView.setOnClickListener(v -> onPathClick(path, holder, v));
            if (selectedPaths.contains(path)) {
                holder.selectView.setImageResource(R.drawable.pictures_selected);
                setGrayFilter(holder.imageView);
            } else {
                holder.selectView.setImageResource(R.drawable.picture_unselected);
                holder.imageView.clearColorFilter();
            }
        } else {
            holder.selectView.setVisibility(View.GONE);
            holder.imageView.clearColorFilter();
            holder.imageView.setClickable(false);
        }

        String path = getEntity(position).getPath();
        holder.imageView.setTag(path);
        holder.imageView.setImageResource(R.drawable.friends_sends_pictures_no);
        holder.videoBgView.setVisibility(View.GONE);

        return contentView;
    }

    private void setThumbnailSize(int width, int height) {
        thumbnailSize.set(width, height);
    }

    /**
     * Updates this cell's checkbox and filter directly, without notifyDataSetChanged, then reports
     * the new count and list.
     */
    private void onPathClick(final String path, GridItemHolder holder, View v) {
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
            holder.selectView.setImageResource(R.drawable.picture_unselected);
            holder.imageView.clearColorFilter();
        } else {
            selectedPaths.add(path);
            holder.selectView.setImageResource(R.drawable.pictures_selected);
            setGrayFilter(holder.imageView);
        }

        if (listener != null) {
            listener.onItemSelected(selectedPaths.size(), selectedPaths);
        }
    }

    /**
     * Marks dirty, adds the path and redraws, so the cells reload their thumbnails and the
     * listener hears the new count.
     */
    public void selectItem(int position) {
        dirty = true;
        String path = getEntity(position).getPath();
        selectedPaths.add(path);
        notifyDataSetChanged();

        if (listener != null) {
            listener.onItemSelected(selectedPaths.size(), selectedPaths);
        }
    }

    /**
     * Lowers the image's saturation using the matrix DeviceUtil builds for -0.5.
     */
    public void setGrayFilter(ImageView view) {
        ColorMatrix saturationMatrix = DeviceUtil.getSaturationMatrix(-0.5F);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(saturationMatrix);
        view.setColorFilter(colorMatrixColorFilter);
    }

    @Override
    public View getHeaderView(int position, View contentView, ViewGroup parent) {
        GridHeaderHolder holder;
        if (contentView == null) {
            holder = new GridHeaderHolder();
            contentView = inflater.inflate(R.layout.file_grid_header, parent, false);
            holder.title = contentView.findViewById(R.id.header);
            contentView.setTag(holder);
        } else {
            holder = (GridHeaderHolder) contentView.getTag();
        }

        // The header text is the time of the item at the given position.
        holder.title.setText(items.get(position).getTime());

        // 从右到左的布局右对齐
        if (isRtl) {
            holder.title.setGravity(Gravity.RIGHT);
        } else {
            holder.title.setGravity(Gravity.LEFT);
        }

        return contentView;
    }

    /**
     * Consecutive items with the same section value share one sticky header.
     */
    @Override
    public long getHeaderId(int position) {
        return items.get(position).getSection();
    }

    /**
     * Clears the selection without redrawing or telling the listener.
     */
    public void clearSelection() {
        selectedPaths.clear();
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    public void setOnItemSelectorListener(OnItemSelectorListener listener) {
        this.listener = listener;
    }

    /**
     * When isChoose is false, every path not yet selected is added; when it is true, every path of
     * the current items is removed. For example, with 3 items and 1 selected, selectAll(false)
     * leaves 3 selected and the listener receives 3.
     */
    public void selectAll(boolean isChoose) {
        this.dirty = true;

        for (FileItem item : items) {
            String path = item.getPath();
            if (!isChoose) {
                if (!selectedPaths.contains(path)) {
                    selectedPaths.add(path);
                }
            } else {
                if (selectedPaths.contains(path)) {
                    selectedPaths.remove(path);
                }
            }
        }
        notifyDataSetChanged();

        if (listener != null) {
            listener.onItemSelected(selectedPaths.size(), selectedPaths);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            loadVisibleThumbnails(view, this.firstVisible, this.visibleCount);
        } else {
            onScrollIdle();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        this.visibleCount = visibleItemCount;
        if (dirty && visibleItemCount > 0) {
            loadVisibleThumbnails(view, firstVisibleItem, visibleItemCount);
            dirty = false;
        }
    }

    /**
     * The view must be a StickyGridHeadersGridView. mappedPositions translates each visible grid
     * slot, which may be a header slot, into an item index. Negative values are skipped, and a
     * value equal to the item count ends the loop. Child i is taken as the cell for slot i. Any
     * bitmap ImageLoader returns at once is applied immediately, and the callback applies one
     * delivered later.
     */
    public void loadVisibleThumbnails(AbsListView view, int firstVisibleItem, int visibleItemCount) {
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) view;
        StickyGridHeadersBaseAdapterWrapper wrapper = grid.getAdapterWrapper();
        for (int i = 0; i < visibleItemCount; i++) {
            int mappedPosition = wrapper.mappedPositions.get(firstVisibleItem + i);
            if (mappedPosition >= 0) {
                if (mappedPosition == items.size()) {
                    return;
                }
                final FileItem item = getEntity(mappedPosition);
                String path = item.getPath();
                int type = item.getType();
                View childView = grid.getChildAt(i);
                if (childView == null) {
                    continue;
                }
                ImageView videoBgView = childView.findViewById(R.id.iv_video_bg);
                if (videoBgView != null) {
                    Bitmap bitmap = ImageLoader.getInstance(context.getApplicationContext())
                            .loadImage(type, path, thumbnailSize, false, (loadedBitmap, loadedPath) -> applyThumbnail(item, videoBgView, loadedBitmap, loadedPath));
                    setThumbnail(bitmap, item, videoBgView);
                }
            }
        }
    }

    private void onScrollIdle(){

    }

    /**
     * The loaded path is not used; setThumbnail finds the cell by the item's own path.
     */
    private void applyThumbnail(FileItem fileItem, ImageView videoBgView, Bitmap loadedBitmap, String loadedPath) {
        setThumbnail(loadedBitmap, fileItem, videoBgView);
    }

    /**
     * Does nothing when the bitmap is null or no cell carries the path tag. videoBgViews[0] is the video
     * overlay, shown only for video paths.
     */
    public void setThumbnail(Bitmap bitmap, FileItem fileItem, ImageView... videoBgViews) {
        // Finds a view in the grid whose tag equals the path; once a cell has been rebound to
        // another path, this lookup no longer reaches it.
        MyImageView imageView = gridView.findViewWithTag(fileItem.getPath());
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
            //videoBgView不需要，如果存在，并且当前是视频，就需要显示出来
            if (videoBgViews == null || videoBgViews.length == 0) return;
            if (DeviceUtil.isVideo(fileItem.getPath())) {
                videoBgViews[0].setVisibility(View.VISIBLE);
            } else {
                videoBgViews[0].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cached child views of one grid cell, stored as the cell's tag.
     */
    public static class GridItemHolder {
        public MyImageView imageView;
        public ImageView selectView;
        public ImageView videoBgView;
    }

    /**
     * Cached title view of one header, stored as the header's tag.
     */
    public static class GridHeaderHolder {
        public TextView title;
    }

    /**
     * Told after every change of the selection: how many paths are selected, and the live list.
     */
    public interface OnItemSelectorListener {
        void onItemSelected(int count, List<String> selectedPaths);
    }
}
