/*
 * Hosts two feed pages in a ViewPager under a segmented tab bar and keeps the two in step.
 * initViewAndEvents looks up both views and then calls initVp, which picks the page pair from two
 * BaseAppCons flags: the product feeds when either flag is set, the stream feeds otherwise. The
 * inner adapter serves pages from mFragments and titles from mTitles by the same index, so the two
 * must stay the same length and order. Selecting a tab moves the pager, and a swipe that settles
 * on a page highlights the matching tab.
 */
package com.seldeno.live.module.nearby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.commonlib.widget.tablayout.SegmentTabLayout;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;
import com.seldeno.live.R;
import com.seldeno.live.module.nearby.subfrag.FollowFeedFrag;
import com.seldeno.live.module.nearby.subfrag.FollowProductFeedFrag;
import com.seldeno.live.module.nearby.subfrag.NearbyFeedFrag;
import com.seldeno.live.module.nearby.subfrag.NearbyProductFeedFrag;

import java.util.ArrayList;

public class NearbyContainerFrag extends BaseFragment {
    private SegmentTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Tab labels, indexed by page position; index 0 labels the first fragment added in initVp and
     * index 1 the second.
     */
    private String[] mTitles = {"附近", "关注"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    public static NearbyContainerFrag newInstance() {
        Bundle args = new Bundle();

        NearbyContainerFrag fragment = new NearbyContainerFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_tab_nearby;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mTabLayout = (SegmentTabLayout) findById(R.id.tabLayout);
        mViewPager = (ViewPager) findById(R.id.view_pager);
        // Runs only after both views are bound, since initVp dereferences each of them.
        initVp();
    }

    private void initVp() {
        if (BaseAppCons.IS_LVSHANG || BaseAppCons.IS_ZHONGPIN) {
            mFragments.add(NearbyProductFeedFrag.newInstance());
            mFragments.add(FollowProductFeedFrag.newInstance());
        } else {
            mFragments.add(NearbyFeedFrag.newInstance());
            mFragments.add(FollowFeedFrag.newInstance());
        }
        // The child fragment manager scopes the pages to this fragment rather than to the hosting
        // activity.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        mTabLayout.setTabData(mTitles);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public boolean onTabClick(int position) {
                return false;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the first page, the one labelled by mTitles[0].
        mViewPager.setCurrentItem(0);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list, not the titles; with two of each,
            // positions 0 and 1 are the valid indexes for getPageTitle.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
