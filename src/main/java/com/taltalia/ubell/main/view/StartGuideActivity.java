/*
 * Walks the first launch through a swipeable guide. Each page is a plain coloured view built by
 * GuidePagerAdapter from PAGE_COLORS, and the pager's page count is the length of that array.
 * showPage, called once for page 0 and then on every page change, sets the description and shows
 * the start button only on the last page. Tapping start opens MainTabActivity and closes the
 * guide.
 */
package com.taltalia.ubell.main.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.ubell.publico.base.BaseActivity;
import com.taltalia.ubell.publico.widget.BtnBeginEp;
import com.taltalia.ubell.publico.widget.ViewPagerIndicatorView;
import com.vimar.viewdoor.R;

/**
 * The guide of the first launch: a few pages to swipe through, each with its description, dots for
 * the page on screen, and on the last page the start button that leads to the main tabs.
 */
public class StartGuideActivity extends BaseActivity {
    /**
     * PAGE_COLORS sets the number of pages, and showPage indexes PAGE_DESCRIPTIONS by the same
     * position, so both arrays must have the same length.
     */
    private static final int[] PAGE_COLORS = {R.color.guidePage1, R.color.guidePage2, R.color.guidePage3};
    private static final int[] PAGE_DESCRIPTIONS = {R.string.key_guide_describe_1, R.string.key_guide_describe_2,
            R.string.key_guide_describe_3};

    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.vp_indicator)
    ViewPagerIndicatorView vpIndicator;
    @BindView(R.id.bt_start)
    BtnBeginEp btStart;
    @BindView(R.id.tv_describe)
    TextView tvDescribe;

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_guide;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        vp.setAdapter(new GuidePagerAdapter());
        vpIndicator.setViewPager(vp);
        // onPageSelected doesn't fire for the page shown first, so page 0 is set up here.
        showPage(0);
    }

    @Override
    public void initListener() {
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    private void showPage(int position) {
        tvDescribe.setText(PAGE_DESCRIPTIONS[position]);
        // With three pages, only position 2 shows the button. INVISIBLE rather than GONE keeps its
        // space, so the layout doesn't shift between pages.
        btStart.setVisibility(position == PAGE_COLORS.length - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick(R.id.bt_start)
    public void onViewClicked() {
        openActivity(MainTabActivity.class);
        // Finishing takes the guide off the back stack, so Back from the main tabs doesn't return
        // to it.
        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGE_COLORS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so matching is by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            page.setBackgroundResource(PAGE_COLORS[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
