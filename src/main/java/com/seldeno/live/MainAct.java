package com.seldeno.live;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.ButtonAction;
import com.seldeno.baseapplib.beans.Interaction;
import com.seldeno.baseapplib.beans.im.ReadMessageEvent;
import com.seldeno.baseapplib.beans.im.StreamChatMessage;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.events.LogoutEvent;
import com.seldeno.baseapplib.common.events.NewMessageEvent;
import com.seldeno.baseapplib.common.events.RefreshListEvent;
import com.seldeno.baseapplib.common.events.UserDisableEvent;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.products.PostProductAct;
import com.seldeno.baseapplib.module.message.im.MessageCenterAct;
import com.seldeno.baseapplib.module.message.im.ui.MessageFrag;
import com.seldeno.baseapplib.module.message.im.ui.customview.DialogActivity;
import com.seldeno.baseapplib.module.usercenter.games.InteractionTabInTitleAct;
import com.seldeno.baseapplib.module.usercenter.login.LoginAct;
import com.seldeno.baseapplib.module.usercenter.profile.BindMobileAct;
import com.seldeno.baseapplib.module.usercenter.profile.UserCenterFrag;
import com.seldeno.baseapplib.module.usercenter.update.AppVersion;
import com.seldeno.baseapplib.module.usercenter.update.UpdateHelper;
import com.seldeno.commonlib.constant.DirectoryCons;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.file.FileUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.bean.event.LocationPermissionEvent;
import com.seldeno.live.module.common.IntentJumpHelper;
import com.seldeno.live.module.common.PostFeedDialogHelper;
import com.seldeno.live.module.home.main.HomeFrag;
import com.seldeno.live.module.nearby.NearbyContainerFrag;
import com.seldeno.live.module.shuangchuang.home.ShuangchuangHomeFrag;
import com.seldeno.live.module.shuangchuang.store.StoreFragment;
import com.seldeno.zhiboapplib.common.helpers.PlayerJumpHelper;
import com.seldeno.zhiboapplib.module.stream.PreLiveAct;
import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.utils.ImUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@Deprecated
public class MainAct extends BaseActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener {

    /**
     * These request codes must stay distinct from each other and from REQUEST_FOR_VIDEO.
     * onActivityResult and the permission callbacks tell results apart by the code alone.
     */
    private static final int RC_CAMERA_AND_AUDIO = 0x01;
    private static final int REQUEST_BIND_MOBILE = 0x02;
    private FragmentManager mFragmentManager;

    /**
     * These strings are both the FragmentManager tags and the value saved under "index". Renaming
     * one breaks lookup of fragments restored from saved state.
     */
    private static final String HOME_FRAGMENT = "home";
    private static final String NEARBY_FRAGMENT = "near_by";
    private static final String MESSAGE_FRAGMENT = "message";
    private static final String PROFILE_FRAGMENT = "profile";

    FrameLayout mFlMainContainer;
    RelativeLayout mRlHome;
    LinearLayout mHomeLayout;
    RelativeLayout mRlNearBy;
    LinearLayout mNearByLayout;
    RelativeLayout mRlMessage;
    LinearLayout mMessageLayout;
    RelativeLayout mRlProfile;
    LinearLayout mProfileLayout;
    ImageButton mIbPost;
    private String mCurrentIndex;
    private Fragment mHomeFragment;
    private Fragment mNearByFragment;
    private MessageFrag mMessageFragment;
    private UserCenterFrag mProfileFragment;
    private View mMessageNew;
    private RelativeLayout mRlLvMeng;
    private LinearLayout mLvMengLayout;
    private RelativeLayout mRlWantPostBak;
    private ImageButton mIbWantPostBak;
    private RelativeLayout mRlWantPost;
    private TextView mFirstText;
    private ImageView mLeftIcon;
    private ImageView mFirstIcon;
    private TextView mSecondText;
    private ImageView mSecondIcon;
    private TextView mFourthText;
    private ImageView mFourthIcon;
    private TextView mFifthText;
    private ImageView mFifthIcon;
    private LinearLayout mYunNvLayout;
    private RelativeLayout mRlYunNv;
    /**
     * Overwritten in onCreate from the user info before any post button can be used.
     */
    private boolean mIsYunNv = true;
    private ImageView mRightIcon;
    private TextView mLeftNameText;
    private TextView mRightNameText;
    private ButtonAction m1stButton;
    private ButtonAction m2ndButton;
    private ButtonAction mCenterButton;
    private ButtonAction m4thButton;
    private ButtonAction m5thButton;
    private static final int REQUEST_FOR_VIDEO = 3;

