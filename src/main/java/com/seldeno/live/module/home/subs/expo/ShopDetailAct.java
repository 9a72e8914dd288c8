/*
 * Shows one shop: a header with its avatar, name, a line of text and a follow button, followed by
 * a pager of product lists. The launching intent carries a shop type and a serialized ShopInfo;
 * getTitleText and initViews read the fields that handleArgs sets from it. When the type is 0, the
 * header shows an address and the pager has three swipeable tabs. Any other type shows a follow
 * count and a single page with the tab strip hidden. The follow button calls
 * UserHelper.toggleFollow and, on success, updates both the ShopInfo and the button's selected
 * state.
 */
package com.seldeno.live.module.home.subs.expo;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.ShopInfo;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.LimitScrollViewPager;
import com.seldeno.commonlib.widget.tablayout.CommonTabLayout;
import com.seldeno.commonlib.widget.tablayout.TabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.CustomTabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;
import com.seldeno.live.R;
import com.seldeno.live.module.home.subs.auditorium.StreamProduct2ColumnListFrag;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailAct extends BaseTitleActivity {
    private CommonTabLayout mTabTop;
    private LimitScrollViewPager mViewPager;
    private ImageView ivCover;
    private TextView tvTitle, tvContent, tvFollowUser;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Holds up to three entries, index-aligned with mFragments.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>(3);
    private ArrayList<Fragment> mFragments = new ArrayList<>(3);

    /**
     * 0 selects the address header and the three-tab layout; any other value selects the
     * follow-count header and one page.
     */
    private int mShopType = 0;
    private ShopInfo mShopInfo;

    /**
     * The ShopInfo is read back with getSerializableExtra under the same key.
     */
    public static Intent newIntent(Context context, int shopType, ShopInfo shopInfo) {
        Intent intent = new Intent(context, ShopDetailAct.class);
        intent.putExtra("shop_type", shopType);
        intent.putExtra("shop_info", shopInfo);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mShopType = intent.getIntExtra("shop_type", 0);
        // This is null when the extra is absent, and initViews checks for that.
        mShopInfo = (ShopInfo) intent.getSerializableExtra("shop_info");
    }

    @Override
    protected String getTitleText() {
        // Falls back to a fixed title when no ShopInfo arrived.
        return mShopInfo != null ? mShopInfo.getName() : "店铺详情";
    }

    @Override
    protected int getContentResId() {
        return R.layout.act_shop_with_tab;
    }

    @Override
    protected void initViews() {
        // Without a ShopInfo nothing can be shown, so the screen shows a message and closes, and
        // initShopInfo and initVpTab never run.
        if (mShopInfo == null) {
            showMsg("店铺信息不完整");
            finish();
        } else {
            mTabTop = (CommonTabLayout) findViewById(R.id.tab_top);
            mViewPager = (LimitScrollViewPager) findViewById(R.id.view_pager);
            ivCover = (ImageView) findById(R.id.iv_cover);
            tvTitle = (TextView) findById(R.id.tv_title);
            tvContent = (TextView) findById(R.id.tv_content);
            tvFollowUser = (TextView) findById(R.id.tv_follow_user);
            initShopInfo();
            initVpTab();
        }
    }

    private void initShopInfo() {
        ImageLoadUtil.loadImage(this, ivCover, mShopInfo.getAvatar());
        tvTitle.setText(mShopInfo.getName());
        if (mShopType == 0) {
            // The four location parts are joined with no separator between them, right after the
            // label.
            tvContent.setText(String.format("地址： %s%s%s%s", mShopInfo.getProvince(), mShopInfo.getCity()
                    , mShopInfo.getArea(), mShopInfo.getAddress()));
        } else {
            tvContent.setText(String.format("关注数： %s", mShopInfo.getFollowCount()));
        }
        // Once a ShopInfo is loaded, the button is always shown, and its selected state reflects
        // the current follow flag.
        tvFollowUser.setVisibility(View.VISIBLE);
        tvFollowUser.setSelected(mShopInfo.hasFollow());
        tvFollowUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followUser(0, mShopInfo);
            }
        });
    }

    private void followUser(int position, final ShopInfo user) {
        if (user != null) {
            // The request asks for the opposite of this value, so a shop that is already followed
            // gets an unfollow request.
            boolean originIsFollow = user.hasFollow();
            UserHelper.toggleFollow(!originIsFollow, user.getUuid(), "", new UserHelper.OnFollowListener() {
                @Override
                public void result(boolean followSuccess, boolean unfollowSuccess, String msg) {
                    // Only a reported success changes anything. When neither flag is set, both the
                    // ShopInfo and the button keep their old state and msg is not shown.
                    if (followSuccess) {
                        // user is the same object as mShopInfo, so the next click toggles from
                        // this new state.
                        user.setIsFollow(1);
                        tvFollowUser.setSelected(true);
                    } else if (unfollowSuccess) {
                        user.setIsFollow(0);
                        tvFollowUser.setSelected(false);
                    }
                }
            });
        }
    }

    private void initVpTab() {
        mFragments.clear();
        if (mShopType == 0) {
            // The first two pages share a fragment class and differ only in their first argument:
            // 0 here and the shop's main product id on the next line.
            mFragments.add(ShopDetail2ColumnListFrag.newInstance(0, mShopType, mShopInfo));
            mFragments.add(ShopDetail2ColumnListFrag.newInstance(mShopInfo.getMainProductId(), mShopType, mShopInfo));
            // The third page is a product list from another module with fixed arguments; it does
            // not depend on this shop.
            mFragments.add(StreamProduct2ColumnListFrag.newInstance(0, "", "20", false, false));
            mTabEntities.add(new TabEntity("主营产品", 0, 0));
            mTabEntities.add(new TabEntity("代理产品", 0, 0));
            mTabEntities.add(new TabEntity("公心产品", 0, 0));
            mTabTop.setVisibility(View.VISIBLE);
            // Swiping is turned on only in this branch; the single-page branch leaves the pager's
            // scroll setting as it is.
            mViewPager.setScrollAble(true);
        } else {
            mFragments.add(ShopDetail2ColumnListFrag.newInstance(mShopType, mShopInfo));
            mTabEntities.add(new TabEntity("主营产品", 0, 0));
            // With only one page the tab strip is hidden, but it still gets its data below, so the
            // shared setup code works for both branches.
            mTabTop.setVisibility(View.GONE);
        }
        mTabTop.setTabData(mTabEntities);
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mTabEntities);
        mViewPager.setAdapter(mPagerAdapter);
        // getCount reads the adapter's copy of the list, so the pager stays empty until this call.
        mPagerAdapter.setNewData(mFragments);
        mTabTop.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // false jumps straight to the page with no animation.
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
                // Moves the tab highlight when the page changes by a swipe.
                mTabTop.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * Pages come from the copied fragment list and titles from the shared tab list, with the same
     * index in both.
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
            // An out-of-range index gives an empty title.
            return position >= 0 && position < mTitleList.size() ? mTitleList.get(position).getTabTitle() : "";
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
    }
}
