/*
 * Hosts the bottom tab bar of the main screen and swaps two child fragments inside one content
 * frame: the home content at tab 0 and the current user's center at tab 2, while tab 1 starts
 * camera recording instead of showing a page. Every selection goes through setFragments, which
 * hides both children, adds or shows the chosen one lazily, and commits everything in one
 * transaction; it also toggles the host activity's pager scrolling and the bar colour. Clicks on
 * tabs 1 and 2 go through the login interceptor, and tab 1 first requests camera and microphone
 * permissions, resuming in onRequestPermissionsResult. Visibility callbacks from the parent are
 * forwarded to the children.
 */
package com.seldeno.live.module.home.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.events.RefreshListEvent;
import com.seldeno.baseapplib.common.events.UpdateUserInfoEvent;
import com.seldeno.baseapplib.common.events.UserCenterTopEvent;
import com.seldeno.baseapplib.module.common.recorder.CameraRecordAct;
import com.seldeno.baseapplib.module.usercenter.profile.dada.me.DadaUserCenterFrag;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.tablayout.CommonTabLayout;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;
import com.seldeno.live.MainVpAct;
import com.seldeno.live.R;
import com.seldeno.live.constant.AppCons;
import com.seldeno.live.module.common.LoginInterceptor;
import com.seldeno.live.module.home.main.content.HomeContentFrag;

import java.util.ArrayList;
import java.util.List;

public class HomeBottomTabFrag extends BaseFragment {
    private CommonTabLayout mTabLayout;

    /**
     * Each child is created on first selection and then kept; null means that tab has never been
     * shown, and every caller checks for it.
     */
    private HomeContentFrag homeFragment;
    private DadaUserCenterFrag userFragment;

    /**
     * Last position passed to setFragments; onVisible uses it so the home child is woken only when
     * tab 0 is the one on screen.
     */
    private int mSelectPosition = 0;

    private static final int REQUEST_FOR_PERMISSION = 99;

    public static HomeBottomTabFrag newInstance() {
        Bundle args = new Bundle();
        HomeBottomTabFrag fragment = new HomeBottomTabFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_tab_bottom_main;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        FrameLayout contentLayout = (FrameLayout) findById(R.id.fl_main_content);
        mTabLayout = (CommonTabLayout) findById(R.id.bottomTab);

        mTabLayout.setTabData(AppCons.getMainTabs());
        mTabLayout.setIconCenterPos(1);

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setFragments(position);
            }

            // Re-tapping tab 0 asks for a list refresh of whichever home sub-page is selected:
            // index 0 of the home child maps to the feed list, and any other index maps to the
            // nearby list. Re-tapping tab 2 posts a user-center event instead.
            @Override
            public void onTabReselect(int position) {
                /**直播，一级界面，双击刷新*/
                if (position == 0) {
                    if (homeFragment != null) {
                        if (homeFragment.getCurrentSelect() == 0) {
                            EventHelper.post(new RefreshListEvent("FeedRecommend"));
                        } else {
                            EventHelper.post(new RefreshListEvent("NearbyRecommend"));
                        }
                    }
                } else if (position == 2) {
                    EventHelper.post(new UserCenterTopEvent());
                }
            }

            // Result is true for tab 1 whatever the login state, equals the interceptor's answer
            // for tab 2, and is false for tab 0. The recording flow starts only when the
            // interceptor returns false.
            @Override
            public boolean onTabClick(int position) {
                boolean result = false;
                if (position == 1) {
                    //发布需要登录，发布按钮不切换页面
                    result = true;
                    if (!LoginInterceptor.intercept(mActivity)) {
                        checkPermission();
                    }
                } else if (position == 2) {
                    //user需要登录
                    result = LoginInterceptor.intercept(mActivity);
                }
                return result;
            }
        });
        // Shows the home child straight away rather than waiting for a selection callback.
        setFragments(0);
        if (mTabLayout != null) {
            // The bar's own selection is set through post, so it runs in a later main-thread pass
            // after this method has returned.
            mTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    mTabLayout.setCurrentTab(0);
                }
            });
        }
    }

    /**
     * Collects only the permissions that are not yet granted (for example just RECORD_AUDIO when
     * the camera is already allowed) and requests them in one call. Because of the early return,
     * recording starts only on a later pass where the list comes out empty.
     */
    private void checkPermission() {
        List<String> permissions = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        if (permissions.size() > 0) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_FOR_PERMISSION);
            return;
        }

        // Home content is told it is hidden before the recorder opens on top of it.
        if (homeFragment != null) {
            homeFragment.onInVisible();
        }
        startActivity(CameraRecordAct.newIntent(mActivity));

    }

    /**
     * Fallback for getSelectTab while the tab layout is null; only selectHomeTab writes it.
     */
    private int currentTab=-1;
    /**
     * Must run after initViewAndEvents, since it uses the tab layout and casts the host activity
     * to MainVpAct. Any position other than 0 or 2 leaves both children hidden. The commit allows
     * state loss, so a call after the host has saved its state does not throw, but the change can
     * be lost on restore.
     */
    public void setFragments(int position) {
        mSelectPosition = position;
        MainVpAct mainAct = ((MainVpAct) mActivity);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideAllFragments(ft);
        if (position == 0) {
            if (homeFragment == null) {
                homeFragment = HomeContentFrag.newInstance();
                ft.add(R.id.fl_main_content, homeFragment);
            } else {
                ft.show(homeFragment);
            }
            homeFragment.onVisible();
            // Tab 0 lets the outer pager swipe; the tab 2 branch turns swiping off.
            mainAct.getViewPager().setScrollAble(true);
            mTabLayout.setBackgroundColor(getResources().getColor(R.color.util_lib_translucent));

        } else if (position == 2) {
            if (userFragment == null) {
                userFragment = DadaUserCenterFrag.newInstance(UserConfig.getUid());
                ft.add(R.id.fl_main_content, userFragment);
            } else {
                ft.show(userFragment);
            }
            if (homeFragment != null) {
                homeFragment.onInVisible();
            }
            EventHelper.post(new UpdateUserInfoEvent());
            mainAct.getViewPager().setScrollAble(false);
            mTabLayout.setBackgroundColor(getResources().getColor(R.color.util_lib_black_010101));
        }
        ft.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction ft) {
        if (homeFragment != null) {
            ft.hide(homeFragment);
        }
        if (userFragment != null) {
            ft.hide(userFragment);
        }
    }

    public int getSelectTab() {
        return mTabLayout != null ? mTabLayout.getCurrentTab() : currentTab;
    }

    /**
     * Moves both the bar and the content back to the home tab; without a tab layout it only
     * records 0 for getSelectTab.
     */
    public void selectHomeTab(){
        if (mTabLayout!=null) {
            mTabLayout.setCurrentTab(0);
            setFragments(0);
        }
        currentTab=0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_FOR_PERMISSION:
                // Only the first result is checked. On a grant, checkPermission runs again and
                // re-checks both permissions, so if the camera was granted but the microphone
                // denied, it asks again instead of recording.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermission();
                } else {
                    showMsg("权限被拒绝，请手动打开权限后重试");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        LogUtil.d();
        // The home child is resumed only when it is the selected tab, while onInVisible below
        // pauses both children regardless.
        if (homeFragment != null && mSelectPosition == 0) {
            homeFragment.onVisible();
        }
    }

    @Override
    public void onInVisible() {
        super.onInVisible();
        LogUtil.d();
        if (homeFragment != null) {
            homeFragment.onInVisible();
        }
        if (userFragment != null) {
            userFragment.onInVisible();
        }
    }
}
