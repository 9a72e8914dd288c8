/*
 * Runs the main screen and handles events that concern the whole app. initViewsAndEvents gives a
 * LimitScrollViewPager a one-page adapter, and getViewPager hands that pager to the page it hosts.
 * Permission results for the location request code become a single granted flag, which is posted
 * back over the event bus. The three @Subscribe handlers run on the main thread. One restarts
 * login or closes the screen, one opens the disabled-account dialog once, and one starts the
 * upload service.
 */
package com.seldeno.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.events.FeedStatusEvent;
import com.seldeno.baseapplib.common.events.LogoutEvent;
import com.seldeno.baseapplib.common.events.UserDisableEvent;
import com.seldeno.baseapplib.module.message.im.ui.customview.DialogActivity;
import com.seldeno.baseapplib.module.usercenter.login.dada.DadaGenderChooseAct;
import com.seldeno.baseapplib.service.FeedPostService;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.widget.LimitScrollViewPager;
import com.seldeno.live.bean.event.LocationPermissionEvent;
import com.seldeno.live.module.home.main.HomeBottomTabFrag;
import com.seldeno.live.module.home.main.content.HomeNearbyFrag;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 趣哒哒的主界面：可禁止滑动的 ViewPager 里放底部标签页 HomeBottomTabFrag。
 * 标签页按当前标签打开或锁住翻页(getViewPager().setScrollAble)；页面向本 Activity 申请的
 * 定位权限(HomeNearbyFrag 的 99)在这里收到结果，以 LocationPermissionEvent 发回给页面；
 * 要发布的动态(FeedStatusEvent)在这里交给 FeedPostService 上传。
 */
public class MainVpAct extends BaseActivity {

    /**
     * Assigned once in initViewsAndEvents and null before that, so getViewPager is only useful
     * after the views are set up.
     */
    private LimitScrollViewPager mViewPager;

    /**
     * A plain explicit intent with no extras, so it carries no EXIT_APP flag for onNewIntent to
     * act on.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, MainVpAct.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.act_main_vp;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // The cast requires vp_main in act_main_vp to be a LimitScrollViewPager; any other view
        // type throws ClassCastException.
        mViewPager = (LimitScrollViewPager) findViewById(R.id.vp_main);
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // Position 0 is the only valid page, because getCount returns 1.
        mViewPager.setCurrentItem(0);
    }

    /**
     * Lets the hosted page lock or unlock swiping; it returns null if called before
     * initViewsAndEvents.
     */
    public LimitScrollViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // DialogActivity 选择退出时带 EXIT_APP 回到这里，关闭主界面
        if (intent != null && intent.getBooleanExtra("EXIT_APP", false)) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == HomeNearbyFrag.LOCATION_PERMISSION_REQUEST) {
            // An empty array, which Android delivers when the request is cancelled, counts as
            // denied. Otherwise every entry must be PERMISSION_GRANTED, so {GRANTED, DENIED} gives
            // false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            // Results for other request codes post nothing; only the location code produces an
            // event.
            EventHelper.post(new LocationPermissionEvent(granted));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent logoutEvent) {
        // Only UserLogout and UserReLogin start the gender-choice login flow; any other type goes
        // straight to finish.
        switch (logoutEvent.getType()) {
            case "UserLogout":
            case "UserReLogin":
                // 趣哒哒的登录从选择性别开始，登录后回到本界面
                Intent intent = DadaGenderChooseAct.newIntent(this, getPackageName(), MainVpAct.class.getCanonicalName());
                // NEW_TASK together with CLEAR_TASK empties the existing task, so Back cannot
                // return to screens from the old session.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
        // Runs for every logout type, so this screen closes whether or not login was started.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDisable(UserDisableEvent userDisableEvent) {
        // 已经弹出过提示就不再弹
        if (!UserConfig.isDisableDialogShow()) {
            // The flag is set before the dialog starts, so another event that arrives meanwhile
            // opens no second dialog; nothing here clears the flag again.
            UserConfig.setDisableDialogShow(true);
            startActivity(DialogActivity.newIntent(this, userDisableEvent.getType(), getPackageName(), MainVpAct.class.getCanonicalName()));
        }
    }

    /**
     * 发布页（PostFeedAct）提交的和个人主页重新发送的动态（status 0，带参数）交给 FeedPostService 上传
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedStatus(FeedStatusEvent event) {
        // Other statuses, and status 0 without parameters, are ignored.
        if (event.getStatus() == 0 && event.getFeedParam() != null) {
            FeedPostService.startService(this, event.getFeedParam());
        }
    }

    /**
     * 只有一页：底部标签页
     */
    private static class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns a new fragment each time; FragmentPagerAdapter only calls getItem when it
            // holds no fragment for that position yet.
            return HomeBottomTabFrag.newInstance();
        }

        @Override
        public int getCount() {
            // Raising this count would require getItem to switch on position.
            return 1;
        }
    }
}
