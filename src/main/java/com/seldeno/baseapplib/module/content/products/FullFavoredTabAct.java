/*
 * Shows the user's favourites as four tabs under a title bar, each tab backed by a
 * FullProductListFrag page in a ViewPager. initViews looks up the tab bar and the pager, then
 * initVpTab builds both lists. The tab list and the fragment list are indexed by the same
 * position, and the adapter and both listeners rely on that. Selecting a tab moves the pager
 * without animation, and swiping the pager moves the tab highlight, so the two stay in step.
 */
package com.seldeno.baseapplib.module.content.products;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.module.content.products.fragment.FullProductListFrag;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.tablayout.CommonTabLayout;
import com.seldeno.commonlib.widget.tablayout.TabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.CustomTabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 描述：我的收藏，按类别分tab展示
 */
public class FullFavoredTabAct extends BaseTitleActivity {

    private CommonTabLayout mTab;

    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>(3);
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>(3);

    /**
     * No extras are needed; each page gets its list type in initVpTab.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, FullFavoredTabAct.class);
    }

    @Override
    protected String getTitleText() {
        return "我的收藏";
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_full_activity_favored_object;
    }

    @Override
    protected void initViews() {
        mTab = (CommonTabLayout) findViewById(R.id.topTab);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        initVpTab();
    }


    private void initVpTab() {
        mTabEntities.add(new TabEntity("全部", 0, 0));
        mTabEntities.add(new TabEntity("直播", 0, 0));
        mTabEntities.add(new TabEntity("图文", 0, 0));
        mTabEntities.add(new TabEntity("产品", 0, 0));
        mTab.setTabData(mTabEntities);
        // The argument is a list type, not the position: the tabs at positions 2 and 3 ("图文",
        // "产品") get types 3 and 2, so reordering tabs means changing these arguments to match.
        mFragments.add(FullProductListFrag.newInstance(0));
        mFragments.add(FullProductListFrag.newInstance(1));
        mFragments.add(FullProductListFrag.newInstance(3));
        mFragments.add(FullProductListFrag.newInstance(2));


        // The adapter is set only after both lists are filled, since getCount and getPageTitle
        // read them.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // false jumps straight to the page without the smooth-scroll animation.
                mViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public boolean onTabClick(int position) {
                LogUtil.d(position + "onSettingItemClick position");
                return false;
            }
        });

        //顶部标签滚动的时候随着切换标签
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors a swipe back onto the tab bar so the highlight follows the visible page.
                mTab.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the first tab, "全部".
        mViewPager.setCurrentItem(0);

    }


    /**
     * Serves the prebuilt fragments in list order; getPageTitle reads mTabEntities by the same
     * index, so both lists must hold the same number of entries.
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
            return mTabEntities.get(position).getTabTitle();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

}
