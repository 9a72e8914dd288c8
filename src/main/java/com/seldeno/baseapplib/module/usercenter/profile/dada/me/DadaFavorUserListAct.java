package com.seldeno.baseapplib.module.usercenter.profile.dada.me;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.commonlib.widget.LimitScrollViewPager;
import com.seldeno.commonlib.widget.tablayout.SegmentTabLayout;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class DadaFavorUserListAct extends BaseActivity {

//喜欢我的
    private static final String LIKE_ME = "喜欢我的";
    //我喜欢的
    private static final String MY_LIKE = "我喜欢的";

    private SegmentTabLayout mTabLayout;
    private LimitScrollViewPager mViewPager;
    /**
     * The array order fixes the page indices, with index 0 for my likes and index 1 for likes me.
     * The fragment list, the tab data, the pager titles and the start-position check all rely on
     * this order.
     */
    private String[] mTitles = {MY_LIKE, LIKE_ME};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * This default is kept when the intent carries no "title" extra or an empty one, so the screen
     * opens on the my-likes tab.
     */
    private String mTitle = MY_LIKE;

    /**
     * 谁喜欢我
     */
    public static Intent newIntentLikeMe(Context context) {
        return newIntent(context, LIKE_ME);
    }

    /**
     * 我喜欢谁
     */
    public static Intent newIntentMyLike(Context context) {
        return newIntent(context, MY_LIKE);
    }


    /**
     * Any string is accepted as the title. Only an exact match of MY_LIKE opens page 0; any other
     * non-empty value, for example "abc", opens page 1.
     */
    public static Intent newIntent(Context context, String from) {
        Intent intent = new Intent(context, DadaFavorUserListAct.class);
        intent.putExtra("title",from);
        return intent;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_tab_in_title_game;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        String title = intent.getStringExtra("title");
        // A null or empty extra leaves the MY_LIKE default in place.
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        }
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mTabLayout = (SegmentTabLayout) findById(R.id.tabLayout);
        mViewPager = (LimitScrollViewPager) findById(R.id.viewPager);

        // With swiping turned off, pages change through the tab listener set up in initVp.
        mViewPager.setScrollAble(false);

        ImageView ivBack = (ImageView) findById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DadaFavorUserListAct.this.finish();
            }
        });

        initVp();

    }

    private void initVp() {

        // Each fragment receives its own tab text and uses it to pick which list it loads. Adding
        // them in mTitles order keeps the pager position equal to the tab index.
        mFragments.add(DadaFavorUserListFrag.newInstance(mTitles[0]));//根据不同的title 显示不同的UI
        mFragments.add(DadaFavorUserListFrag.newInstance(mTitles[1]));

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        mTabLayout.setTabData(mTitles);
        // Selecting a tab moves the pager. The page-change listener below does the reverse, so the
        // two widgets always show the same index.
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

        int position;
        //区分是喜欢我的还是我喜欢的
        if (TextUtils.equals(MY_LIKE,mTitle)) {
            position = 0;
        } else {
            position = 1;
        }
        mViewPager.setCurrentItem(position);
    }

    /**
     * Reads the activity's mFragments and mTitles directly, so both must be filled before
     * setAdapter is called. With the two fragments added above, getCount returns 2.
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
