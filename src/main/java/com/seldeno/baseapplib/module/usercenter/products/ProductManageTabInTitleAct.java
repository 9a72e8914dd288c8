/*
 * Hosts two product list fragments in a pager under a segmented tab bar in the title: unpublished
 * at index 0 and published at index 1. The tab listener moves the pager and the page listener
 * moves the tab, so the two controls stay in step. The intent may choose the starting page. The
 * fragments are created once in initVp, which runs after initViewsAndEvents has found the views.
 */
package com.seldeno.baseapplib.module.usercenter.products;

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
import com.seldeno.commonlib.widget.tablayout.SegmentTabLayout;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class ProductManageTabInTitleAct extends BaseActivity {

    private SegmentTabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Index order must match the fragments added in initVp: title 0 is the status "0" list and
     * title 1 is the status "1" list.
     */
    private String[] mTitles = {"未发布", "已发布"};

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private int mFromType = 0;

    /**
     * Read from the intent and checked against the tab count in initVp before use.
     */
    private int mPosition = 0;//显示在哪个位置，默认显示未发布列表

    public static Intent newIntent(Context context, int type) {
        Intent intent = new Intent(context, ProductManageTabInTitleAct.class);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Adds a starting tab index to the basic intent; 1 opens on the published list.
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
        // Both extras default to 0 when absent.
        mPosition = intent.getIntExtra("position", 0);
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mTabLayout = (SegmentTabLayout) findById(R.id.tabLayout);
        mViewPager = (ViewPager) findById(R.id.viewPager);

        ImageView ivBack = (ImageView) findById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initVp();
    }

    private void initVp() {
        // The order of these two adds fixes which tab index each position extra selects.
        mFragments.add(ProductListFrag.newInstance("0"));
        mFragments.add(ProductListFrag.newInstance("1"));

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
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
                // Keeps the tab highlight in step when the user swipes the pager instead of
                // tapping a tab.
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With two tabs, a position of 5 is reset to 0, which shows the unpublished list.
        if (mPosition >= mTitles.length) {
            mPosition = 0;
        }
        mViewPager.setCurrentItem(mPosition);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for
            // that position yet, so the list entries are used on first creation.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed the same way as the fragment list.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }


}
