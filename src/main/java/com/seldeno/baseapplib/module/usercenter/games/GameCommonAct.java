/*
 * Activity that shows a back-arrow title bar above a two-tab strip and a ViewPager with one
 * InteractionListFrag per tab. The pages are built with index 0 and 1 and the "type" extra stored
 * by handleArgs, so initTab relies on handleArgs having already run. Tab clicks move the pager and
 * page swipes move the tab, through one listener on each widget. The title comes from the "title"
 * extra, or a fixed placeholder when that extra is absent.
 */
package com.seldeno.baseapplib.module.usercenter.games;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.module.usercenter.games.interaction.InteractionListFrag;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.tablayout.CommonTabLayout;
import com.seldeno.commonlib.widget.tablayout.TabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.CustomTabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class GameCommonAct extends BaseActivity {
    private TitleBar mTitleBar;
    private CommonTabLayout mTab;
    private ViewPager mViewPager;
    /**
     * Parallel to mTabEntities: index i in both lists describes the same page, and the adapter
     * reads both by pager position, so they must stay the same length.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>(2);
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>(2);
    /**
     * Defaults to 0 when the launching intent carries no "type" extra; it is passed unchanged to
     * both list pages.
     */
    private int mFromType = 0;
    private String mTitle;

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_game_common;
    }
    /**
     * The extra keys "title" and "type" must match the keys that handleArgs reads back.
     */
    public static Intent newIntent(Context context, int type, @NonNull String title) {
        Intent intent = new Intent(context, GameCommonAct.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mFromType = intent.getIntExtra("type", 0);
        mTitle = intent.getStringExtra("title");
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // initTitle and initTab dereference these views, so the lookups must come first.
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTab = (CommonTabLayout) findViewById(R.id.topTab);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        initTitle(mTitleBar);
        initTab();
    }

    private void initTitle(TitleBar title) {
        title.setBackgroundColor(ContextCompat.getColor(this, R.color.util_common_title_bg));
        title.setLeftImageResource(R.drawable.base_lib_ic_back);
        // The back arrow only closes this activity; no result is set.
        title.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setTitle(getTitleString());
    }

    protected String getTitleString() {
        // Falls back to a fixed label when the intent had no "title" extra, since getStringExtra
        // returns null then.
        return mTitle != null ? mTitle : "标题";
    }

    private void initTab() {
        // Tab order must match fragment order below: the first label belongs to page index 0, the
        // second to index 1.
        mTabEntities.add(new TabEntity("我发布的", 0, 0));
        mTabEntities.add(new TabEntity("指派我的", 0, 0));
        // Both pages share the type from the intent, as in InteractionTabInTitleAct.
        mFragments.add(InteractionListFrag.newInstance(0, mFromType));
        mFragments.add(InteractionListFrag.newInstance(1, mFromType));
        mTab.setTabData(mTabEntities);

        // The adapter's count comes from mFragments.size(), so both fragments are added before it
        // is set.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        mTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing false jumps straight to the page without the sliding animation.
                mViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }

            @Override
            public boolean onTabClick(int position) {
                // Only logs the position; the false return is handed back to CommonTabLayout.
                LogUtil.d(position + "onSettingItemClick position");
                return false;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the user swipes between pages.
                mTab.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the first tab.
        mTab.setCurrentTab(0);
    }

    /**
     * Serves the prebuilt fragments from mFragments and takes page titles from the matching
     * mTabEntities entry.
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
