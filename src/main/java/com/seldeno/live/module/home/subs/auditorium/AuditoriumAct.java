/*
 * Shows a titled screen with two pages, live and image-text, each backed by a fragment in a
 * ViewPager under a tab bar. Callers build the launch Intent with newIntent, handleArgs reads the
 * same extra keys back into fields, and initViews builds the pages and tabs from those fields. The
 * column count picks which fragment fills the first page. The tab bar and the pager each update
 * the other, so a tap switches the page and a swipe moves the highlighted tab.
 */
package com.seldeno.live.module.home.subs.auditorium;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.module.content.UserContentAllListFrag;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.tablayout.CommonTabLayout;
import com.seldeno.commonlib.widget.tablayout.TabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.CustomTabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;
import com.seldeno.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大讲堂， 包含直播和图文两个页签
 */

public class AuditoriumAct extends BaseTitleActivity {

    /**
     * Category id forwarded to the first-page fragment; null when the Intent carries no such
     * extra.
     */
    private String mCategoryId;
    private String mCategoryName;
    /**
     * Defaults to true, matching the fallback in handleArgs; only the two-column fragment receives
     * it.
     */
    private boolean mShowCenterCategory = true;

    // tab数据
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>(2);
    /**
     * Pages in display order; index i must match the tab entity at index i, because tab positions
     * and pager positions are used interchangeably.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>(2);
    private CommonTabLayout mTabTop;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Any value other than 1 selects the two-column live list, so 2 and 3 give the same page.
     */
    private int mColumnCount = 2;


    /**
     * Holds the image-text fragment, which is always the second page.
     */
    private AuditoriumImageListFrag mImageListFrag;

    /**
     * @param context            Context
     * @param categoryName       分类名称
     * @param cateId             分类id
     * @param showCenterCategory 是否显示中心分类
     * @param columnCount        直播列表的列数
     */
    public static Intent newIntent(Context context, String categoryName, String cateId, boolean showCenterCategory,
            int columnCount) {
        // These extra keys must match the ones read in handleArgs; a mismatched key silently falls
        // back to the defaults there.
        Intent intent = new Intent(context, AuditoriumAct.class);
        intent.putExtra("categoryId", cateId);
        intent.putExtra("categoryName", categoryName);
        intent.putExtra("showCenterCategory", showCenterCategory);
        intent.putExtra("columnCount", columnCount);


        return intent;
    }

    @Override
    protected String getTitleText() {
        // Falls back to the fixed title when the category name is null or empty.
        return !TextUtils.isEmpty(mCategoryName) ? mCategoryName : "大讲堂";

    }


    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mCategoryId = intent.getStringExtra("categoryId");
        mCategoryName = intent.getStringExtra("categoryName");
        // When these extras are absent, the defaults give the two-column live list with the center
        // category shown.
        mShowCenterCategory = intent.getBooleanExtra("showCenterCategory", true);
        mColumnCount = intent.getIntExtra("columnCount", 2);
    }

    @Override
    protected int getContentResId() {
        return R.layout.act_auditorium_with_tab;
    }


    @Override
    protected void initViews() {

        mTabTop = findViewById(R.id.tab_top);
        mViewPager = findViewById(R.id.view_pager);

        initVpTab();

    }

    private void initVpTab() {

        // Clearing first keeps a repeated call from stacking extra pages onto the fragment list.
        mFragments.clear();
        // A column count of exactly 1 uses the single-column content list; every other value uses
        // the two-column stream list.
        if (mColumnCount == 1) {
            mFragments.add(UserContentAllListFrag.newInstance(0, mCategoryId));
        } else {

            mFragments.add(StreamProduct2ColumnListFrag.newInstance(0,mCategoryName ,mCategoryId, mShowCenterCategory, false));
        }
        mImageListFrag = AuditoriumImageListFrag.newInstance();
        mFragments.add(mImageListFrag);

        // Titles are added in the same order as the fragments: live first, then image-text.
        mTabEntities.add(new TabEntity("直播", 0, 0));
        mTabEntities.add(new TabEntity("图文", 0, 0));

        mTabTop.setTabData(mTabEntities);
        // The adapter keeps a reference to this same tab list, so its page titles follow the
        // entities added above.
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mTabEntities);
        mViewPager.setAdapter(mPagerAdapter);
        // The fragments are handed over after setAdapter; setNewData copies them and calls
        // notifyDataSetChanged so the pager shows both pages.
        mPagerAdapter.setNewData(mFragments);




        // A tap jumps straight to the page without a scroll animation, and reselecting the current
        // tab does nothing.
        mTabTop.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //点击Tab选择
                mViewPager.setCurrentItem(position, false);

            }

            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public boolean onTabClick(int position) {
                LogUtil.d(position + "onSettingItemClick position");

                return false;// 不拦截处理
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the highlighted tab in step with the page when the user swipes.
                mTabTop.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setCurrentItem(0); // 默认第一个页面
    }

    /**
     * Serves pages from its own copy of the fragment list and titles from the shared tab list; the
     * page count follows the fragments, not the titles.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private ArrayList<CustomTabEntity> mTitleList = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm, ArrayList<CustomTabEntity> titleList) {
            super(fm);
            this.mTitleList = titleList;
        }

        public void setNewData(List<Fragment> fragments) {
            mFragmentList.clear();
            mFragmentList.addAll(fragments);
            notifyDataSetChanged();
        }

        /**
         * 返回Fragment的个数
         */
        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * 返回tabTitle
         */
        @Override
        public CharSequence getPageTitle(int position) {

            // A position out of range gives an empty title instead of throwing; for example,
            // position 2 with two entities returns "".
            return (position >= 0 && position < mTitleList.size()) ? mTitleList.get(position).getTabTitle() : "";
        }

        @Override
        public Fragment getItem(int position) {
            // There is no bounds check here, so positions must stay below getCount.
            return mFragmentList.get(position);
        }
    }

}
