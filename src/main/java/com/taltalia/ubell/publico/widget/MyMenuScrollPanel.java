/*
 * A horizontal menu strip that places the given item views, optionally with cut-line images
 * between them, inside an inflated scroll panel and spaces them to fill its width. More items than
 * showNum make the strip scroll with showNum slots across the width; otherwise dragging is blocked
 * and leftover space goes to the outer ends. setItems rebuilds the children and posts to the first
 * item, and once that item has a width layoutItems sizes the paddings, at most once per item set.
 * While scrolling, onScrolled shows or hides the start and end pull images from the offset,
 * content width and visible width, mirrored for right-to-left.
 */
package com.taltalia.ubell.publico.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.taltalia.common.util.DensityUtils;
import com.taltalia.common.util.Logger;
import com.taltalia.ubell.publico.util.EditTextUtils;
import com.taltalia.ubell.publico.view.MenuScrollPanel;
import com.vimar.viewdoor.R;

import java.util.List;

public class MyMenuScrollPanel extends ConstraintLayout implements MenuScrollPanel.ScrollListener {

    /**
     * Above this many items the strip scrolls, and then this many slots fill the visible width.
     */
    private int showNum = 6;
    /**
     * When positive, used in place of the scroll panel's measured width.
     */
    private int customWidth = 0;
    private ImageView startPull;
    private ImageView endPull;
    /**
     * Reset by setItems and set by layoutItems, so paddings are computed once per item set.
     */
    private boolean layoutDone;
    private MenuScrollPanel scrollPanel;
    private LinearLayout listContainer;
    private List<View> items;
    private Context context;
    private boolean isRtl;
    private int contentWidth;
    private int scrollWidth;
    /**
     * Distance in pixels from either end within which onScrolled treats the strip as at that end.
     */
    private int edgeThreshold;
    private int verticalPadding;
    private boolean needCutLine = true;

    public MyMenuScrollPanel(Context context) {
        super(context);
        init(context);
    }

