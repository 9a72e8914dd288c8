/*
 * Lets a streamer pick products to publish during a live stream, shown as a title-less screen with
 * a transparent status bar. It has four source tabs (collected, bought, agent, published) over a
 * ViewPager. newIntent packs the stream id and shop id and handleArgs reads them back.
 * initViewsAndEvents then builds the pages, which need those ids, so the ids must already be read
 * by then. Every page gets the stream id, and only the agent page also receives the shop id as a
 * filter. Tab and pager selection are mirrored in both directions.
 */
package com.seldeno.baseapplib.module.content.products;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.module.content.products.fragment.HalfProductListFrag;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.tablayout.CommonTabLayout;
import com.seldeno.commonlib.widget.tablayout.TabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.CustomTabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 描述：直播时选择要发布的商品，按来源分tab
 */
public class HalfProductPublishDialogAct extends BaseActivity {

    private CommonTabLayout mTab;

    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>(4);
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>(4);
    private String mStreamId;
    private String mShopId;

    /**
     * @param streamId 当前直播的id
     * @param shopId 当前直播绑定的商家，我的代理过滤
     */
    public static Intent newIntent(Context context, String streamId,String shopId) {
        Intent intent = new Intent(context, HalfProductPublishDialogAct.class);
        // These extra keys must match the ones read in handleArgs.
        intent.putExtra("streamId", streamId);
        intent.putExtra("shopId", shopId);
        return intent;
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);
        // Android accepts requestWindowFeature only before the content view is installed, so this
        // call has to stay ahead of layout setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        // Either value is null if the intent did not carry it; both are passed on unchanged to the
        // fragments.
        mStreamId = intent.getStringExtra("streamId");
        mShopId = intent.getStringExtra("shopId");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_half_activity_post_product;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        setStatusBar(R.color.transparent);
        mTab = (CommonTabLayout) findViewById(R.id.topTab);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        initVpTab();
    }


    private void initVpTab() {
        mTabEntities.add(new TabEntity("我收藏的", 0, 0));
        mTabEntities.add(new TabEntity("我购买的", 0, 0));
        mTabEntities.add(new TabEntity("我代理的", 0, 0));
        mTabEntities.add(new TabEntity("我发布的", 0, 0));
        mTab.setTabData(mTabEntities);
        // Positions 0 to 3 follow the tab order above, and the first argument is the list type.
        mFragments.add(HalfProductListFrag.newInstance(0, mStreamId));
        mFragments.add(HalfProductListFrag.newInstance(1, mStreamId));
        // Only the agent list gets the shop id, which limits it to the shop bound to the current
        // stream.
        mFragments.add(HalfProductListFrag.newInstance(2, mStreamId,mShopId));
        mFragments.add(HalfProductListFrag.newInstance(3, mStreamId));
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
        // Opens on the collected-products tab.
        mViewPager.setCurrentItem(0);

    }

    @Override
    protected void onDestroy() {
        setResult(RESULT_OK);
        super.onDestroy();
    }

    /**
     * Returns the prebuilt fragments; getPageTitle reads mTabEntities by the same index, so both
     * lists must stay the same size.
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
