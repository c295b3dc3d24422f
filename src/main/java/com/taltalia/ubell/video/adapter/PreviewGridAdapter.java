/*
 * Supplies the play window grid with preview cells built from ChannelPreviewState entries, mapping
 * each cell's column and row to an index into that list. Each filled cell takes over its channel's
 * surface view, while cells past the end of the list have none. Touches and the play, add and
 * refresh buttons move the selection through setSelectedPosition, then pass the position to the
 * PreviewListener. Repeated touches on the selected cell within 300 ms report a double click. The
 * listener should be set before any cell is touched or clicked, since selection changes call it
 * without a null check.
 */
package com.taltalia.ubell.video.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.taltalia.common.util.DensityUtils;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.ubell.publico.widget.playwindow.PlayWindowAdapter;
import com.taltalia.ubell.video.model.ChannelPreviewState;
import com.vimar.viewdoor.R;

import java.util.ArrayList;

/**
 * Feeds the play window grid. Each page shows pageItemCount windows laid out as a square of
 * spanCount by spanCount cells, and pageCount holds the number of pages.
 */
public class PreviewGridAdapter implements PlayWindowAdapter {

    private Context context;
    private ArrayList<ChannelPreviewState> items;
    /**
     * Total windows per page as passed in, for example 4 or 9.
     */
    private int pageItemCount = 1; //单个里面的具体
    private int spanCount = 1;//行数
    private int pageCount = 1;//整体
    /**
     * Cell size in pixels is the screen width and the given height, each divided by spanCount; a 2
     * by 2 page on a 1080-pixel-wide screen gives 540-pixel-wide cells.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    private int screenHeight;
    private int screenWidth;

    private int selectedPosition = 0;

    /**
     * Double-click tracking shared by all cells: the time of the last touch event, and the count
     * of events since the last double click.
     */
    private long lastClickTime = 0;
    private int clickCount = 0;

    private PreviewListener listener;

    public interface PreviewListener {
        /**
         * 选择的回调
         */
        void onItemSelect(int position);

        /**
         * 焦点切换时的回调
         *
         * @param from 之前的焦点位置
         * @param to   现在的焦点位置
         */
        void onSelectionChanged(int from, int to);

        void onAdd(int position);

        void onPlay(int position);

        void onRefresh(int position);

        void onItemDoubleClick(int position);
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    //构造
    public PreviewGridAdapter(Context context, int pageItemCount, ArrayList<ChannelPreviewState> items, int screenHeight) {
        this.context = context;
        this.pageItemCount = pageItemCount;
        // spanCount is the integer square root, so 4 gives 2 and 9 gives 3; a non-square count
        // such as 6 also gives 2.
        this.spanCount = (int) Math.sqrt(pageItemCount);
        // Pages are rounded up: 10 channels at 4 per page give 10 / 4 = 2 with a remainder, so 3
        // pages. An empty list gives 0 pages.
        if (items.size() % pageItemCount == 0) {
            pageCount = items.size() / pageItemCount;
        } else {
            pageCount = items.size() / pageItemCount + 1;
        }
        this.items = items;


        this.itemWidth = DensityUtils.getScreenWidth(context) / this.spanCount;
        this.itemHeight = screenHeight / this.spanCount;
        this.screenHeight = screenHeight;
        this.screenWidth = DensityUtils.getScreenWidth(context);


        initItems();
    }

    private void initItems() {
    }