    public MyMenuScrollPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyMenuScrollPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setItems(List<View> items) {
        Logger.log("setItems");
        // The list must be non-null; the same size with the same view objects, compared by
        // identity, at every position leaves the strip unchanged.
        if (this.items != null && this.items.size() == items.size()) {
            int count = 0;
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i) == (items.get(i))) {
                    count++;
                }
            }
            if (count == this.items.size()) return;
        }
        Logger.log("start set item");
        this.items = items;
        this.layoutDone = false;
        isRtl = EditTextUtils.isRtl();
        boolean isScroll = items.size() > showNum;
        listContainer.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            View child = items.get(i);
            if (child != null) {
                // Cleared padding also marks the item as not yet spaced for the getPaddingStart
                // check in layoutItems.
                child.setPadding(0, 0, 0, 0);
                if (i == 0) {
                    // Posting waits until the first item has been measured; its width is then used
                    // for every item in the padding maths.
                    child.post(() -> onFirstItemLaidOut(child, isScroll));
                }
                listContainer.addView(child);
                if (needCutLine) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                    if (i < items.size() - 1) {
                        ImageView imageView = new ImageView(context);
                        // The separator gets the item's own LayoutParams object, so this centre
                        // gravity applies to both.
                        layoutParams.gravity = Gravity.CENTER;
                        imageView.setLayoutParams(layoutParams);
                        imageView.setImageResource(R.drawable.icon_cut_line);
                        listContainer.addView(imageView);
                    }
                }
            }
        }
    }

    private void onFirstItemLaidOut(View child, boolean isScroll) {
        layoutItems(child.getWidth(), isScroll);
    }

    public void setCustomWidth(int customWidth) {
        this.customWidth = customWidth;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public void setNeedCutLine(boolean needCutLine) {
        this.needCutLine = needCutLine;
    }

    private void init(Context context) {
        this.context = context;
        edgeThreshold = DensityUtils.dp2px(context, 10f);
        verticalPadding = DensityUtils.dp2px(context, 8f);
        LayoutInflater.from(context).inflate(R.layout.publico_menu_scroll_panel, this, true);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void layoutItems(int blockWidth, boolean isScroll) {
        if (this.layoutDone) return;
        this.layoutDone = true;
        int displayNum;
        if (isScroll) {
            displayNum = showNum;
        } else {
            if (needCutLine) {
                // With separators n items make 2n - 1 children, so half the count plus one gives
                // n; e.g. 7 children give 4.
                displayNum = (listContainer.getChildCount() / 2) + 1;
            } else {
                displayNum = (listContainer.getChildCount());
            }
        }

        scrollWidth = this.customWidth > 0 ? customWidth : scrollPanel.getWidth();
        // Padding on each side of an item in its slot; e.g. width 720, 6 slots and items 80 wide
        // give (120 - 80) / 2 = 20.
        int padding = (scrollWidth / displayNum - blockWidth) / 2;
        Logger.log("reset view " + blockWidth + " padding = " + padding);


        scrollPanel.setScrollListener(isScroll ? this : null);

        // Block touch scrolling when all items fit without scrolling
        scrollPanel.setOnTouchListener((v, event) -> shouldIgnoreTouch(isScroll, v, event));

        if (isScroll) {
            for (View child : items) {
                child.setPadding(padding - 2, verticalPadding, padding - 2, verticalPadding);
            }
        } else {
            startPull.setVisibility(GONE);
            endPull.setVisibility(GONE);
            int remain = scrollWidth - displayNum * blockWidth;
            // Leftover width after the items, less 3 pixels and two inner paddings per gap, split
            // between the two ends; e.g. width 720, 4 items 100 wide and padding 40 give (320 - 9
            // - 240) / 2 = 35.
            int outerPadding = remain - (displayNum - 1) * 3 - ((displayNum - 1) * 2 * padding);
            outerPadding = outerPadding / 2;
            Logger.log("padding2 = " + outerPadding);
            for (int i = 0; i < items.size(); i++) {
                View child = items.get(i);
                // Items whose start padding is no longer zero after setItems cleared it are left
                // untouched.
                if (child.getPaddingStart() != 0) {
                    continue;
                }
                if (i == 0) {
                    // setPadding takes left and right, so in right-to-left layouts the first
                    // item's outer padding goes on its right.
                    if (isRtl) {
                        child.setPadding(padding, verticalPadding, outerPadding, verticalPadding);
                    } else {
                        child.setPadding(outerPadding, verticalPadding, padding, verticalPadding);
                    }
                } else if (i == items.size() - 1) {
                    if (isRtl) {
                        child.setPadding(outerPadding, verticalPadding, padding, verticalPadding);
                    } else {
                        child.setPadding(padding, verticalPadding, outerPadding, verticalPadding);
                    }
                } else {
                    child.setPadding(padding, verticalPadding, padding, verticalPadding);
                }
            }
        }
        // Posted so the content width is read after the new paddings have been laid out.
        scrollPanel.post(this::updateContentWidth);
    }

    private void updateContentWidth() {
        View firstChild = scrollPanel.getChildAt(0);
        // Width of the panel's single content child; it stays 0 until this first runs after
        // layoutItems.
        contentWidth = firstChild.getWidth();
        Logger.log("content width = " + contentWidth + " hsWidth = " + scrollWidth);
    }

    private static boolean shouldIgnoreTouch(boolean isScroll, View v, MotionEvent event) {
        // True consumes every touch so the panel cannot be dragged; false leaves touches to the
        // scroll view.
        return !isScroll;
    }

    private void setupListeners() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        setupListeners();
        setupTouch();
    }

    private void findViews() {
        scrollPanel = findViewById(R.id.hsv_list);
        listContainer = findViewById(R.id.ll_list);
        startPull = findViewById(R.id.iv_start_pull);
        endPull = findViewById(R.id.iv_end_pull);
    }

    private void setupTouch() {

    }

    @Override
    public void onScrolled(int scrollX) {
        if (!isRtl) {
            // E.g. content 1200, visible 720 and threshold 20: below 20 only the end image shows,
            // 20 to 460 both, above 460 only the start image.
            if (scrollX < edgeThreshold) {
                startPull.setVisibility(GONE);
                endPull.setVisibility(VISIBLE);
            } else if (scrollX <= contentWidth - scrollWidth - edgeThreshold) {
                startPull.setVisibility(VISIBLE);
                endPull.setVisibility(VISIBLE);
            } else if (scrollX > contentWidth - scrollWidth - edgeThreshold) {
                startPull.setVisibility(VISIBLE);
                endPull.setVisibility(GONE);
            }
        } else {
            // In right-to-left the images for each end swap, except that an all-zero offset and
            // widths give the left-to-right start state.
            if (scrollX < edgeThreshold) {
                if (scrollX == 0 && contentWidth == 0 && scrollWidth == 0) {
                    startPull.setVisibility(GONE);
                    endPull.setVisibility(VISIBLE);
                } else {
                    startPull.setVisibility(VISIBLE);
                    endPull.setVisibility(GONE);
                }
            } else if (scrollX <= contentWidth - scrollWidth - edgeThreshold) {
                startPull.setVisibility(VISIBLE);
                endPull.setVisibility(VISIBLE);
            } else if (scrollX > contentWidth - scrollWidth - edgeThreshold) {
                startPull.setVisibility(GONE);
                endPull.setVisibility(VISIBLE);
            }
        }
    }
}
