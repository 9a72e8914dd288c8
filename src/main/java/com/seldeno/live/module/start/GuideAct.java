/*
 * Runs a four-page full-screen guide carousel built from bundled images. When the user taps the
 * jump button shown on the last page, it leaves for either the main screen or the login screen.
 * initViewsAndEvents sets up the pager, the inner LoopViewAdapter that serves one ImageView per
 * drawable, and a page listener that shows or hides the jump button by position within one loop.
 * nav2Page checks the login state; a logged-in user also starts the IM login in the background
 * before the main screen opens. In both branches the guide then finishes, so Back does not return
 * to it.
 */
package com.seldeno.live.module.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.module.message.im.MessageLoginService;
import com.seldeno.baseapplib.module.usercenter.login.LoginAct;
import com.seldeno.baseapplib.module.usercenter.share.ShareBean;
import com.seldeno.commonlib.util.AppInfoUtil;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.commonlib.widget.rollvp.adapter.LoopPagerAdapter;
import com.seldeno.commonlib.widget.rollvp.hintview.ColorPointHintView;
import com.seldeno.live.App;
import com.seldeno.live.MainAct;
import com.seldeno.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideAct extends BaseActivity {
    private RollPagerView mRollViewPager;
    /**
     * Holds the guide pages; the page listener reads its real count to tell which page is last.
     */
    private LoopViewAdapter mLoopAdapter;

    public static Intent newIntent(Context context) {
        return new Intent(context, GuideAct.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.act_guide;
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);
        // Set before the layout is inflated: full-screen hides the status bar, and the two layout
        // flags let the window extend under the system bars so the guide images can fill the
        // display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mRollViewPager = findViewById(R.id.roll_pager);
        final TextView tvJump = findViewById(R.id.tv_jump_next);

        //设置margin
        int navigatorHeight = AppInfoUtil.getNavigationBarHeight(App.getAppContext());
        // When a navigation bar is reported, the jump button's bottom margin becomes the bar
        // height plus 30dp so the bar does not cover it. For example, a 126px bar at 3x density
        // gives 126 + 90 = 216px. With no bar, the layout's own margin stays. The cast requires
        // the button's parent in act_guide to be a FrameLayout.
        if(navigatorHeight > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tvJump.getLayoutParams();
            if(layoutParams != null) {
                layoutParams.bottomMargin =  navigatorHeight + DensityUtil.dip2px(30);
                tvJump.setLayoutParams(layoutParams);
            }
        }

        //设置播放间隔
        mRollViewPager.setPlayDelay(0);
        //设置指示器位置，居中/居左/居右
        mRollViewPager.setHintGravity(Gravity.CENTER_HORIZONTAL);
        //有内置的指示器shape，也可以通过setHintView(View)方法自定义
        mRollViewPager.setHintView(new ColorPointHintView(this, getResources().getColor(R.color.white),getResources().getColor(R.color.white_a50)));
        // The adapter is attached while still empty; addAll fills it afterwards and notifies the
        // pager.
        mLoopAdapter = new LoopViewAdapter(mRollViewPager);
        mRollViewPager.setAdapter(mLoopAdapter);
        List<ShareBean> shareBeans = new ArrayList<>();
        // Four pages; getView loads each bean's drawable id, and getRealCount will return 4.
        shareBeans.add(new ShareBean("1", R.drawable.guide_1, 1));
        shareBeans.add(new ShareBean("2", R.drawable.guide_2, 2));
        shareBeans.add(new ShareBean("3", R.drawable.guide_3, 3));
        shareBeans.add(new ShareBean("4", R.drawable.guide_4, 4));
        mLoopAdapter.addAll(shareBeans);
        mRollViewPager.setOnPageSelectListener(new RollPagerView.OnPageSelectListener() {
            @Override
            public void onPageSelected(int position) {
                LogUtil.e(mLoopAdapter.getRealCount() + " --- " + position);
                // Taking the position modulo the real count maps any looped position into 0..3 for
                // four pages. So 3, 7 or 11 all count as the last page and show the jump button,
                // and every other page hides it.
                if (position % mLoopAdapter.getRealCount() == mLoopAdapter.getRealCount() -1) {
                    tvJump.setVisibility(View.VISIBLE);
                } else {
                    tvJump.setVisibility(View.GONE);
                }
            }
        });

        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nav2Page();
            }
        });
    }

    private void nav2Page() {
        if (UserConfig.isLogin()) {
            // The IM login is fired without waiting; both handlers only log, and the main screen
            // starts at once whatever the outcome.
            MessageLoginService.login(
                    getApplicationContext(), UserConfig.getUid(), UserConfig.getUserSig(),
                    new MessageLoginService.LoginHandler() {
                        @Override
                        public void onSuccess() {
                            LogUtil.e("login im success");
                        }

                        @Override
                        public void onFail(String msg) {
                            LogUtil.e( "login im error ---" + msg);
                        }
                    });
            startActivity(MainAct.newIntent(GuideAct.this));
        } else {
            // Not logged in: the login screen gets this app's package name and MainAct's canonical
            // class name along with the intent.
            startActivity(LoginAct.newIntent(this, getPackageName(), MainAct.class.getCanonicalName()));
        }
        // Runs after either branch, removing the guide from the back stack.
        finish();
    }

    /**
     * Adapter the pager loops over. getRealCount reports the plain list size to the base class,
     * and getView indexes the list directly with the position it is given.
     */
    private class LoopViewAdapter extends LoopPagerAdapter {
        private ArrayList<ShareBean> mBannerLists = new ArrayList<>();

        public LoopViewAdapter(RollPagerView viewPager) {
            super(viewPager);
        }
        /**
         * Copies the given list only when it is non-empty, and does not notify.
         */
        public LoopViewAdapter(RollPagerView viewPager, List<ShareBean> bannerLists) {
            super(viewPager);
            if (!CommonOtherUtils.isEmpty(bannerLists)) {
                mBannerLists.clear();
                mBannerLists.addAll(bannerLists);
            }
        }

        public void add(ShareBean banner){
            mBannerLists.add(banner);
            notifyDataSetChanged();
        }

        /**
         * Replaces the contents and notifies only when the new list is non-empty; an empty list
         * leaves the current pages as they are.
         */
        public void addAll(List<ShareBean> bannerLists) {
            if (!CommonOtherUtils.isEmpty(bannerLists)) {
                mBannerLists.clear();
                mBannerLists.addAll(bannerLists);
                notifyDataSetChanged();
            }
        }

        /**
         * An out-of-range position leaves the list untouched but still triggers a refresh.
         */
        public void minus(int position){
            if (position >= 0 && position < mBannerLists.size()) {
                mBannerLists.remove(position);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(ViewGroup container, int position) {
            // A fresh ImageView is built for each page, stretched with FIT_XY to fill the pager,
            // and its drawable id is handed to ImageLoadUtil.
            ImageView view = new ImageView(container.getContext());
            ShareBean banner = mBannerLists.get(position);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoadUtil.loadImage(GuideAct.this, view, banner.getIconId());
            return view;
        }

        @Override
        public int getRealCount() {
            return mBannerLists.size();
        }
    }
}
