/*
 * Activity with a segmented tab control in its title area and a ViewPager of two
 * InteractionListFrag pages, built with index 0 and 1 and sharing the "type" extra. An optional
 * "position" extra picks the starting page; values past the last tab fall back to 0. The tab
 * control moves the pager and page changes move the tab, so the two stay in step whichever one the
 * user touches. The back icon closes the screen.
 */
package com.seldeno.baseapplib.module.usercenter.games;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.module.usercenter.games.interaction.InteractionListFrag;
import com.seldeno.commonlib.widget.tablayout.SegmentTabLayout;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class InteractionTabInTitleAct extends BaseActivity {
    private SegmentTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * The array length sets the valid page positions; the title at index i labels the fragment at
     * mFragments index i.
     */
    private String[] mTitles = new String[]{"我发布的", "指派我的"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private int mFromType = 0;
    /**
     * Starting page, read from the "position" extra and checked against mTitles in initVp.
     */
    private int mPosition = 0;

    public static Intent newIntent(Context context, int type) {
        Intent intent = new Intent(context, InteractionTabInTitleAct.class);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Adds the starting page; the one-argument overload leaves "position" absent, so handleArgs
     * defaults it to 0.
     */
    public static Intent newIntent(Context context, int type, int position) {
        Intent intent = newIntent(context, type);
        intent.putExtra("position", position);
        return intent;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_tab_in_title_game;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mFromType = intent.getIntExtra("type", 0);
        mPosition = intent.getIntExtra("position", 0);
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mTabLayout = (SegmentTabLayout) findById(R.id.tabLayout);
        mViewPager = (ViewPager) findById(R.id.viewPager);
        ImageView ivBack = (ImageView) findById(R.id.iv_back);
        // Back only closes this screen; no result is returned.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initVp();
    }

    private void initVp() {
        mFragments.add(InteractionListFrag.newInstance(0, mFromType));
        mFragments.add(InteractionListFrag.newInstance(1, mFromType));
        // The adapter is set after both fragments are added, because getCount reads
        // mFragments.size().
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        mTabLayout.setTabData(mTitles);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Uses the one-argument setCurrentItem, so the pager may animate the change,
                // unlike GameCommonAct's jump.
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
                // Moves the segment highlight when the user swipes.
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Example: a position of 2 or more (say 5) is reset to 0; only the upper bound is checked
        // here.
        if (mPosition >= mTitles.length) {
            mPosition = 0;
        }
        // Runs after the page listener is registered, so selecting another page also updates the
        // tab.
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Serves the prebuilt fragments and labels each page from mTitles at the same index.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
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
