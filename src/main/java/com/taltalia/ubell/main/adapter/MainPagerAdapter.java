package com.taltalia.ubell.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taltalia.ubell.main.view.MainMessageTypeFragment;

import java.util.List;

/**
 * The list order gives the page order; getItem(position) returns the fragment at that index, and the
 * page count equals the list size.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private List<MainMessageTypeFragment> list;

    public MainPagerAdapter(FragmentManager fm, List<MainMessageTypeFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