    @Override
    public int getRowCount() {
        return spanCount;
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public int getColumnCount() {
        return spanCount;
    }

    @Override
    public int getOffscreenPageLimit() {
        return 1;
    }

    @Override
    public int getPageItemCount(int position) {
        return pageItemCount;
    }

    @Override
    public int getPageWidth(int position) {
        if (screenWidth == 0) {
            // Falls back to the device screen width when no width is stored, such as after
            // setScreenSize with a width of 0.
            screenWidth = DensityUtils.getScreenWidth(context);
        }
        return screenWidth;
    }

    /**
     * count is the number of windows per page, not the span; the span, page count and cell size
     * are derived from it as in the constructor. Cell width uses the stored screenWidth, so
     * setScreenSize must come first for new dimensions to apply.
     */
    public void setSpanCount(int count) {
        pageItemCount = count;
        spanCount = (int) Math.sqrt(count);

        if (items.size() % count == 0) {
            pageCount = items.size() / count;
        } else {
            pageCount = items.size() / count + 1;
        }
        itemWidth = screenWidth / spanCount;
        itemHeight = screenHeight / spanCount;
    }

    public void setSelectedPosition(int position) {
        // Only an actual change is reported, and the listener gets the old position before the
        // field moves to the new one.
        if (selectedPosition != position) {
            listener.onSelectionChanged(selectedPosition, position);
            this.selectedPosition = position;
        }
    }

    @Override
    public int getPageHeight(int position) {
        return screenHeight;
    }

    @Override
    public boolean isScrollEnabled() {
        return true;
    }

    @Override
    public boolean isLoopEnabled() {
        return false;
    }

    @Override
    public Object getItem(int col, int row) {
        // Columns advance in steps of spanCount, so in a 3 by 3 grid col 1, row 2 maps to 1 * 3 +
        // 2 = 5.
        return (col * spanCount + row);
    }

    @Override
    public View getView(int col, int row) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.preview_item_play, null);
        ImageView ivPlay = itemView.findViewById(R.id.iv_item_play);
        ImageView ivAdd = itemView.findViewById(R.id.iv_item_add);
        ImageView ivRefresh = itemView.findViewById(R.id.iv_item_refresh);
        ProgressBar progressBar = itemView.findViewById(R.id.progressbar);
        final int position = col * spanCount + row;
        // Positions past the end of the list give a cell with no surface view, its buttons left as
        // the layout defines them.
        ChannelPreviewState currentChannel = position < items.size() ? items.get(position) : null;
        if (position == selectedPosition) {
            itemView.setBackgroundResource(R.drawable.preview_shape_item_bg);
        } else {
            itemView.setBackgroundResource(R.drawable.preview_shape_item_bg_normal);
        }
        itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
        if (position < items.size() && currentChannel != null) {
            progressBar.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.GONE);
            ivAdd.setVisibility(View.GONE);
            ivRefresh.setVisibility(View.GONE);
            MyGLSurfaceView surfaceView = currentChannel.getSurfaceView();
            // A view can have only one parent, so the surface view is first detached from its
            // previous cell, which the cast requires to be a FrameLayout. Adding it at index 0
            // draws it beneath the progress bar and buttons.
            ViewParent parent = surfaceView.getParent();
            if (parent != null) {
                ((FrameLayout) parent).removeView(surfaceView);
            }
            ((FrameLayout) itemView).addView(surfaceView, 0);
            //设置充满整个父布局
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        ivPlay.setOnClickListener(v -> {
            onPlayClick(position, v);
        });
        ivAdd.setOnClickListener(v -> {
            onAddClick(position, v);
        });
        ivRefresh.setOnClickListener(v -> {
            onRefreshClick(position, v);
        });

        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        itemView.setOnTouchListener((v, event) -> {
            onItemTouch(position, v, event);
            return false;
        });

        return itemView;
    }

    @Override
    public void onItemFocused(int col, int row) {

    }

    @Override
    public void onItemSelected(int col, int row) {
    }

    @Override
    public void onItemClick(int col, int row) {
        // The position is reported to the listener without changing selectedPosition.
        int position = (col * spanCount + row);
        listener.onItemSelect(position);
        Log.e("$$$$$$$$$$", position + "");
    }

    private void onPlayClick(int position, View v) {
        if (listener != null) {
            if (position != selectedPosition) {
                setSelectedPosition(position);
            }
            listener.onPlay(position);
        }
    }

    private void onAddClick(int position, View v) {
        if (listener != null) {
            if (position != selectedPosition) {
                setSelectedPosition(position);
            }
            listener.onAdd(position);
        }
    }

    private void onRefreshClick(int position, View v) {
        if (listener != null) {
            if (position != selectedPosition) {
                setSelectedPosition(position);
            }
            listener.onRefresh(position);
        }
    }

    /**
     * 触碰事件 判断是否是双击
     */
    private boolean onItemTouch(int position, View v, MotionEvent event) {
        long time = System.currentTimeMillis();
        // The count rises on every touch event delivered. A double click needs the touch to hit
        // the already selected cell under 300 ms after the previous event, with at least two
        // events counted; a touch on another cell only moves the selection.
        clickCount++;
        if (listener != null) {
            if (position != selectedPosition) {
                setSelectedPosition(position);
            } else {
                if (time - lastClickTime < 300 && clickCount >= 2) {
                    clickCount = 0;
                    listener.onItemDoubleClick(position);
                }
            }
        }
        // lastClickTime is updated even when no listener is set, so timing is always measured from
        // the most recent event.
        lastClickTime = time;
        return false;
    }

    public void setScreenSize(int height, int width) {
        this.screenHeight = height;
        this.screenWidth = width;
    }
}
