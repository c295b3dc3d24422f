package com.taltalia.ubell.main.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.ubell.publico.base.BaseActivity;
import com.vimar.viewdoor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a row of four tabs under the selected tab's content. Every "back to main" opens
 * it.
 */
public class MainTabActivity extends BaseActivity {
    /**
     * The tabs' views by class name, in tab order: the device list, the alarm messages (pages of
     * MainPagerAdapter), the album and the settings (the view of
     * SettingsContract.SettingsDetailView). A tab shows its view once the class is in the build;
     * until then it shows nothing.
     */
    private static final String[] TAB_FRAGMENTS = {
            "com.taltalia.ubell.main.view.MainDeviceListFragment",
            "com.taltalia.ubell.main.view.MainMessageTypeFragment",
            "com.taltalia.ubell.main.view.MainFileFragment",
            "com.taltalia.ubell.main.view.MainSettingsFragment"
    };
    private static final String MESSAGE_PAGER_ADAPTER = "com.taltalia.ubell.main.adapter.MainPagerAdapter";
    private static final int TAB_MESSAGE = 1;
    private static final String KEY_CURRENT_TAB = "main_current_tab";

    private View[] tabViews;
    private ViewPager vpMessage;
    private int currentTab = 0;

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
        tabViews = new View[tabRow.getChildCount()];
        for (int i = 0; i < tabViews.length; i++) {
            int index = i;
            tabViews[i] = tabRow.getChildAt(i);
            tabViews[i].setOnClickListener(v -> selectTab(index));
        }
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt(KEY_CURRENT_TAB, 0);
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
            if (fragment != null && i != index) {
                transaction.hide(fragment);
            }
        }
        if (index == TAB_MESSAGE) {
            setUpMessagePages();
        } else {
            Fragment fragment = fragmentManager.findFragmentByTag(tabTag(index));
            if (fragment == null) {
                fragment = newFragment(TAB_FRAGMENTS[index]);
                if (fragment != null) {
                    transaction.add(R.id.fl_main_content, fragment, tabTag(index));
                }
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
     * The messages tab pages MainMessageTypeFragment through MainPagerAdapter, once both are in
     * the build.
     */
    private void setUpMessagePages() {
        if (vpMessage.getAdapter() != null || !isInBuild(MESSAGE_PAGER_ADAPTER)) {
            return;
        }
        Fragment page = newFragment(TAB_FRAGMENTS[TAB_MESSAGE]);
        if (page == null) {
            return;
        }
        List<Fragment> pages = new ArrayList<>();
        pages.add(page);
        try {
            PagerAdapter adapter = (PagerAdapter) Class.forName(MESSAGE_PAGER_ADAPTER)
                    .getConstructor(FragmentManager.class, List.class)
                    .newInstance(getSupportFragmentManager(), pages);
            vpMessage.setAdapter(adapter);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(MESSAGE_PAGER_ADAPTER, e);
        }
    }

    /**
     * A new instance of the named fragment, or null while its class is not in the build.
     */
    private Fragment newFragment(String className) {
        if (!isInBuild(className)) {
            Logger.info("main tab not in the build yet: " + className);
            return null;
        }
        return getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
    }

    private boolean isInBuild(String className) {
        try {
            Class.forName(className, false, getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