    public static Intent newIntent(Context context) {
        return new Intent(context, MainAct.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.act_zp_live_main;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // For each tab, a null ButtonAction or a viewUrl naming the built-in screen ("Content",
        // "Discover", "Message", "UserCenter") shows the matching fragment. Any other viewUrl is
        // opened through IntentJumpHelper instead.
        switch (view.getId()) {
            case R.id.rl_home:
            case R.id.home_layout:
                if (m1stButton != null) {
                    if (TextUtils.equals(m1stButton.getViewUrl(), "Content")) {
                        setTabFragment(HOME_FRAGMENT);
                    } else {
                        IntentJumpHelper.start(this, m1stButton.getType(), "", "", m1stButton.getName(), m1stButton.getViewUrl(), m1stButton.getParameter());
                    }
                } else {
                    setTabFragment(HOME_FRAGMENT);
                }
                setIconSelect(0);
                break;
            case R.id.rl_near_by:
            case R.id.near_by_layout:
                if (m2ndButton != null) {
                    if (TextUtils.equals(m2ndButton.getViewUrl(), "Discover")) {
                        setTabFragment(NEARBY_FRAGMENT);
                    } else {
                        IntentJumpHelper.start(this, m2ndButton.getType(), "", "", m2ndButton.getName(), m2ndButton.getViewUrl(), m2ndButton.getParameter());
                    }
                } else {
                    setTabFragment(NEARBY_FRAGMENT);
                }
                break;

            case R.id.ib_want_post:
            case R.id.rl_want_post:
            case R.id.rl_want_post_bak:
            case R.id.ib_want_post_bak:
                // The live-post flow runs only when the center button is unconfigured or its
                // viewUrl is "Publish". Every other value is treated as a plain jump.
                if (mCenterButton != null && !TextUtils.equals(mCenterButton.getViewUrl(), "Publish")) {
                    IntentJumpHelper.start(this, mCenterButton.getType(), "", "", mCenterButton.getName(), mCenterButton.getViewUrl(), mCenterButton.getParameter());
                } else {
                    // Devices at API 17 or lower stop here with a dialog and never reach the
                    // mobile or permission checks.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        new AlertDialog.Builder(this).setCancelable(true)
                                .setMessage("检测到当前系统版本过低, 请升级至Android 4.4及以上版本再试~")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                        return;
                    }
                    // Posting live requires a bound mobile number. After BindMobileAct returns
                    // RESULT_OK, onActivityResult continues with checkPermission.
                    if (TextUtils.isEmpty(UserConfig.getUserInfo().getMobile())) {
                        new AlertDialog.Builder(this)
                                .setMessage("发起直播需要绑定手机号")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        startActivityForResult(new Intent(MainAct.this, BindMobileAct.class), REQUEST_BIND_MOBILE);
                                    }
                                })
                                .setNegativeButton("放弃", null)
                                .show();
                    } else {
                        checkPermission();
                    }
                }
                break;
            case R.id.rl_message:
            case R.id.message_layout:
                if (m4thButton != null) {
                    if (TextUtils.equals(m4thButton.getViewUrl(), "Message")) {
                        setTabFragment(MESSAGE_FRAGMENT);
                    } else {
                        IntentJumpHelper.start(this, m4thButton.getType(), "", "", m4thButton.getName(), m4thButton.getViewUrl(), m4thButton.getParameter());
                    }
                } else {
                    setTabFragment(MESSAGE_FRAGMENT);
                }
                break;
            case R.id.tv_profile:
            case R.id.profile_layout:
                if (m5thButton != null) {
                    if (TextUtils.equals(m5thButton.getViewUrl(), "UserCenter")) {
                        setTabFragment(PROFILE_FRAGMENT);
                    } else {
                        IntentJumpHelper.start(this, m5thButton.getType(), "", "", m5thButton.getName(), m5thButton.getViewUrl(), m5thButton.getParameter());
                    }
                } else {
                    setTabFragment(PROFILE_FRAGMENT);
                }
                break;
            case R.id.rl_lv_meng:
            case R.id.lv_meng_layout:
                if (m1stButton != null) {
                    if (TextUtils.equals(m1stButton.getViewUrl(), "Content")) {
                        setTabFragment(HOME_FRAGMENT);
                        setIconSelect(0);
                    } else {
                        IntentJumpHelper.start(this, m1stButton.getType(), "", "", m1stButton.getName(), m1stButton.getViewUrl(), m1stButton.getParameter());
                    }
                } else {
                    // With no configured first button, this slot opens a web page built from the
                    // cached left model name and URL instead of a tab.
                    startActivity(WebViewActivity.newIntent(this, CacheData.getLeftModelName(), CacheData.getLeftModelUrl()));
                }
                break;
            case R.id.rl_yun_nv:
            case R.id.yun_nv_layout:
                if (m5thButton != null) {
                    if (TextUtils.equals(m5thButton.getViewUrl(), "UserCenter")) {
                        setTabFragment(PROFILE_FRAGMENT);
                        setIconSelect(2);
                    } else {
                        IntentJumpHelper.start(this, m5thButton.getType(), "", "", m5thButton.getName(), m5thButton.getViewUrl(), m5thButton.getParameter());
                    }
                } else {
                    // Same fallback for the right slot, using the cached right model name and URL.
                    startActivity(WebViewActivity.newIntent(this, CacheData.getRightModelName(), CacheData.getRightModelUrl()));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager has already re-added the tab fragments, so they are
        // looked up by tag here rather than created. Creating new ones would stack a second copy
        // of each tab in the container.
        if (savedInstanceState != null) {
            mCurrentIndex = savedInstanceState.getString("index");
            mHomeFragment = mFragmentManager.findFragmentByTag(HOME_FRAGMENT);
            mNearByFragment = mFragmentManager.findFragmentByTag(NEARBY_FRAGMENT);
            mMessageFragment = (MessageFrag) mFragmentManager.findFragmentByTag(MESSAGE_FRAGMENT);
            mProfileFragment = (UserCenterFrag) mFragmentManager.findFragmentByTag(PROFILE_FRAGMENT);
            restoreFragment(mCurrentIndex);
        } else {
            // A fresh start always opens on the home tab.
            setTabFragment(HOME_FRAGMENT);
        }
        mIsYunNv = UserConfig.getUserInfo().isYunNv();
        dealIntent(getIntent());
        checkVersion();
    }

    /**
     * Only a "jump_index" of "message" is handled. An empty push_content opens the message center.
     * Otherwise push_content is parsed as a StreamChatMessage and routed by its message source;
     * anything unparseable or unrecognized also lands in the message center.
     */
    private void dealIntent(Intent intent) {
        String jump_index = intent.getStringExtra("jump_index");
        if (TextUtils.equals("message", jump_index)) {
            String push_content = intent.getStringExtra("push_content");
            if (TextUtils.isEmpty(push_content)) {
                startActivity(MessageCenterAct.newIntent(this));
            } else {
                StreamChatMessage streamChatMessage = GsonUtil.json2bean(push_content, new TypeToken<StreamChatMessage>() {
                }.getType());
                if (streamChatMessage != null && (TextUtils.equals(streamChatMessage.getMessageSource(), "StreamCreate") || TextUtils.equals(streamChatMessage.getMessageSource(), "AppointmentReminder")) && streamChatMessage.getStreamInfo() != null) {
                    // The pushed stream is marked online before the player opens.
                    streamChatMessage.getStreamInfo().setIsOnline(1);
                    PlayerJumpHelper.jump2Player(this, streamChatMessage.getStreamInfo(), PlayerJumpHelper.getShareUrl(streamChatMessage.getStreamInfo()));
                } else if (streamChatMessage != null && TextUtils.equals(streamChatMessage.getMessageSource(), "BonusTask")) {
                    Interaction interaction = streamChatMessage.getInteraction();
                    // The tab position is 0 when the current user created the interaction or when
                    // no interaction is attached, and 1 otherwise. BonusTask opens page 0 of
                    // InteractionTabInTitleAct.
                    int position = 0;
                    if (interaction != null) {
                        String uid = UserConfig.getUid();
                        if (TextUtils.equals(uid, interaction.getCreator())) {
                            position = 0;
                        } else {
                            position = 1;
                        }
                    }
                    startActivity(InteractionTabInTitleAct.newIntent(this, 0, position));
                } else if (streamChatMessage != null && TextUtils.equals(streamChatMessage.getMessageSource(), "Bid")) {
                    Interaction interaction = streamChatMessage.getInteraction();
                    // Same creator rule as BonusTask, but Bid opens page 1.
                    int position = 0;
                    if (interaction != null) {
                        String uid = UserConfig.getUid();
                        if (TextUtils.equals(uid, interaction.getCreator())) {
                            position = 0;
                        } else {
                            position = 1;
                        }
                    }
                    startActivity(InteractionTabInTitleAct.newIntent(this, 1, position));
                } else {
                    startActivity(MessageCenterAct.newIntent(this));
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // An "EXIT_APP" extra closes this activity instead of being routed. Any other new
            // intent goes through dealIntent, just like the launching one.
            boolean isExit = intent.getBooleanExtra("EXIT_APP", false);
            if (isExit) {
                finish();
            } else {
                dealIntent(intent);
            }
        }
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mFlMainContainer = (FrameLayout) findViewById(R.id.fl_main_container);
        mRlHome = (RelativeLayout) findViewById(R.id.rl_home);
        mHomeLayout = (LinearLayout) findViewById(R.id.home_layout);
        mRlNearBy = (RelativeLayout) findViewById(R.id.rl_near_by);
        mNearByLayout = (LinearLayout) findViewById(R.id.near_by_layout);
        mIbPost = (ImageButton) findViewById(R.id.ib_want_post);
        mRlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        mMessageLayout = (LinearLayout) findViewById(R.id.message_layout);
        mRlProfile = (RelativeLayout) findViewById(R.id.tv_profile);
        mProfileLayout = (LinearLayout) findViewById(R.id.profile_layout);
        mRlWantPost = (RelativeLayout) findViewById(R.id.rl_want_post);
        mMessageNew = findViewById(R.id.message_new);
        mRlLvMeng = (RelativeLayout) findViewById(R.id.rl_lv_meng);
        mLvMengLayout = (LinearLayout) findViewById(R.id.lv_meng_layout);
        mRlWantPostBak = (RelativeLayout) findViewById(R.id.rl_want_post_bak);
        mIbWantPostBak = (ImageButton) findViewById(R.id.ib_want_post_bak);
        mRlYunNv = (RelativeLayout) findViewById(R.id.rl_yun_nv);
        mYunNvLayout = (LinearLayout) findViewById(R.id.yun_nv_layout);
        View bottomFive = findViewById(R.id.bottom_tab_five);
        View bottomThree = findViewById(R.id.bottom_tab_three);
        mLeftNameText = (TextView) findViewById(R.id.tv_left_name);
        mRightNameText = (TextView) findViewById(R.id.tv_right_name);
        // The cached tab config picks the bar. Exactly 3 buttons use the three-slot bar and
        // exactly 5 the five-slot bar. Any other non-empty count only sets the cached left and
        // right names. With a null or empty list nothing is set, and every ButtonAction field
        // stays null, so the click handlers fall back to the built-in tabs.
        ButtonAction bottomTabButton = CacheData.getBottomTabButton();
        if (bottomTabButton != null && !CommonOtherUtils.isEmpty(bottomTabButton.getButtons())) {
            // In this layout m2ndButton and m4thButton stay null, and the center button is index 1
            // instead of 2.
            if (bottomTabButton.getButtons().size() == 3) {
                bottomThree.setVisibility(View.VISIBLE);
                bottomFive.setVisibility(View.GONE);
                mLeftIcon = (ImageView) findById(R.id.iv_left_icon);
                mRightIcon = (ImageView) findById(R.id.iv_right_icon);
                m1stButton = bottomTabButton.getButtons().get(0);
                mCenterButton = bottomTabButton.getButtons().get(1);
                m5thButton = bottomTabButton.getButtons().get(2);
                mLeftNameText.setText(m1stButton.getName());
                mRightNameText.setText(m5thButton.getName());
                ImageLoadUtil.loadImage(this, mLeftIcon, m1stButton.getIconUrl());
                ImageLoadUtil.loadImage(this, mRightIcon, m5thButton.getIconUrl());
                ImageLoadUtil.loadImageCircle(this, mIbWantPostBak, mCenterButton.getIconUrl());
            } else if (bottomTabButton.getButtons().size() == 5) {
                bottomThree.setVisibility(View.GONE);
                bottomFive.setVisibility(View.VISIBLE);
                mFirstText = (TextView) findViewById(R.id.tv_first_text);
                mFirstIcon = (ImageView) findById(R.id.iv_first_icon);
                mSecondText = (TextView) findViewById(R.id.tv_second_text);
                mSecondIcon = (ImageView) findById(R.id.iv_second_icon);
                mFourthText = (TextView) findViewById(R.id.tv_fourth_text);
                mFourthIcon = (ImageView) findById(R.id.iv_fourth_icon);
                mFifthText = (TextView) findViewById(R.id.tv_fifth_text);
                mFifthIcon = (ImageView) findById(R.id.iv_fifth_icon);
                m1stButton = bottomTabButton.getButtons().get(0);
                m2ndButton = bottomTabButton.getButtons().get(1);
                mCenterButton = bottomTabButton.getButtons().get(2);
                m4thButton = bottomTabButton.getButtons().get(3);
                m5thButton = bottomTabButton.getButtons().get(4);
                mFirstText.setText(m1stButton.getName());
                mSecondText.setText(m2ndButton.getName());
                mFourthText.setText(m4thButton.getName());
                mFifthText.setText(m5thButton.getName());
                // The first icon starts with its selected image while the others use the plain
                // one.
                ImageLoadUtil.loadImage(this, mFirstIcon, m1stButton.getIconSelectedUrl());
                ImageLoadUtil.loadImage(this, mSecondIcon, m2ndButton.getIconUrl());
                ImageLoadUtil.loadImage(this, mIbPost, mCenterButton.getIconUrl());
                ImageLoadUtil.loadImage(this, mFourthIcon, m4thButton.getIconUrl());
                ImageLoadUtil.loadImage(this, mFifthIcon, m5thButton.getIconUrl());
            } else {
                mLeftNameText.setText(CacheData.getLeftModelName());
                mRightNameText.setText(CacheData.getRightModelName());
            }
        }
        // IS_GAME hides both slot labels, whatever the config set.
        if (BaseAppCons.IS_GAME) {
            setViewVisible(false, mLeftNameText,mRightNameText);
        }
        setOnViewClickListener(this, mRlHome, mHomeLayout, mRlNearBy, mNearByLayout, mRlMessage, mMessageLayout, mRlProfile, mProfileLayout, mIbPost, mRlWantPost, mRlLvMeng, mRlWantPostBak, mIbWantPostBak, mRlYunNv);
    }

    /**
     * Only the two text labels of the three-slot bar are touched. Index 1 deselects both.
     */
    private void setTextSelect(int index) {
        switch (index) {
            case 0:
                if (mLeftNameText != null) {
                    mLeftNameText.setSelected(true);
                }
                if (mRightNameText != null) {
                    mRightNameText.setSelected(false);
                }
                break;
            case 1:
                if (mLeftNameText != null) {
                    mLeftNameText.setSelected(false);
                }
                if (mRightNameText != null) {
                    mRightNameText.setSelected(false);
                }
                break;
            case 2:
                if (mLeftNameText != null) {
                    mLeftNameText.setSelected(false);
                }
                if (mRightNameText != null) {
                    mRightNameText.setSelected(true);
                }
                break;
        }
    }

    /**
     * Index 0 is home, 1 nearby, 2 the right slot of the three-slot bar (and the fifth icon), 3
     * message and 4 profile. Each case loads the selected image for one tab and the plain image
     * for the rest. Only one bar's views are bound in initViewsAndEvents, so every icon is
     * null-checked. Cases 3 and 4 leave the left and right icons untouched.
     */
    private void setIconSelect(int index) {
        switch (index) {
            case 0:
                if (mFirstIcon != null && m1stButton != null) {
                    ImageLoadUtil.loadImage(this, mFirstIcon, m1stButton.getIconSelectedUrl());
                }
                if (mLeftIcon != null && m1stButton != null) {
                    ImageLoadUtil.loadImage(this, mLeftIcon, m1stButton.getIconSelectedUrl());
                    setTextSelect(0);
                }
                if (mRightIcon != null && m5thButton != null) {
                    ImageLoadUtil.loadImage(this, mRightIcon, m5thButton.getIconUrl());
                }
                if (mSecondIcon != null && m2ndButton != null) {
                    ImageLoadUtil.loadImage(this, mSecondIcon, m2ndButton.getIconUrl());
                }
                if (mFourthIcon != null && m4thButton != null) {
                    ImageLoadUtil.loadImage(this, mFourthIcon, m4thButton.getIconUrl());
                }
                if (mFifthIcon != null && m5thButton != null) {
                    ImageLoadUtil.loadImage(this, mFifthIcon, m5thButton.getIconUrl());
                }
                break;
            case 1:
                if (mFirstIcon != null && m1stButton != null) {
                    ImageLoadUtil.loadImage(this, mFirstIcon, m1stButton.getIconUrl());
                }
                if (mLeftIcon != null && m1stButton != null) {
                    ImageLoadUtil.loadImage(this, mLeftIcon, m1stButton.getIconUrl());
                }
                if (mRightIcon != null && m5thButton != null) {
                    ImageLoadUtil.loadImage(this, mRightIcon, m5thButton.getIconUrl());
                }
                if (mSecondIcon != null && m2ndButton != null) {
                    ImageLoadUtil.loadImage(this, mSecondIcon, m2ndButton.getIconSelectedUrl());
                }
                if (mFourthIcon != null && m4thButton != null) {
                    ImageLoadUtil.loadImage(this, mFourthIcon, m4thButton.getIconUrl());
                }
                if (mFifthIcon != null && m5thButton != null) {
                    ImageLoadUtil.loadImage(this, mFifthIcon, m5thButton.getIconUrl());
                }
                break;
            case 2:
                if (mFirstIcon != null && m1stButton != null) {
                    ImageLoadUtil.loadImage(this, mFirstIcon, m1stButton.getIconUrl());
                }
                if (mLeftIcon != null && m1stButton != null) {
                    ImageLoadUtil.loadImage(this, mLeftIcon, m1stButton.getIconUrl());
                }
                if (mRightIcon != null && m5thButton != null) {
                    ImageLoadUtil.loadImage(this, mRightIcon, m5thButton.getIconSelectedUrl());
                    setTextSelect(2);
                }
                if (mSecondIcon != null && m2ndButton != null) {
                    ImageLoadUtil.loadImage(this, mSecondIcon, m2ndButton.getIconUrl());
                }
                if (mFourthIcon != null && m4thButton != null) {
                    ImageLoadUtil.loadImage(this, mFourthIcon, m4thButton.getIconUrl());
                }
                if (mFifthIcon != null && m5thButton != null) {
                    ImageLoadUtil.loadImage(this, mFifthIcon, m5thButton.getIconSelectedUrl());
                }
                break;
            case 3:
                if (mFirstIcon != null && m1stButton != null) {
                    ImageLoadUtil.loadImage(this, mFirstIcon, m1stButton.getIconUrl());
                }
                if (mSecondIcon != null && m2ndButton != null) {
                    ImageLoadUtil.loadImage(this, mSecondIcon, m2ndButton.getIconUrl());
                }
                if (mFourthIcon != null && m4thButton != null) {
                    ImageLoadUtil.loadImage(this, mFourthIcon, m4thButton.getIconSelectedUrl());
                }
                if (mFifthIcon != null && m5thButton != null) {
                    ImageLoadUtil.loadImage(this, mFifthIcon, m5thButton.getIconUrl());
                }
                break;
            case 4:
                if (mFirstIcon != null && m1stButton != null) {
                    ImageLoadUtil.loadImage(this, mFirstIcon, m1stButton.getIconUrl());
                }
                if (mSecondIcon != null && m2ndButton != null) {
                    ImageLoadUtil.loadImage(this, mSecondIcon, m2ndButton.getIconUrl());
                }
                if (mFourthIcon != null && m4thButton != null) {
                    ImageLoadUtil.loadImage(this, mFourthIcon, m4thButton.getIconUrl());
                }
                if (mFifthIcon != null && m5thButton != null) {
                    ImageLoadUtil.loadImage(this, mFifthIcon, m5thButton.getIconSelectedUrl());
                }
                break;
        }
    }

    /**
     * Choosing a different tab swaps the visible fragment. Tapping the tab already shown acts as a
     * re-tap instead: home posts a refresh event and message clears the unread badge.
     */
    private void setTabFragment(String index) {
        if (!TextUtils.equals(mCurrentIndex, index)) {
            restoreFragment(index);
        } else {
            switch (mCurrentIndex) {
                case HOME_FRAGMENT:
                    EventHelper.post(new RefreshListEvent("HomeRefresh"));
                    break;
                case NEARBY_FRAGMENT:
                    break;
                case MESSAGE_FRAGMENT:
                    toggleMessageNew(false);
                    break;
                case PROFILE_FRAGMENT:
                    break;
            }
        }
    }

    /**
     * Hides every existing tab, then shows or lazily adds the requested one and records it in
     * mCurrentIndex, all in one transaction. The index must be non-null, because a switch on a
     * null String throws NullPointerException. The layout fields must already be bound, since they
     * are dereferenced here and in hideAllFragments.
     */
    private void restoreFragment(String index) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        hideAllFragments(fragmentTransaction);
        switch (index) {
            case HOME_FRAGMENT:
                mHomeLayout.setSelected(true);
                if (mHomeFragment == null) {
                    mHomeFragment = BaseAppCons.IS_SHUANGCHUANG ? ShuangchuangHomeFrag.newInstance(CacheData.getHomeHeadCategory().get(0).getCategoryId()) : HomeFrag.newInstance(1);
                    fragmentTransaction.add(R.id.fl_main_container, mHomeFragment, HOME_FRAGMENT);
                } else {
                    fragmentTransaction.show(mHomeFragment);
                }
                mCurrentIndex = HOME_FRAGMENT;
                setIconSelect(0);
                break;
            case NEARBY_FRAGMENT:
                mNearByLayout.setSelected(true);
                if (mNearByFragment == null) {
                    mNearByFragment = BaseAppCons.IS_SHUANGCHUANG ? StoreFragment.newInstance() : NearbyContainerFrag.newInstance();
                    fragmentTransaction.add(R.id.fl_main_container, mNearByFragment, NEARBY_FRAGMENT);
                } else {
                    fragmentTransaction.show(mNearByFragment);
                }
                mCurrentIndex = NEARBY_FRAGMENT;
                setIconSelect(1);
                break;
            case MESSAGE_FRAGMENT:
                mMessageLayout.setSelected(true);
                if (mMessageFragment == null) {
                    mMessageFragment = MessageFrag.newInstance();
                    fragmentTransaction.add(R.id.fl_main_container, mMessageFragment, MESSAGE_FRAGMENT);
                } else {
                    fragmentTransaction.show(mMessageFragment);
                }
                mCurrentIndex = MESSAGE_FRAGMENT;
                toggleMessageNew(false);
                setIconSelect(3);
                break;
            case PROFILE_FRAGMENT:
                mProfileLayout.setSelected(true);
                if (mProfileFragment == null) {
                    mProfileFragment = UserCenterFrag.newInstance();
                    fragmentTransaction.add(R.id.fl_main_container, mProfileFragment, PROFILE_FRAGMENT);
                } else {
                    fragmentTransaction.show(mProfileFragment);
                }
                mCurrentIndex = PROFILE_FRAGMENT;
                setIconSelect(4);
                break;
        }
        fragmentTransaction.commit();

    }

    /**
     * Also clears the selected state of all four tab layouts; restoreFragment then selects the
     * chosen one again.
     */
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        if (mHomeFragment != null) {
            fragmentTransaction.hide(mHomeFragment);
        }

        if (mNearByFragment != null) {
            fragmentTransaction.hide(mNearByFragment);
        }

        if (mMessageFragment != null) {
            fragmentTransaction.hide(mMessageFragment);
        }

        if (mProfileFragment != null) {
            fragmentTransaction.hide(mProfileFragment);
        }
        mHomeLayout.setSelected(false);
        mNearByLayout.setSelected(false);
        mMessageLayout.setSelected(false);
        mProfileLayout.setSelected(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate can bring back the same tab after recreation.
        outState.putString("index", mCurrentIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng expects onResume and onPause to be called in pairs for each activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Back from any other tab first returns to home. Only from home does it leave the
        // activity.
        if (!TextUtils.equals(mCurrentIndex, HOME_FRAGMENT)) {
            setTabFragment(HOME_FRAGMENT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A bound mobile resumes the live-post flow only on RESULT_OK. A cancelled binding does
        // nothing.
        if (REQUEST_BIND_MOBILE == requestCode && RESULT_OK == resultCode) {
            checkPermission();
        }
        if (REQUEST_FOR_VIDEO == requestCode) {
            if (data != null) {
                Uri uri = data.getData();
                String videoPath = CommonOtherUtils.getVideoPath(this, uri);

                // When the Uri cannot be resolved to an existing file path, the raw Uri path is
                // used instead.
                if (uri != null && (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists())) {
                    videoPath = uri.getPath();
                }

                if (uri == null) {
                    showMsg(getString(R.string.base_video_uri_error));
                } else if (FileUtil.calculateFileSize(new File(videoPath)) > 200 * 1000 * 1000) {
                    showMsg(getString(R.string.base_video_size_error));
                } else {
                    // Mode 1 with the chosen path; the video duration is passed as a string.
                    startActivity(PreLiveAct.newIntent(this, 1, videoPath, String.valueOf(CommonOtherUtils.getVideoTime(this, videoPath))));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtil.e("onPermissionsGranted:" + requestCode + ":" + perms.size());
        if (requestCode == REQUEST_BIND_MOBILE) {
            EventHelper.post(new LocationPermissionEvent());
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtil.e("onPermissionsGranted:" + requestCode + ":" + perms.size());
        // When camera or audio was denied with "never ask again", this offers a dialog that leads
        // to the app settings.
        if (requestCode == RC_CAMERA_AND_AUDIO) {
            EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.zhibo_lib_perm_ask_again, "相机和录音"), R.string.zhibo_lib_setting, R.string.zhibo_lib_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            }, perms);

        }
    }

    /**
     * EasyPermissions calls this method again by itself once RC_CAMERA_AND_AUDIO is granted, so it
     * must keep taking no arguments.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_AUDIO)
    private void checkPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Reached from the center post button, after a successful mobile binding, and again after
        // the permission grant.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Have permissions, do the thing!
            if (mIsYunNv) {
                PostFeedDialogHelper.showPostButtons(this, true, new PostFeedDialogHelper.OnPostClickListener() {
                    @Override
                    public void onPostStream() {
                        startActivity(PreLiveAct.newIntent(MainAct.this));
                    }

                    @Override
                    public void onPostArticle() {

                    }

                    @Override
                    public void onPostVideo() {
                        IntentsUtil.toVideoPickerActivity(MainAct.this, REQUEST_FOR_VIDEO);
                    }

                    @Override
                    public void onPostProduct() {
                        startActivity(PostProductAct.newIntent(MainAct.this, null));
                    }
                });
            } else {
                startActivity(PreLiveAct.newIntent(this));
            }
        } else {
            EasyPermissions.requestPermissions(this,
                    "直播依赖于相机和录音,应用正在请求权限",
                    RC_CAMERA_AND_AUDIO, perms);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent logoutEvent) {
        switch (logoutEvent.getType()) {
            case "UserLogout":
            case "UserReLogin":
                Intent intent = LoginAct.newIntent(this, getPackageName(), MainAct.class.getCanonicalName());
                // NEW_TASK with CLEAR_TASK removes every activity of the task, so the login screen
                // is the only one left.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("can_change_domain", logoutEvent.getCanChangeDomain());
                startActivity(intent);
                break;
        }
        // The activity finishes for every LogoutEvent, including types other than the two that
        // open the login screen.
        this.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDisable(UserDisableEvent userDisableEvent) {
        // 防止后台收到重复的事件，如果已弹窗就不再处理了
        if (!UserConfig.isDisableDialogShow()) {
            UserConfig.setDisableDialogShow(true);
            MainAct.this.startActivity(DialogActivity.newIntent(this, userDisableEvent.getType(), getPackageName(), MainAct.class.getCanonicalName()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadMessage(ReadMessageEvent readMessageEvent) {
        // The badge shows while any C2C conversation has unread messages.
        toggleMessageNew(ImUtil.getC2CTotalUnReadNums() > 0l);
    }

    /**
     * NewMessageEvent is posted only when hasNew is true; clearing the badge posts nothing.
     */
    private void toggleMessageNew(boolean hasNew) {
        if (hasNew) {
            EventHelper.post(new NewMessageEvent());
        }
        if (mMessageNew != null) {
            mMessageNew.setVisibility(hasNew ? View.VISIBLE : View.GONE);
        }
    }

    private void checkVersion() {
        // The update check runs only when a domain is configured.
        if (!TextUtils.isEmpty(AppConfig.getDomain())) {
            UpdateHelper.getInstance().checkUpdate("check_update", this, getString(R.string.app_name), DirectoryCons.TEMP_PATH, R.mipmap.ic_launcher, new UpdateHelper.UpdateCheckListener<AppVersion>() {
                @Override
                public void onError(String message) {

                }

                @Override
                public void onUpdate(AppVersion data) {
                    if (data != null) {
                        showMsg(getString(R.string.base_start_update));
                    }
                }

                @Override
                public void onExit() {
                    // onExit from the update helper closes this activity.
                    MainAct.this.finish();
                }
            });
        }
    }
}
