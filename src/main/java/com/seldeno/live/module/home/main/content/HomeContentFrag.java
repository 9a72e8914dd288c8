/*
 * Relays the host's visibility callbacks to the child on the selected tab only. Both child
 * instances are built with the views and handed to a pager adapter that returns these same two
 * objects by position. Calls that arrive before the pager exists, or when the chosen child has no
 * view yet, are dropped.
 */
package com.seldeno.live.module.home.main.content;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.commonlib.widget.tablayout.SlidingTabLayout;
import com.seldeno.live.R;

/**
 * 首页内容：顶部"推荐 / 附近"两个页签，ViewPager 里是 HomeRecommendFrag 和 HomeNearbyFrag。
 * 宿主 HomeBottomTabFrag 用 show/hide 切换本页，并在显示、隐藏时调用 onVisible / onInVisible，
 * 这里转给当前页签的子页，用来继续或暂停视频播放。
 */
public class HomeContentFrag extends BaseFragment {
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * 页签标题，顺序与下面两个子页一致：0 推荐，1 附近
     */
    private String[] mTitles = {"推荐", "附近"};
    private HomeRecommendFrag mRecommendFrag;
    private HomeNearbyFrag mNearbyFrag;

    public static HomeContentFrag newInstance() {
        Bundle args = new Bundle();
        HomeContentFrag fragment = new HomeContentFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_home_content;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mTabLayout = (SlidingTabLayout) findById(R.id.tab_layout);
        mViewPager = (ViewPager) findById(R.id.view_pager);

        // Children are built before the adapter is set because getItem returns these fields; the
        // child manager makes them belong to this fragment.
        mRecommendFrag = HomeRecommendFrag.newInstance();
        mNearbyFrag = HomeNearbyFrag.newInstance();
        mViewPager.setAdapter(new ContentPagerAdapter(getChildFragmentManager()));
        mTabLayout.setViewPager(mViewPager);
        // Starts on tab 0, which is also what getCurrentSelect reports before the pager exists.
        mViewPager.setCurrentItem(0);
    }

    /**
     * 当前选中的页签：0 推荐，1 附近；视图创建前为 0
     */
    public int getCurrentSelect() {
        return mViewPager != null ? mViewPager.getCurrentItem() : 0;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // 只让当前页签的子页继续播放，子页视图还没建好时由它自己的 onViewCreated 处理
        if (mViewPager == null) {
            return;
        }
        // Any index other than 0 is treated as the nearby page.
        if (getCurrentSelect() == 0) {
            if (isChildReady(mRecommendFrag)) {
                mRecommendFrag.onVisible();
            }
        } else if (isChildReady(mNearbyFrag)) {
            mNearbyFrag.onVisible();
        }
    }

    @Override
    public void onInVisible() {
        super.onInVisible();
        if (mViewPager == null) {
            return;
        }
        if (getCurrentSelect() == 0) {
            if (isChildReady(mRecommendFrag)) {
                mRecommendFrag.onInVisible();
            }
        } else if (isChildReady(mNearbyFrag)) {
            mNearbyFrag.onInVisible();
        }
    }

    private boolean isChildReady(Fragment fragment) {
        // Ready means attached with a created view; a child the pager has not instantiated yet, or
        // whose view was destroyed, fails the check.
        return fragment != null && fragment.isAdded() && fragment.getView() != null;
    }

    /**
     * 返回事先建好的两个子页，标题取自 mTitles
     */
    private class ContentPagerAdapter extends FragmentPagerAdapter {

        ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the recommend page and any other position gives the nearby page;
            // the count comes from mTitles, so titles and pages must stay in step.
            return position == 0 ? mRecommendFrag : mNearbyFrag;
        }
    }
}
