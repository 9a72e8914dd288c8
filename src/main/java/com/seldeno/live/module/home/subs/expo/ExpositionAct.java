/*
 * Shows a titled screen with two swipeable tabs of shop lists: the first tab is a ShopListFrag of
 * type 0 and the second of type 1, and both use the column count passed in the launching intent.
 * handleArgs reads that count before initViews builds the pages. The tab strip and the pager are
 * kept in step by two listeners: selecting a tab moves the pager, and a swipe updates the selected
 * tab. The title falls back to a fixed default when the intent carries none.
 */
package com.seldeno.live.module.home.subs.expo;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.commonlib.widget.tablayout.CommonTabLayout;
import com.seldeno.commonlib.widget.tablayout.TabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.CustomTabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;
import com.seldeno.live.R;

import java.util.ArrayList;
import java.util.List;

public class ExpositionAct extends BaseTitleActivity {
    private CommonTabLayout mTabTop;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Entries are index-aligned with mFragments, so entry i titles page i.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>(2);
    private ArrayList<Fragment> mFragments = new ArrayList<>(2);
    /**
     * Defaults to 2 and is replaced in handleArgs, which runs before initVpTab passes it to both
     * fragments.
     */
    private int columnCount = 2;

    /**
     * The extra keys written here must match the ones read in getTitleText and handleArgs.
     */
    public static Intent newIntent(Context context, String title, int column) {
        Intent intent = new Intent(context, ExpositionAct.class);
        intent.putExtra("categoryName", title);
        intent.putExtra("column", column);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        // A missing "column" extra yields 2, the same as the field's default.
        columnCount = intent.getIntExtra("column", 2);
    }

    @Override
    protected String getTitleText() {
        // The title is read straight from the launching intent rather than from a field set in
        // handleArgs.
        String title = getIntent().getStringExtra("categoryName");
        // isEmpty is true for both null and "", so a missing extra also gets the default title.
        if (TextUtils.isEmpty(title)) {
            title = "万国博览会";
        }
        return title;
    }

    @Override
    protected int getContentResId() {
        return R.layout.act_auditorium_with_tab;
    }

    @Override
    protected void initViews() {
        mTabTop = (CommonTabLayout) findViewById(R.id.tab_top);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // initVpTab uses both views, so they must be looked up first.
        initVpTab();
    }

    private void initVpTab() {
        mFragments.clear();
        // The first argument is the shop type: 0 here and 1 on the next line; ShopListFrag turns 0
        // into "DIRECTSALE" and any other value into "SELFEMPLOYED".
        mFragments.add(ShopListFrag.newInstance(0, columnCount));
        mFragments.add(ShopListFrag.newInstance(1, columnCount));
        mTabEntities.add(new TabEntity("星球店铺", 0, 0));
        mTabEntities.add(new TabEntity("个人店铺", 0, 0));
        mTabTop.setTabData(mTabEntities);
        // The adapter keeps a reference to mTabEntities itself, so page titles come from the same
        // list as the tab strip.
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mTabEntities);
        mViewPager.setAdapter(mPagerAdapter);
        // The page count comes from the adapter's own copy of the list, so it is 0 until this call
        // copies the fragments in and notifies the pager.
        mPagerAdapter.setNewData(mFragments);

        mTabTop.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // false switches pages at once, with no scroll animation.
                mViewPager.setCurrentItem(position, false);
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
                // Keeps the highlighted tab in line with the page after a swipe.
                mTabTop.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * Serves pages from its own fragment list and titles from the shared tab list; the two lists
     * are expected to have the same length.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();
        private ArrayList<CustomTabEntity> mTitleList = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm, ArrayList<CustomTabEntity> titleList) {
            super(fm);
            this.mTitleList = titleList;
        }

        public void setNewData(List<Fragment> list) {
            mFragmentList.clear();
            mFragmentList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An index outside the title list gives an empty title instead of throwing.
            return position >= 0 && position < mTitleList.size() ? mTitleList.get(position).getTabTitle() : "";
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a page here only when no fragment for that position is
            // already held by the FragmentManager.
            return mFragmentList.get(position);
        }
    }
}
