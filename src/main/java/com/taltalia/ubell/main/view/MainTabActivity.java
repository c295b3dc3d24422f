/*
 * Switches the main screen's content among four tabs. The devices, album and settings tabs are
 * fragments in fl_main_content, each added once under its tag from tabTag and then only hidden and
 * shown. The messages tab instead shows a ViewPager whose adapter is set the first time that tab
 * is chosen. currentTab is saved and restored, so a recreated screen reopens the same tab.
 */
package com.taltalia.ubell.main.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.ubell.main.adapter.MainPagerAdapter;
import com.taltalia.ubell.publico.base.BaseActivity;
import com.vimar.viewdoor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a row of four tabs (devices, alarm messages, album, settings) under the selected
 * tab's view. Every "back to main" opens it.
 */
public class MainTabActivity extends BaseActivity {
    private static final int TAB_DEVICE = 0;
    private static final int TAB_MESSAGE = 1;
    private static final int TAB_ALBUM = 2;
    private static final int TAB_SETTING = 3;
    /**
     * Bundle key under which the selected tab survives the activity being recreated.
     */
    private static final String KEY_CURRENT_TAB = "main_current_tab";

    private View[] tabViews;
    private ViewPager vpMessage;
    private int currentTab = TAB_DEVICE;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_tab;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        vpMessage = findViewById(R.id.vp_main_message);
        ViewGroup tabRow = findViewById(R.id.ll_main_tab);
        // One entry per child of the tab row; a child's position is the index the TAB_ constants
        // name.
        tabViews = new View[tabRow.getChildCount()];
        for (int i = 0; i < tabViews.length; i++) {
            int index = i;
            tabViews[i] = tabRow.getChildAt(i);
            tabViews[i].setOnClickListener(v -> selectTab(index));
        }
        if (savedInstanceState != null) {
            // Recreation falls back to the devices tab if the key is missing; the restored
            // fragments are found by their tags, so selectTab shows them instead of adding copies.
            currentTab = savedInstanceState.getInt(KEY_CURRENT_TAB, TAB_DEVICE);
        }
        selectTab(currentTab);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }

    /**
     * Hides the other tabs' views and shows this one's, adding it the first time it is chosen.
     */
    private void selectTab(int index) {
        currentTab = index;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
            Fragment fragment = fragmentManager.findFragmentByTag(tabTag(i));
            // Every other tab's fragment that exists is hidden, restored ones included, because
            // they are looked up by tag.
            if (fragment != null && i != index) {
                transaction.hide(fragment);
            }
        }
        // The messages tab has no fragment in fl_main_content; its content is the pager, whose
        // visibility is set below.
        if (index == TAB_MESSAGE) {
            setUpMessagePages();
        } else {
            Fragment fragment = fragmentManager.findFragmentByTag(tabTag(index));
            if (fragment == null) {
                transaction.add(R.id.fl_main_content, newTabFragment(index), tabTag(index));
            } else {
                transaction.show(fragment);
            }
        }
        vpMessage.setVisibility(index == TAB_MESSAGE ? View.VISIBLE : View.GONE);
        transaction.commit();
    }

    private static String tabTag(int index) {
        return "main_tab_" + index;
    }

    /**
     * The devices, album and settings tabs' views.
     */
    private static Fragment newTabFragment(int index) {
        switch (index) {
            case TAB_DEVICE:
                return new MainDeviceListFragment();
            case TAB_ALBUM:
                return new MainFileFragment();
            case TAB_SETTING:
            // Any index other than devices or album gives the settings fragment.
            default:
                return new MainSettingsFragment();
        }
    }

    /**
     * The messages tab pages MainMessageTypeFragment through MainPagerAdapter; set up the first
     * time the tab is chosen.
     */
    private void setUpMessagePages() {
        // The adapter is set only once; later visits just make the pager visible.
        if (vpMessage.getAdapter() != null) {
            return;
        }
        List<MainMessageTypeFragment> pages = new ArrayList<>();
        pages.add(new MainMessageTypeFragment());
        vpMessage.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), pages));
    }
}
