/*
 * Builds the home page: a title bar with configurable left and right buttons sits above a sliding
 * tab strip and a ViewPager of category pages. During setup it reads cached button actions and
 * categories, checks for a live stream that was left unfinished and for statistics waiting to be
 * uploaded, and may show a one-time guide. The stream type from the arguments can turn the left
 * button into a back button that finishes the activity. EventBus handlers jump back to the first
 * page on a home refresh and record new messages, a flag that is then passed to the menu dialogs.
 * Sharing the app may detour through phone binding and resumes in onActivityResult.
 */
package com.seldeno.live.module.home.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.ButtonAction;
import com.seldeno.baseapplib.beans.CategoryList;
import com.seldeno.baseapplib.beans.StatisticsListInfo;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.config.UmengConfig;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.events.NewMessageEvent;
import com.seldeno.baseapplib.common.events.RefreshListEvent;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.module.message.im.MessageCenterAct;
import com.seldeno.baseapplib.module.usercenter.profile.BindMobileAct;
import com.seldeno.baseapplib.module.usercenter.profile.UserCenterActivity;
import com.seldeno.baseapplib.module.usercenter.share.ShareBean;
import com.seldeno.baseapplib.module.usercenter.share.ShareDialog;
import com.seldeno.baseapplib.module.usercenter.share.ShareUtils;
import com.seldeno.baseapplib.module.usercenter.tools.CommonScanAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.widget.GuidePopup;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.popwindow.BasePopupWindow;
import com.seldeno.commonlib.widget.tablayout.SlidingTabLayout;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;
import com.seldeno.live.R;
import com.seldeno.live.module.common.HomeMoreDialogHelper;
import com.seldeno.live.module.common.IntentJumpHelper;
import com.seldeno.live.module.home.adapter.DiscoverTabAdapter;
import com.seldeno.live.module.other.SearchAct;
import com.seldeno.live.module.other.SearchActBak;
import com.seldeno.zhiboapplib.api.ZhiBoApi;
import com.seldeno.zhiboapplib.common.config.StreamAppConfig;
import com.seldeno.zhiboapplib.common.helpers.PlayerJumpHelper;
import com.seldeno.zhiboapplib.module.stream.CloudStreamAct;
import com.seldeno.zpqrcodelib.utils.ScanQrConstant;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HomeFrag extends BaseFragment implements View.OnClickListener {
    private SlidingTabLayout mTopTab;
    private ViewPager mViewPager;
    private DiscoverTabAdapter mTabAdapter;

    private View mLlTitle;
    private ImageButton mSearchBtn;
    private ImageButton mMoreBtn;
    private TextView mMoreTip;

    /**
     * Read from the "type" argument, defaulting to 1; only the value 2 changes behaviour, turning
     * the left button into a back button and hiding the right group.
     */
    private int mStreamTyp = 1;
    /**
     * Set by a new-message event and passed to every menu dialog; only opening the message center
     * from the default menu clears it.
     */
    private boolean mShouldShowMsg = false;
    /**
     * Button configuration read once from the cache in initViewAndEvents; when it is null, the
     * built-in search screen or the default menu is used instead.
     */
    private ButtonAction mLeftTopAction;
    private ButtonAction mRightTopAction;

    public static HomeFrag newInstance(int streamTyp) {
        Bundle args = new Bundle();
        args.putInt("type", streamTyp);
        HomeFrag fragment = new HomeFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        mStreamTyp = args.getInt("type", 1);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_home;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mLeftTopAction = CacheData.getTopLeftButton();
        mRightTopAction = CacheData.getTopRightButton();
        View rl_left_top = findById(R.id.fl_btn_search);
        mLlTitle = findById(R.id.ll_title);
        mSearchBtn = (ImageButton) findById(R.id.iv_btn_search);
        mMoreBtn = (ImageButton) findById(R.id.iv_btn_more);
        mMoreTip = (TextView) findById(R.id.rtv_more_tip);
        View rl_right_top = findById(R.id.rl_right_top);
        mTopTab = (SlidingTabLayout) findById(R.id.topTab);
        mViewPager = (ViewPager) findById(R.id.viewPager);

        if (2 == mStreamTyp) {
            mSearchBtn.setImageResource(R.drawable.base_lib_ic_back);
            mSearchBtn.setOnClickListener(this);
            rl_right_top.setVisibility(View.GONE);
        } else {
            // The left and right groups are made visible only when a configured action exists, but
            // their click listeners are attached either way.
            if (mLeftTopAction != null) {
                rl_left_top.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadImageFitCenter(mActivity, mSearchBtn, mLeftTopAction.getIconUrl());
            }
            rl_left_top.setOnClickListener(this);
            mSearchBtn.setOnClickListener(this);

            if (mRightTopAction != null) {
                rl_right_top.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadImageFitCenter(mActivity, mMoreBtn, mRightTopAction.getIconUrl());
            }
            rl_right_top.setOnClickListener(this);
            mMoreBtn.setOnClickListener(this);
        }
        check2initVp();

        checkStreamInfo();
        checkStatistics();

        // The guide appears 500 ms after setup, only in the IS_LVSHANG build, and only while the
        // stored flag is unset. The flag is written right after the popup is shown, so later
        // setups skip the guide even if it was dismissed at once.
        if (!AppConfig.hasShowHomePageGuide() && BaseAppCons.IS_LVSHANG) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuidePopup popup = new GuidePopup(mActivity, R.drawable.guide_post_video_product);
                    popup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                    popup.showPopupWindow();
                    AppConfig.setHasShowHomePage();
                }
            }, 500);

        }

        if (BaseAppCons.IS_LVSHANG) {
            mLlTitle.setVisibility(View.GONE);
        } else {
            mLlTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    private void check2initVp() {
        initVp(CacheData.getHomeHeadCategory());
    }

    /**
     * Game builds ignore the given list, build the game categories and open page 1. Other builds
     * use the cached home categories and hide the tab indicator by setting its height to 0. The
     * tab listener's callbacks do nothing, and onTabClick returns false.
     */
    private void initVp(List<CategoryList.CategoryInfo> categoryInfoList) {
        if (BaseAppCons.IS_GAME) {
            mTabAdapter = new DiscoverTabAdapter(getChildFragmentManager(), mStreamTyp, new CategoryList().createGameCategory());
        } else {
            mTabAdapter = new DiscoverTabAdapter(getChildFragmentManager(), mStreamTyp, categoryInfoList);
            mTopTab.setIndicatorHeight(0);
        }
        mViewPager.setAdapter(mTabAdapter);
        mTopTab.setViewPager(mViewPager);
        mTopTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {
            }

            @Override
            public boolean onTabClick(int position) {
                return false;
            }
        });
        if (BaseAppCons.IS_GAME) {
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * A stored stream means a previous broadcast did not end normally. VR streams are closed
     * without asking. Otherwise a non-cancellable dialog offers to resume, reopening the stream
     * activity with the saved publish address, uuid and share link, or to close the stream.
     */
    private void checkStreamInfo() {
        final StreamInfo streamInfo = StreamAppConfig.getStream();
        if (streamInfo != null) {


            if (streamInfo.isVR()) {
                resetStreamInfo(streamInfo);
            } else {
                new AlertDialog.Builder(mActivity).setCancelable(false)
                        .setMessage("检测到直播异常结束, 是否继续直播?").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(CloudStreamAct.newIntent(mActivity, true, streamInfo.getPublishUri(),
                                streamInfo.getUuid(), true, PlayerJumpHelper.getShareUrl(streamInfo)).putExtra("isVR",streamInfo.isVR()));
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetStreamInfo(streamInfo);
                    }
                }).show();
            }
        }
    }

    /**
     * Sends the close request and clears the stored stream at once, without waiting for the reply.
     * A failed request is therefore only logged, and the check above finds nothing on the next
     * setup.
     */
    private void resetStreamInfo(StreamInfo streamInfo) {
        ZhiBoApi.closeStream("close_stream", "1", streamInfo.getUuid(), new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.e("异常直播, 未继续直播, 请求关闭成功");
            }

            @Override
            public void onError(int e, String errorMsg) {
                LogUtil.e(e + "异常直播, 请求关闭失败");
            }
        });
        StreamAppConfig.clearStream();
    }

    /**
     * Uploads the locally kept statistics only when the list is non-empty. The local copy is
     * cleared only on success, so after an error the same entries remain for the next upload
     * attempt.
     */
    private void checkStatistics() {
        StatisticsListInfo statisticsInfo = UmengConfig.getStatisticsListInfo();
        if (statisticsInfo != null && !CommonOtherUtils.isEmpty(statisticsInfo.getList())) {
            Api.uploadLog("log", new BaseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    UmengConfig.clearStatisticsInfoList();
                }

                @Override
                public void onError(int e, String errorMsg) {

                }
            }, statisticsInfo);
        }
    }

    /**
     * Only "HomeRefresh" is handled: the pager returns to page 0 and a "HotPageRefresh" event is
     * posted. Other types fall through, including the feed and nearby refresh types posted by the
     * bottom tab bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshListEvent event) {
        switch (event.getType()) {
            case "HomeRefresh":
                //切换首页第一个界面
                if (mViewPager.getCurrentItem() != 0) {
                    mViewPager.setCurrentItem(0);
                }
                EventHelper.post(new RefreshListEvent("HotPageRefresh"));
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread because it touches the tip view; the null check covers an event that
     * arrives before the view is bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newMessage(NewMessageEvent event) {
        if (mMoreTip != null) {
            mMoreTip.setVisibility(View.VISIBLE);
        }
        mShouldShowMsg = true;
    }

    /**
     * The left button is checked in order: back mode finishes the activity, then a configured
     * action is used, then a search screen chosen by build flag (SearchAct for IS_LVSHANG or
     * IS_ZHONGPIN, SearchActBak otherwise). A configured action opens a menu when it has
     * sub-buttons and otherwise jumps straight to its target.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_btn_search || v.getId() == R.id.iv_btn_search) {
            if (2 == mStreamTyp) {
                mActivity.finish();
            } else if (mLeftTopAction != null) {
                if (!CommonOtherUtils.isEmpty(mLeftTopAction.getButtons())) {
                    HomeMoreDialogHelper.showMultiMenuDialog(mActivity, mSearchBtn, mShouldShowMsg, mLeftTopAction.getButtons());
                } else {
                    IntentJumpHelper.start(mActivity, mLeftTopAction.getType(), "", "",
                            mLeftTopAction.getName(), mLeftTopAction.getViewUrl(), mLeftTopAction.getParameter());
                }
            } else {
                if (BaseAppCons.IS_LVSHANG || BaseAppCons.IS_ZHONGPIN) {
                    startActivity(SearchAct.newIntent(mActivity));
                } else {
                    startActivity(SearchActBak.newIntent(mActivity));
                }
            }

        } else if (v.getId() == R.id.rl_right_top || v.getId() == R.id.iv_btn_more) {
            // Tapping the right button hides the new-message tip, but mShouldShowMsg stays set, so
            // the menu still receives it.
            if (mMoreTip != null) {
                mMoreTip.setVisibility(View.GONE);
            }
            if (mRightTopAction != null) {
                if (!CommonOtherUtils.isEmpty(mRightTopAction.getButtons())) {
                    HomeMoreDialogHelper.showMultiMenuDialog(mActivity, mSearchBtn, mShouldShowMsg, mRightTopAction.getButtons());
                } else {
                    IntentJumpHelper.start(mActivity, mRightTopAction.getType(), "", "",
                            mRightTopAction.getName(), mRightTopAction.getViewUrl(), mRightTopAction.getParameter());
                }
            } else {
                // Without a configured right action, the default menu offers scanning, the user
                // space, messages and sharing the app.
                HomeMoreDialogHelper.showChoiceMenuDialog(mActivity, mMoreBtn, mShouldShowMsg, new HomeMoreDialogHelper.OnMenuActionListener() {
                    @Override
                    public void onScanQrCodePage() {
                        startActivity(CommonScanAct.newIntent(mActivity, ScanQrConstant.REQUEST_SCAN_MODE_ALL_MODE));

                    }

                    @Override
                    public void onUserSpacePage() {
                        startActivity(UserCenterActivity.newIntent(mActivity));
                    }

                    @Override
                    public void onMessagePage() {
                        mShouldShowMsg = false;
                        startActivity(MessageCenterAct.newIntent(mActivity));
                    }

                    @Override
                    public void onShareApp() {

                        // The bind-phone prompt appears only when the user has no mobile number
                        // and the share guide setting equals "share1.8.0". In that dialog the left
                        // button shares anyway, and the right one opens phone binding, whose
                        // result comes back through onActivityResult.
                        if (TextUtils.isEmpty(UserConfig.getUserInfo().getMobile()) && TextUtils.equals(ShareConfigHelper.showShareGuide(), "share1.8.0")) {
                            final String title = "绑定手机号";
                            final String mSure = "继续分享";
                            ConfirmDialogHelper.showConfirmDelDialog(mActivity, title,
                                    mSure, "分享App给好友，可免费获赠100MB手机流量！请绑定手机号~", new ConfirmDialogHelper.OnConfirmDialogListener() {
                                        @Override
                                        public void onLeft() {
                                            share();
                                        }

                                        @Override
                                        public void onRight() {
                                            startActivityForResult(new Intent(mActivity,BindMobileAct.class), REQUEST_BIND_MOBILE);
                                        }
                                    });
                        } else {
                            share();
                        }

                    }
                });
            }
        }
    }

    /**
     * Request code used both for the bind-phone launch and for the check in onActivityResult.
     */
    private static final int REQUEST_BIND_MOBILE = 11;
    private void share() {
        // One uuid is generated per share dialog and used both in the shared link and in the
        // success report, so the report carries the same id as the link that was sent.
        final String uuid = StringUtil.genUUID();
        ShareDialog.showShareDialog(mActivity, mMoreBtn, null, new ShareDialog.OnShareClickListener<ShareBean>() {
            @Override
            public void onItemClick(int id, ShareBean item, String editText) {
                ShareUtils.share(mActivity, id, ShareConfigHelper.getShareContent(mActivity), null, ShareConfigHelper.getShareUrl(mActivity, uuid),
                        ShareConfigHelper.getShareTitle(mActivity), new ShareUtils.ShareResultListener() {
                            @Override
                            public void onSuccess() {
                                showMsg("分享成功");
                                Api.shareSuccess("share", "ShareApp", "分享App", "",
                                        "", uuid, null, null);
                            }

                            @Override
                            public void onFailure(int error) {
                                LogUtil.e(error);
                            }
                        });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share goes ahead only when binding finished successfully.
        if (REQUEST_BIND_MOBILE == requestCode && Activity.RESULT_OK == resultCode) {
            share();
        }
    }

}
