/*
 * Shows five ranking tabs, each a WebContentFrag that loads an H5 URL. Both newIntent variants
 * append appUserId to the given rankUrl, and the second also stores an itemIndex. Of the extras,
 * only itemIndex is read here; it goes into the first tab's URL. initViewsAndEvents binds the
 * views, sets up the pager and tabs through initTitle, and then fills mRankUrls. WebAdapter reads
 * mTitles and mRankUrls at the same position.
 */
package com.seldeno.live.module.other;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.web.WebContentFrag;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.commonlib.widget.tablayout.SlidingTabLayout;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;
import com.seldeno.live.R;

/**
 * 排行榜 H5
 */

public class RankListWebAct extends BaseActivity {

    /**
     * Tab titles by position; they must stay in the same order and count as mRankUrls, since the
     * adapter reads both at the same index.
     */
    private String[] mTitles = {"收益榜","热卖榜","人气榜","经验榜","忠诚榜"};
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private WebAdapter mWebAdapter;
    private String[] mRankUrls = new String[5];
    private ImageView mIvBack;
    @Override
    protected int getLayoutResID() {
        return R.layout.act_web_rank_list;
    }

    public static Intent newIntent(Context context, String rankUrl) {
        Intent intent = new Intent(context, RankListWebAct.class);
        // Uses "&" when the URL already has a query and "?" otherwise. For example, "rank?a=1"
        // becomes "rank?a=1&appUserId=" followed by the uid.
        if(rankUrl!=null&&rankUrl.contains("?")){
            intent.putExtra("rankUrl", rankUrl+"&appUserId="+ UserConfig.getUid());
        }else
            intent.putExtra("rankUrl", rankUrl+"?appUserId="+UserConfig.getUid());
        return intent;
    }

    public static Intent newIntent(Context context, String rankUrl, int itemIndex) {
        Intent intent = new Intent(context, RankListWebAct.class);
        if(rankUrl!=null&&rankUrl.contains("?")){
            intent.putExtra("rankUrl", rankUrl+"&appUserId="+ UserConfig.getUid());
        }else
            intent.putExtra("rankUrl", rankUrl+"?appUserId="+UserConfig.getUid());
        intent.putExtra("itemIndex", itemIndex);
        return intent;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mTabLayout = (SlidingTabLayout) findById(R.id.tabLayout);
        mViewPager = (ViewPager) findById(R.id.view_pager);
        mIvBack = (ImageView) findById(R.id.iv_back);
        initTitle();
        // The first tab carries the itemIndex extra, defaulting to 0; for example, 2 appends
        // "&itemIndex=2".
        mRankUrls[0] = Api.getRankPromotionH5Url()+"&itemIndex="+ getIntent().getIntExtra("itemIndex",0);
        mRankUrls[1] = Api.getRankProductH5Url();
        // Tabs three to five share one URL builder, with first argument 1, 2 and 3 and second
        // argument 1.
        mRankUrls[2] = Api.getRankListH5Url(1,1);
        mRankUrls[3] = Api.getRankListH5Url(2,1);
        mRankUrls[4] = Api.getRankListH5Url(3,1);
    }

    private void initTitle() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mWebAdapter = new WebAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mWebAdapter);
        mTabLayout.setViewPager(mViewPager);
        // Selecting a tab moves the pager to the matching page.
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
        // Opens on the first tab.
        mTabLayout.setCurrentTab(0);
    }


    /**
     * Supplies one page per entry in mRankUrls (five), titled from mTitles at the same position.
     */
    public class WebAdapter extends FragmentPagerAdapter {

        public WebAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mRankUrls.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for a position, so
            // each tab's web fragment is built once with that tab's URL.
            return WebContentFrag.newInstance(position,mRankUrls[position]);
        }
    }
}
