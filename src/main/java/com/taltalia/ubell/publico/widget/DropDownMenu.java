/*
 * Builds a vertical view of two parts: a row of equal-width text tabs and, under it, a frame on a
 * translucent dark background that stacks every option view with at most one visible.
 * setDropDownMenu fills both from two lists matched by index. A tab tap runs toggleTab, which
 * shows the matching view, colours that tab and opens the frame; closeMenu hides the frame and
 * resets every tab colour. currentTab links toggleTab to setTabText, so the tab that gets renamed
 * is the one opened last, even after the menu is closed.
 */
package com.taltalia.ubell.publico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vimar.viewdoor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of filter tabs; tapping a tab drops its option view down under the bar, tapping it again
 * or picking an option (closeMenu) folds it away. setTabText names the tab whose view was opened
 * last, so it shows the option chosen.
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout tabBar;
    private final FrameLayout popupContainer;
    /**
     * tabs and popupViews are matched by index: tab i opens popupViews.get(i).
     */
    private final List<TextView> tabs = new ArrayList<>();
    private final List<View> popupViews = new ArrayList<>();
    /**
     * The tab whose view is open, or was opened last; -1 before any.
     */
    private int currentTab = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(getResources().getColor(R.color.white));
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popupContainer = new FrameLayout(context);
        popupContainer.setBackgroundColor(getResources().getColor(R.color.black_transparent));
        popupContainer.setVisibility(GONE);
        // A tap on the shade below the options folds the menu.
        popupContainer.setOnClickListener(v -> closeMenu());
        addView(popupContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * One tab per text, each opening the view at the same index.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> views) {
        tabBar.removeAllViews();
        popupContainer.removeAllViews();
        tabs.clear();
        popupViews.clear();
        // 12 dp turned into pixels for the top and bottom tab padding, e.g. 36 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < tabTexts.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setTextColor(getResources().getColor(R.color.icon_black));
            final int index = i;
            tab.setOnClickListener(v -> toggleTab(index));
            // Zero width with weight 1 gives every tab the same share of the bar's width.
            tabBar.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            tabs.add(tab);
        }
        for (View view : views) {
            // Views start hidden and get a white background, so the dark shade shows only below
            // them. The lists may differ in length: a tab with no view at its index opens an empty
            // shade, and extra views are never shown.
            view.setVisibility(GONE);
            view.setBackgroundColor(getResources().getColor(R.color.white));
            popupContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popupViews.add(view);
        }
    }

    private void toggleTab(int index) {
        // A second tap on the open tab folds the menu; a tap on another tab while the menu is open
        // swaps the shown view without closing.
        if (isShowing() && currentTab == index) {
            closeMenu();
            return;
        }
        currentTab = index;
        for (int i = 0; i < popupViews.size(); i++) {
            popupViews.get(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(getResources().getColor(i == index ? R.color.colorPrimary : R.color.icon_black));
        }
        popupContainer.setVisibility(VISIBLE);
    }

    public boolean isShowing() {
        return popupContainer.getVisibility() == VISIBLE;
    }

    /**
     * Names the tab opened last; before any tab was opened, the first one.
     */
    public void setTabText(String text) {
        if (tabs.isEmpty()) {
            return;
        }
        tabs.get(currentTab < 0 ? 0 : currentTab).setText(text);
    }

    public void closeMenu() {
        // Only the frame and the tab colours change; the shown view stays set and currentTab is
        // kept, so setTabText still names the tab just closed whether it is called before or after
        // this.
        popupContainer.setVisibility(GONE);
        for (TextView tab : tabs) {
            tab.setTextColor(getResources().getColor(R.color.icon_black));
        }
    }
}
