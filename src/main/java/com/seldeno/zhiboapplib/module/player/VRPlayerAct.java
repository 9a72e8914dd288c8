/*
 * Runs a panoramic live or playback room on top of the 360 player base activity. Intent extras
 * choose live versus playback and castor versus viewer. initViewsAndEvents registers on EventBus,
 * binds the views and calls init2play, which starts the player, the bullet-comment rows, the
 * viewer and chat lists, the enter-room request and the network receiver. The enter-room response
 * fills room, castor and sub-stream state and joins the IM group, whose id then filters each
 * MessagePostEvent in onMessageReceived. When a stream ends, showExitDialog takes over, and it can
 * switch the same activity to a playback URL through restartPlay.
 */
package com.seldeno.zhiboapplib.module.player;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.asha.vrlib.MDVRLibrary;
import com.seldeno.baseapplib.beans.Advert;
import com.seldeno.baseapplib.beans.BonusActivity;
import com.seldeno.baseapplib.beans.ShopInfo;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.im.StreamChatMessage;
import com.seldeno.baseapplib.beans.im.StreamPushUser;
import com.seldeno.baseapplib.beans.im.StreamUserProfile;
import com.seldeno.baseapplib.common.config.UmengConfig;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.common.events.MessagePostEvent;
import com.seldeno.baseapplib.common.events.RefreshListEvent;
import com.seldeno.baseapplib.common.events.UserDisableEvent;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.common.helpers.ToastHighlightHelper;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.common.helpers.dialog.ProductPostDialogHelper;
import com.seldeno.baseapplib.common.helpers.dialog.RedEnvelopesDialogHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.products.HalfProductPublishDialogAct;
import com.seldeno.baseapplib.module.message.im.MessageLoginService;
import com.seldeno.baseapplib.module.message.im.ui.MessageListActivity;
import com.seldeno.baseapplib.module.usercenter.games.InteractionDialogAct;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.module.usercenter.profile.BindMobileAct;
import com.seldeno.baseapplib.module.usercenter.share.ShareBean;
import com.seldeno.baseapplib.module.usercenter.share.ShareDialog;
import com.seldeno.baseapplib.module.usercenter.share.ShareUtils;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.receiver.NetStatusReceiver;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.AppInfoUtil;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.DoubleClickUtil;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.NetWorkUtil;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.commonlib.widget.floattext.FloatingText;
import com.seldeno.commonlib.widget.heartlayout.HeartLayout;
import com.seldeno.commonlib.widget.recycle_easy.holder.EasyRecyclerViewHolder;
import com.seldeno.commonlib.widget.recycle_multi.animation.NoAlphaItemAnimator;
import com.seldeno.playerLib.ui.MD360PlayerAct;
import com.seldeno.playerLib.util.vr.PLMediaPlayerWrapper;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.api.ZhiBoApi;
import com.seldeno.zhiboapplib.bean.Gift;
import com.seldeno.zhiboapplib.bean.RequestUserList;
import com.seldeno.zhiboapplib.bean.StreamRoomInfo;
import com.seldeno.zhiboapplib.bean.SubRoomInfo;
import com.seldeno.zhiboapplib.common.config.PraiseConfig;
import com.seldeno.zhiboapplib.common.config.StreamAppConfig;
import com.seldeno.zhiboapplib.common.helpers.DialogInteractionHelper;
import com.seldeno.zhiboapplib.common.helpers.DialogStreamEndedHelper;
import com.seldeno.zhiboapplib.common.helpers.DialogZhiBoHelper;
import com.seldeno.zhiboapplib.common.helpers.PlayErrorTipHelper;
import com.seldeno.zhiboapplib.common.helpers.PlayerJumpHelper;
import com.seldeno.zhiboapplib.common.helpers.StreamHelper;
import com.seldeno.zhiboapplib.common.helpers.TaskDialogHelper;
import com.seldeno.zhiboapplib.module.player.adapter.ChatWithAdapter;
import com.seldeno.zhiboapplib.module.shop.ShopGoodsContainerAct;
import com.seldeno.zhiboapplib.module.users.adapter.ChatAdapter;
import com.seldeno.zhiboapplib.module.users.adapter.ViewerAdapter;
import com.seldeno.zhiboapplib.widget.GiftLayout;
import com.seldeno.zhiboapplib.widget.StreamMediaController;
import com.seldeno.zhiboapplib.widget.danmuview.barrage.BarrageEntity;
import com.seldeno.zhiboapplib.widget.danmuview.barrage.Config;
import com.seldeno.zhiboapplib.widget.danmuview.barrage.DanMu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pili.pldroid.player.PLMediaPlayer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Inherits getVRLibrary() and the layout and argument hooks from MD360PlayerAct. It implements
 * OnClickListener so that the single onClick below serves every view registered in findViews.
 */
public class VRPlayerAct extends MD360PlayerAct implements View.OnClickListener {

    /**
     * Request codes. Code 1 is used for the runtime permissions asked in checkPermission.
     * onActivityResult acts only on codes 2 and 3, and only with RESULT_OK. Code 4 has no branch
     * there, so its result only reaches super.
     */
    private static final int REQUEST_CAMERA_PERMISSIONS = 1;
    private static final int REQUEST_BIND_SHOP = 2;
    private static final int REQUEST_BIND_MOBILE = 3;
    private static final int REQUEST_RELEASE_PRODUCT = 4;

    /**
     * Tags passed as the first argument of the matching API calls.
     */
    private static final String TAG_VIEWER_LIST = "tag_viewer_list";
    private static final String TAG_ENTER_ROOM = "enter_room";
    private static final String TAG_ADVERT_DETAIL = "advert_detail";

    /**
     * Stores the launch arguments under the keys that handleArgs reads back. isStreaming false
     * opens a recorded playback, and secret is sent later with the playback-URL request in
     * getPlayback.
     */
    public static Intent newIntent(Context context, String videoPath, boolean isStreaming, String uuid, String userId, String shareUrl, String secret) {
        final Intent intent = new Intent(context, VRPlayerAct.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("isStreaming", isStreaming);
        intent.putExtra("uuid", uuid);
        intent.putExtra("userId", userId);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("streamSecret", secret);
        return intent;
    }

    /**
     * Castor entry point: it is always live, has an empty secret and adds the isCastor flag.
     * handleArgs still forces castor mode when userId equals the logged-in uid, so passing false
     * does not guarantee viewer mode.
     */
    public static Intent newIntent(Context context, String videoPath, String uuid, String userId, String shareUrl, boolean isCastor) {
        final Intent intent = newIntent(context, videoPath, true, uuid, userId, shareUrl, "");
        intent.putExtra("isCastor", isCastor);
        return intent;
    }

    /**
     * Play URL after PlayerJumpHelper.getSplitPlaybackUri. If it is empty, initPlayer reports and
     * shows an error instead of opening anything. restartPlay replaces it with the playback URL.
     */
    private String mVideoPath = null;
    /**
     * True for live and false for playback. It selects error texts, control visibility and pause
     * behaviour, and restartPlay sets it to false.
     */
    private boolean mIsStream = true;
    private String mStreamId;
    /**
     * Limits the error listener to one automatic reopen. The prepared listener resets it to 0, so
     * each successful prepare makes one more retry available.
     */
    private int mRetryCount = 0;
    /**
     * Amount sent with each like tap. It is not reassigned anywhere in this class, so each tap
     * sends 1.
     */
    private int praiseCount = 1;
    /**
     * Taken from the intent and filled from the room's user only when it is still empty.
     * Comparisons with UserConfig.getUid() decide castor-only UI.
     */
    private String mCastorUserId;
    /**
     * IM group id from the enter-room response. It stays null until then. It is the key for
     * joining, quitting, sending and filtering incoming messages.
     */
    private String mGroupId;

    private View mProgressBar;
    private RecyclerView mDanMuView;
    private ImageView mImgIsVip;
    private TextView mTvProgressTip;
    /**
     * Overlay that showProgressTip uses to show a text tip in place of the spinner.
     */
    private View mLoadingView;

    // 底部聊天消息显示UI
    private View mViewMessage;
    private EditText mEtMsgContent;
    private TextView mTvShowMsg;
    private TextView mTvSendMsg;
    private LinearLayout mLlBottomMessageBox;
    /**
     * The real input row. hideKeyboardMsg checks its visibility to decide whether there is
     * anything to hide.
     */
    private LinearLayout mLlRealMsgBox;
    /**
     * Checked means a send goes out as a "Barrage" bullet comment; unchecked means a "Group" chat
     * message.
     */
    private AppCompatCheckedTextView mTvDanMuChat;
    /**
     * Uses a reversed vertical layout, so position 0 sits at the bottom. New messages are inserted
     * at 0, and scrolling to 0 shows the newest one.
     */
    private RecyclerView mRecycleGroupChat;

    // 底部按钮UI
    private ImageView mCivMessage;
    private ImageView mCivConnect;
    private ImageView mCivFavorGoods;
    private ImageView mCivShare;
    private ImageView mCivGift;
    private ImageView mCivLvJing;
    private ImageView mIvShopGoods;
    private ImageView mIvTaskTip;
    private ImageView mCivPureMode;
    /**
     * Shown only in pure mode, where the top, bottom and message overlays are hidden. Tapping it
     * restores the normal layout.
     */
    private ImageView mCivResetPureMode;
    private ImageView mCivPostGoods;
    private ImageView mCivPostTask;
    /**
     * Its text is the like count. addPraise parses it, adds one and writes it back.
     */
    private TextView mTvLikeCount;
    private View mViewBottom;

    // 顶部主播相关信息显示UI
    private ImageView mCivSwapCam;
    private ImageView mCivCastorLogo;
    private TextView mTvFollowCastor;
    private TextView mTvLiveName;
    private TextView mTvLiveUserCount;
    private TextView mTvMoreViewers;
    private View mViewTop;

    //回放相关控件
    private ImageView mIvPlayPause;
    private LinearLayout llProgress;
    private StreamMediaController mMediaController;
    private TextView mTvPlaybackTip;

    // 打赏动画
    private GiftLayout mGiftLayout;
    // 广告
    private ImageView mIvAdvert;
    private ImageView mIvClose;
    // 云女信息相关
    private ImageView mIvYunnvShop;
    private ImageView mIvYunnvHome;
    private ImageView mIvYunnvMeeting;
    /**
     * Pages opened by the three castor buttons. Home and meeting fall back to Api empty-page URLs
     * built from the castor id. The shop URL keeps its previous value when the profile has none.
     */
    private String mYunNvShopUrl;
    private String mYunnvHomeUrl;
    private String mYunnvMeetingUrl;
    // 悬赏任务
    private ImageView mIvUserPostTask;
    private ImageView mIvUserPostBid;

    //更多用户分享
    private String mShareUrl;

    // 底部聊天直播展现
    private RecyclerView mRecycleViewer;
    /**
     * List of connected sub-streams. It stays hidden until the first non-empty child list or
     * confirmed connection.
     */
    private RecyclerView mRecycleChatting;
    private HeartLayout mHeartLayout;

    /**
     * Surface delivered by the VR library. It is kept so that initPlayer and the error retry can
     * attach the player to it again.
     */
    private Surface mSurface;
    /**
     * Created on first use by addHeartList. releaseAll removes its pending work and sets it to
     * null.
     */
    private Handler heartHandler;
    /**
     * Bonus activity from the enter-room response. When it is present and the user has no mobile
     * number, the viewer's share button asks them to bind one first.
     */
    private BonusActivity mBonusAct;

    private ViewerAdapter mViewerAdapter;
    private ChatAdapter mChatAdapter;
    private ChatWithAdapter mChatWithAdapter;

    /**
     * Set only when the advert detail has status 1, including type "6" where the icon stays
     * hidden. share(), the advert click and the end dialog read it.
     */
    private Advert mAdvert;

    /**
     * Network watcher created in registNetReceiver and destroyed in releaseAll.
     */
    private NetStatusReceiver mReceiver;
    private RelativeLayout vrView;
    private TextView tvStreamVrTip;
    private TextView tvStreamVrUrl;
    private Button btnCopy;
    private Button btnPreview;
    private View mToastView;
    /**
     * Holds the castor avatar URL from setCastorInfo and is passed to the stream-ended dialog.
     */
    private String mPreviewUrl;

    /**
     * Created with the field, so it is non-null during the activity's life. init() inside
     * initPlayer configures it for live or playback each time initPlayer runs.
     */
    private PLMediaPlayerWrapper mMediaPlayerWrapper = new PLMediaPlayerWrapper();
    /**
     * Default name shown until the profile supplies a nickname. It is used in share texts and the
     * stream-ended dialog.
     */
    private String mCastorNickName = "主播";
    private ShopInfo mShopInfo;
    /**
     * handleArgs overwrites this with the extra, and getStringExtra gives null when the key was
     * never put.
     */
    private String mStreamSecret = "";
    /**
     * After handleArgs reads the flag, only true is ever assigned to it, from either handleArgs or
     * setCastorInfo.
     */
    private boolean mIsCastor = false;
    private String mCastorAvatar;
    private boolean hasCopiedUrl = false;
    /**
     * Set by restartPlay. It makes empty-URL and playback errors show
     * text_tip_play_back_is_generate instead of the usual error text.
     */
    private boolean mIsRestartPlayback = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.zhibo_lib_vr_player_surface_view;
    }

    /**
     * Reads every extra that init2play and the click handlers depend on. Castor mode is enabled
     * when the flag is passed or when the launch user id matches the logged-in uid.
     */
    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mVideoPath = PlayerJumpHelper.getSplitPlaybackUri(intent.getStringExtra("videoPath"));
        mIsStream = intent.getBooleanExtra("isStreaming", true);
        mStreamId = intent.getStringExtra("uuid");
        mCastorUserId = intent.getStringExtra("userId");
        mShareUrl = intent.getStringExtra("shareUrl");
        mStreamSecret = intent.getStringExtra("streamSecret");
        mIsCastor = intent.getBooleanExtra("isCastor", false);
        if (TextUtils.equals(mCastorUserId, UserConfig.getUid())) {
            mIsCastor = true;
        }
    }


    @Override
    protected void initViewsAndEvents() {
        // Register exceptions are printed and setup continues, so a duplicate registration does
        // not stop the player from starting.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super runs before findViews, and findViews runs before init2play, because init2play
        // reaches into the views bound there.
        super.initViewsAndEvents();
        findViews();
        init2play();
    }

    /**
     * The order matters. initPlayer hides controls by role. initViewers creates the adapters that
     * getData's async response fills. toggleScreen finally chooses between pure landscape for
     * viewers and the full portrait layout for the castor.
     */
    private void init2play() {
        initPlayer();
        initDanMu();
        initViewers();
        getData();
        registNetReceiver();
        // Viewers start in pure mode (landscape, motion-only, display mode 102) and the castor
        // starts in normal portrait with touch. Example: a viewer launch passes true, so the
        // overlays stay hidden and mCivResetPureMode shows.
        toggleScreen(!mIsCastor);
    }

    /**
     * The listener only logs, and only shows an alert when the connection is lost. Getting it back
     * triggers nothing here.
     */
    private void registNetReceiver() {
        mReceiver = new NetStatusReceiver(this, new NetStatusReceiver.OnNetChangeListener() {
            @Override
            public void onNetChange(String netMobile, boolean hasInternet) {
                LogUtil.e(netMobile);
                if (!hasInternet) {
                    new AlertDialog.Builder(VRPlayerAct.this).setMessage("您的网络已中断, 请检查网络").setPositiveButton("确定", null).show();
                }
            }
        });
    }

    /**
     * Binds every view, hooks the keyboard panel and routes all tappable views to onClick. It ends
     * with the overlays hidden and the reset button shown, and init2play's toggleScreen then sets
     * the final state.
     */
    private void findViews() {
        mHeartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        mDanMuView = (RecyclerView) findViewById(R.id.sv_danmu);
        mImgIsVip = (ImageView) findViewById(R.id.imgIsVip);
        mLoadingView = findViewById(R.id.LoadingView);
        mProgressBar = findViewById(R.id.progressBar);
        mTvProgressTip = (TextView) findViewById(R.id.tv_progress_tip);
        mViewTop = findViewById(R.id.top_layout);
        mViewBottom = findViewById(R.id.bottom_layout);
        mViewMessage = findViewById(R.id.message_layout);
        mRecycleChatting = (RecyclerView) findViewById(R.id.recycleOther);
        mCivCastorLogo = (ImageView) findViewById(R.id.civ_castor_logo);
        mTvFollowCastor = (TextView) findViewById(R.id.btn_favor);
        mTvLiveName = (TextView) findViewById(R.id.tv_live_name);
        mTvLiveUserCount = (TextView) findViewById(R.id.tv_viewer_count);
        mRecycleViewer = (RecyclerView) findViewById(R.id.recycleViewer);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mCivMessage = (ImageView) findViewById(R.id.civ_message);
        mCivConnect = (ImageView) findViewById(R.id.civ_connect);
        mCivSwapCam = (ImageView) findViewById(R.id.civ_swap_cam);
        mCivShare = (ImageView) findViewById(R.id.civ_share);
        mCivFavorGoods = (ImageView) findViewById(R.id.civ_favor_goods);
        mCivPostGoods = (ImageView) findViewById(R.id.civ_post_goods);
        mCivPostTask = (ImageView) findViewById(R.id.civ_post_task);
        mCivGift = (ImageView) findViewById(R.id.civ_gift);
        mCivPureMode = (ImageView) findViewById(R.id.civ_pure_mode);
        mCivLvJing = (ImageView) findViewById(R.id.civ_lvjing);
        mCivResetPureMode = (ImageView) findViewById(R.id.civ_reset_pure_mode);
        mIvShopGoods = (ImageView) findViewById(R.id.iv_shop_goods);
        mIvTaskTip = (ImageView) findViewById(R.id.iv_task_tip);
        mLlBottomMessageBox = (LinearLayout) findViewById(R.id.ll_bottom_message_box);
        mTvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        mTvPlaybackTip = (TextView) findViewById(R.id.tv_playback_tip);
        mIvPlayPause = (ImageView) findViewById(R.id.play_or_pause);
        llProgress = (LinearLayout) findViewById(R.id.ll_progress);
        mMediaController = (StreamMediaController) findViewById(R.id.streamControl);
        mLlRealMsgBox = (LinearLayout) findViewById(R.id.ll_real_msg_box);
        mTvDanMuChat = (AppCompatCheckedTextView) findViewById(R.id.tv_danMu_chat);
        mEtMsgContent = (EditText) findViewById(R.id.et_msg_content);
        mTvShowMsg = (TextView) findViewById(R.id.tv_show_msg_input);
        mTvSendMsg = (TextView) findViewById(R.id.tv_send_msg);
        mRecycleGroupChat = (RecyclerView) findViewById(R.id.recycleGroupChat);
        mGiftLayout = (GiftLayout) findViewById(R.id.gift_layout);
        mIvAdvert = (ImageView) findViewById(R.id.iv_advert);
        mIvYunnvShop = (ImageView) findViewById(R.id.iv_yunnv_shop);
        mIvYunnvHome = (ImageView) findViewById(R.id.iv_yunnv_home);
        mIvYunnvMeeting = (ImageView) findViewById(R.id.iv_yunnv_meeting);
        mIvUserPostTask = (ImageView) findViewById(R.id.iv_user_post_task);
        mIvUserPostBid = (ImageView) findViewById(R.id.iv_user_post_bid);
        vrView = (RelativeLayout) findViewById(R.id.vrView);
        tvStreamVrTip = (TextView) findViewById(R.id.tv_stream_vr_tip);
        tvStreamVrUrl = (TextView) findViewById(R.id.tv_stream_vr_url);
        btnCopy = (Button) findViewById(R.id.btn_copy);
        btnPreview = (Button) findViewById(R.id.btn_start_preview);
        mToastView = findViewById(R.id.toast_view);
        mTvMoreViewers = (TextView) findViewById(R.id.iv_more_viewers);

        final KPSwitchFSPanelLinearLayout panelLinearLayout = (KPSwitchFSPanelLinearLayout) findViewById(R.id.panel_root);
        // When the keyboard hides, the input row closes and the panel collapses. When it shows,
        // the panel gets a 13dp height and the chat scrolls to position 0, the newest message in
        // the reversed list.
        KeyboardUtil.attach(this, panelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (!isShowing) {
                    hideKeyboardMsg();
                    panelLinearLayout.setVisibility(View.GONE);
                } else {
                    panelLinearLayout.getLayoutParams().height = DensityUtil.dip2px(13);
                    panelLinearLayout.setVisibility(View.VISIBLE);
                    if (mRecycleGroupChat != null) {
                        mRecycleGroupChat.scrollToPosition(0);
                    }
                }
            }
        });

        setOnViewClickListener(this, mTvFollowCastor, mCivCastorLogo, mIvClose, mCivMessage, mCivFavorGoods, mCivShare,
                mCivPureMode, mCivConnect, mCivGift, mCivResetPureMode, mTvLikeCount, mIvShopGoods, mIvTaskTip,
                mTvSendMsg, mTvShowMsg, mTvDanMuChat, mCivPostTask, mCivPostGoods, mIvAdvert, mIvYunnvShop,
                mIvYunnvHome, mIvYunnvMeeting, mIvUserPostTask, mIvUserPostBid, mTvMoreViewers);
        mCivResetPureMode.setVisibility(View.VISIBLE);
        setViewVisible(false, mViewTop, mViewBottom, mViewMessage);
    }

    /**
     * With isshow and a non-null tip, it shows the overlay with the text and no spinner. Otherwise
     * it hides the overlay and resets the text to the buffering string. Example: HostComeback
     * calls it with (null, false) to remove the error tip.
     */
    private void showProgressTip(String tip, boolean isshow) {
        if (mLoadingView != null) {
            if (isshow && tip != null) {
                mLoadingView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mTvProgressTip.setVisibility(View.VISIBLE);
                mTvProgressTip.setText(tip);
            } else {
                mLoadingView.setVisibility(View.GONE);
                mTvProgressTip.setText(getString(R.string.buffering));
            }
        }
    }

    /**
     * Does nothing when the input row is already gone, which lets touch-ups and most clicks call
     * it without checking first.
     */
    private void hideKeyboardMsg() {
        if (mLlRealMsgBox.getVisibility() != View.GONE) {
            mLlRealMsgBox.setVisibility(View.GONE);
            InputMethodUtils.hide(mEtMsgContent);
            if (mRecycleGroupChat != null) {
                mRecycleGroupChat.scrollToPosition(0);
            }
        }
    }

    /**
     * Configures the wrapper for the current mIsStream, attaches listeners, applies role and mode
     * visibility, then starts playback directly or after the network prompt. The error retry and
     * restartPlay call it again, so every step here repeats on each call.
     */
    private void initPlayer() {
        if (TextUtils.isEmpty(mVideoPath)) {
            // An empty URL is reported with code -2 and never reaches the player. The message
            // shown depends on whether this is a regenerated playback, a live stream or a plain
            // playback.
            UmengConfig.reportPlayStreamError(mStreamId, mIsStream, -2, "播放地址为空");
            if (mIsRestartPlayback) {
                showMsg(getString(R.string.text_tip_play_back_is_generate));
            } else {
                showMsg(mIsStream ? getString(R.string.text_tip_player_error_tip) : getString(R.string.text_tip_play_back_error_tip));
            }
        } else {


            mMediaPlayerWrapper.init(this, mIsStream);
            mMediaPlayerWrapper.setPreparedListener(new PLMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(PLMediaPlayer mp) {
                    // A successful prepare makes the retry available again, clears the busy
                    // indicator set before start and hides vrView.
                    mRetryCount = 0;
                    cancelBusy();
                    setViewVisible(false, vrView);
                }
            });

            // Error handling depends on role and mode. A castor first tears down the controller
            // and stops the player. A live stream re-inits and reopens once until playback
            // prepares again. A playback does the same only on code -110 and otherwise shows a
            // message. Every error is reported, and returning true marks it as handled.
            mMediaPlayerWrapper.getPlayer().setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(PLMediaPlayer mp, int what) {

                    if (mIsCastor) {
                        mMediaController.destroy();
                        mMediaPlayerWrapper.stop();
                    }
                    cancelBusy();
                    // Example: during playback with what -110 and mRetryCount 0, the tip shows,
                    // the count becomes 1 and initPlayer reopens. A second error finds the count
                    // at 1, so only the tip and the report happen until a prepare resets the
                    // count.
                    if (mIsStream || what == -110) {
                        showProgressTip(getString(R.string.text_tip_player_error_tip), true);
                        // initPlayer runs the whole setup again: listeners, visibility and, for a
                        // viewer off Wi-Fi without the opt-out, the mobile-network prompt. The
                        // surface is then reattached so the reopened stream renders into the VR
                        // view. initPlayer starts the stream itself, or after the prompt.
                        if (mRetryCount == 0) {
                            mRetryCount++;
                            initPlayer();
                            if (mSurface != null) {
                                mMediaPlayerWrapper.getPlayer().setSurface(mSurface);
                            }
                            setBusy(true);
                        }
                    } else {
                        showMsg(mIsRestartPlayback ? getString(R.string.text_tip_play_back_is_generate) : PlayErrorTipHelper.getErrorTipString(what, false));
                    }

                    UmengConfig.reportPlayStreamError(mStreamId, mIsStream, what, null);
                    return true;
                }
            });
            // Forwards the decoded frame size so that the VR library resizes its texture to match
            // the video.
            mMediaPlayerWrapper.getPlayer().setOnVideoSizeChangedListener(new PLMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(PLMediaPlayer player, int width, int height) {
                    getVRLibrary().onTextureResize(width, height);
                }
            });

            // Castor live hides follow, gift, favorites, seek controls and camera tools and shows
            // post-task and pure mode. Viewer live hides publishing tools and seek controls.
            // Playback hides live-only tools and shows pause and progress.
            if (mIsStream) {
                if (mIsCastor) {
                    setViewVisible(false, mTvFollowCastor, mCivGift, mCivFavorGoods, mIvPlayPause, llProgress, mCivLvJing, mCivSwapCam);
                    setViewVisible(true, mCivPostTask, mCivPureMode);
                    vrView.setVisibility(View.GONE);
                } else {
                    vrView.setVisibility(View.GONE);
                    setViewVisible(false, mCivLvJing, mCivPostGoods, mCivPostTask, mCivSwapCam, mIvPlayPause, llProgress, mTvPlaybackTip);
                }
            } else {
                setViewVisible(false, mCivLvJing, mCivPostGoods, mCivPostTask, mCivSwapCam, mCivConnect, mCivGift, mTvPlaybackTip);
                setViewVisible(true, mIvPlayPause, llProgress);
                // 设置回放控制栏的事件
                mMediaController.setMediaPlayer(mMediaPlayerWrapper);
                // The controller is bound to the wrapper before it is shown, so its pause and seek
                // act on this player.
                mMediaController.show();
            }

            // The IS_SHUANGCHUANG build flag also hides the message and favorite-goods buttons for
            // every role.
            if (BaseAppCons.IS_SHUANGCHUANG) {
                setViewVisible(false, mCivMessage, mCivFavorGoods);
            }

            if (!mIsCastor) {
                // A viewer off Wi-Fi who has not opted out sees a non-cancelable prompt. Continue
                // starts playback, cancel finishes the activity, and the neutral button saves the
                // opt-out and starts. Because initPlayer re-runs on a retry, the prompt can appear
                // again then.
                if (!NetWorkUtil.isWIFIConnected(this) && !UserConfig.getNotAskNetAgain()) {
                new AlertDialog.Builder(this).setCancelable(false).setMessage("当前正在使用移动网络, 继续将会产生流量, 是否继续?").setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startPlay();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNeutralButton("不再提示", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserConfig.setNotAskNetAgain(true);
                        startPlay();
                    }
                }).show();
                } else {
                    startPlay();
                }
            } else {
                // The castor skips the prompt. The saved surface is attached if the VR library
                // already supplied one, the busy indicator shows, and playback starts at once.
                if (mSurface != null) {
                    mMediaPlayerWrapper.getPlayer().setSurface(mSurface);
                }
                setBusy(true);
                startPlay();
            }
        }
    }

    /**
     * Opens and prepares the current URL. The prepared listener then clears the busy state. It is
     * also called from HostComeback when the player is not playing.
     */
    private void startPlay() {
        Uri path = Uri.parse(mVideoPath);
        if (path != null && mMediaPlayerWrapper != null) {
            LogUtil.e("播放地址： --- " + path);
            mMediaPlayerWrapper.openRemoteFile(path.toString());
            mMediaPlayerWrapper.prepare();
        }
    }

    private void initDanMu() {
        // Each bullet comment inflates zhibo_lib_danmu_item and fills the name, message and avatar
        // ids. Comments spread over two rows, and tapping one does nothing.
        Config config = new Config(R.layout.zhibo_lib_danmu_item, R.id.tvName, R.id.tvMsg, R.id.imgHead);
        config.setRowNum(2);
        config.setOnItemClickListener(new Config.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BarrageEntity barrageEntity) {

            }
        });
        DanMu.init(mDanMuView, config);
    }

    /**
     * Builds three lists: horizontal viewers with paging, reversed sub-streams, and reversed group
     * chat whose red-packet taps open the rob dialog.
     */
    private void initViewers() {
        mRecycleViewer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecycleViewer.setHasFixedSize(true);
        mRecycleViewer.setItemAnimator(new NoAlphaItemAnimator());
        mViewerAdapter = new ViewerAdapter();
        mRecycleViewer.setAdapter(mViewerAdapter);
        mViewerAdapter.setOnItemClickListener(new EasyRecyclerViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping any viewer except yourself opens that viewer's info card.
                if (!TextUtils.equals(mViewerAdapter.getItem(position).getUuid(), UserConfig.getUid())) {
                    DialogZhiBoHelper.showUserInfo(VRPlayerAct.this, mViewerAdapter.getItem(position).getUuid(), mGroupId, mStreamId, false);
                }
            }
        });

        mRecycleViewer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            // Loads more viewers when the last attached child is flush with the padded right edge
            // and is also the adapter's last item. Example: with 25 items, child position 24 with
            // right == getRight() - paddingRight calls getViewerList.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                View lastVisibleView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                int lastVisibleItemPosition = recyclerView.getLayoutManager().getPosition(lastVisibleView);
                int lastVisibleItemEnd = lastVisibleView.getRight();
                int recycleViewEnd = recyclerView.getRight() - recyclerView.getPaddingRight();

                if (lastVisibleItemEnd == recycleViewEnd && lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    getViewerList();
                }
            }
        });

        // Sub-streams use a reversed layout too, and ChatWithAdapter is created knowing whether
        // this user is the castor.
        mRecycleChatting.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        mRecycleChatting.setItemAnimator(new NoAlphaItemAnimator());
        mChatWithAdapter = new ChatWithAdapter(this, mIsCastor, true);
        mRecycleChatting.setAdapter(mChatWithAdapter);

        mChatWithAdapter.setStreamListener(new ChatWithAdapter.OnCloseSubStreamListener() {
            @Override
            public void onCloseStream(String uuid) {
                // Closing a sub-stream from the list closes room type 2 for mStreamId.
                closeStream(2, mStreamId);
            }
        });

        mRecycleGroupChat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        mRecycleGroupChat.setHasFixedSize(true);
        mRecycleGroupChat.setItemAnimator(new NoAlphaItemAnimator());
        mChatAdapter = new ChatAdapter();
        mRecycleGroupChat.setAdapter(mChatAdapter);

        mChatAdapter.setChatUserClickListener(new ChatAdapter.OnChatUserClickListener() {
            @Override
            public void onChatUserClick(String userId) {
                DialogZhiBoHelper.showUserInfo(VRPlayerAct.this, userId, mGroupId, mStreamId, TextUtils.equals(userId, mCastorUserId));
            }

            // Records where the tapped red-packet row sits so that it can be restored after the
            // dialog.
            @Override
            public void onChatRedPacketClick(String redPacketUUid, int position) {
                int itemOffset = 0;
                RecyclerView.ViewHolder viewHolder = mRecycleGroupChat.findViewHolderForAdapterPosition(position);
                if (viewHolder != null) {
                    View childView = viewHolder.itemView;
                    if (childView != null) {
                        // Offset is dp(144) minus the row's bottom. Example: on a 2x screen, a row
                        // whose bottom is at 400px gives 288 - 400 = -112. The offset stays 0 when
                        // the row's holder is not laid out.
                        itemOffset = DensityUtil.dip2px(80 + 64) - childView.getBottom();
                    }
                }

                LogUtil.e(position + " --- " + itemOffset);

                onReceiveRedPacket(redPacketUUid, true, position, itemOffset);
            }
        });
    }

    /**
     * Sends the close and only logs the result. Room type 1 is used when a castor ends the main
     * stream and type 2 on the connection paths.
     */
    private void closeStream(int roomType, String uuid) {
        ZhiBoApi.closeStream("close", String.valueOf(roomType), uuid, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.e("关闭直播请求成功");
            }

            @Override
            public void onError(int errorCode, String message) {
                LogUtil.e(message);
            }
        });
    }

    /**
     * Blocks overlapping page requests while scroll events keep firing at the list's end.
     */
    private boolean mIsLoadingViewers = false;

    /**
     * Pages only when more than 20 viewers are loaded, using the last viewer's uuid as the cursor.
     * Example: with exactly 20 viewers nothing is requested. Both outcomes clear the guard, and an
     * empty page keeps the list and shows a message.
     */
    private void getViewerList() {
        if (mViewerAdapter.getItemCount() > 20 && !mIsLoadingViewers) {
            mIsLoadingViewers = true;
            ZhiBoApi.getViewersList(TAG_VIEWER_LIST, mViewerAdapter.getItem(mViewerAdapter.getItemCount() - 1).getUuid(), mStreamId, new BaseCallback<List<StreamPushUser>>() {
                @Override
                public void onSuccess(List<StreamPushUser> streamPushUser) {
                    mIsLoadingViewers = false;
                    if (!CommonOtherUtils.isEmpty(streamPushUser)) {
                        mViewerAdapter.addAll(streamPushUser);
                    } else {
                        showMsg("没有数据了");
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    mIsLoadingViewers = false;
                    showMsg("没有数据了, 请重试");
                }
            });
        }
    }

    /**
     * Enters the room for mStreamId; restartPlay calls it again with the playback uuid. Viewers
     * first get the red-packet highlight toast when its text is non-empty. Errors 11010 and 11001
     * show the message and close the page. Other errors are only logged.
     */
    private void getData() {
        ZhiBoApi.enterRoom(TAG_ENTER_ROOM, mStreamId, new BaseCallback<StreamRoomInfo>() {
            @Override
            public void onSuccess(StreamRoomInfo streamRoomInfo) {
                if (!mIsCastor) {
                    if (mToastView != null && !TextUtils.isEmpty(streamRoomInfo.getRedPacketText())) {
                        ToastHighlightHelper.showToast(mToastView, "", streamRoomInfo.getRedPacketText(), 3);
                    }
                }
                setRoomInfo(streamRoomInfo, true);
            }

            @Override
            public void onError(int errorCode, String message) {
                if (11010 == errorCode || 11001 == errorCode) {
                    showMsg(message);
                    finish();
                }
                LogUtil.e(errorCode + " --- " + message);
            }
        });
    }

    /**
     * An empty id hides the advert icon without a request. The icon shows only for status 1 with a
     * type other than "6". Errors, other statuses and a null response all hide it.
     */
    private void getAdvertDetail(String advertId) {
        if (TextUtils.isEmpty(advertId)) {
            mIvAdvert.setVisibility(View.GONE);
        } else {
            Api.getAdvertDetail(TAG_ADVERT_DETAIL, advertId, new BaseCallback<Advert>() {
                @Override
                public void onSuccess(Advert response) {
                    if (response != null && response.getStatus() == 1) {
                        mAdvert = response;
                        if (TextUtils.equals(response.getType(), "6")) {
                            mIvAdvert.setVisibility(View.GONE);
                        } else {
                            mIvAdvert.setVisibility(View.VISIBLE);
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.ic_load_pic_error)
                        .showImageOnFail(R.drawable.ic_load_pic_error)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .build();
                        ImageLoader.getInstance().displayImage(response.getPicUrl(), mIvAdvert, options);}
                    } else {
                        mIvAdvert.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    mIvAdvert.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Serves two callers. On enter (isEnter true) it runs the full setup. On RoomInfo pushes it
     * refreshes only the counts, the task tip and the viewer list.
     */
    private synchronized void setRoomInfo(StreamRoomInfo roomInfo, boolean isEnter) {
        if (null != roomInfo) {
            mTvLiveUserCount.setText(roomInfo.getOnLineCount());
            mTvLikeCount.setText(roomInfo.getPraiseCount());
            mIvTaskTip.setVisibility(roomInfo.canRobTask() ? View.VISIBLE : View.GONE);
            setViewersInfo(roomInfo.getListUser());
            if (isEnter) {
                mBonusAct = roomInfo.getBonusActivity();
                // 直播结束
                if (roomInfo.isStreamEnded() && mIsStream) {
                    showExitDialog(false);
                } else {
                    getAdvertDetail(roomInfo.getBannerId());
                    if (roomInfo.isShutUp()) {
                        disableInput(true, UserConfig.getUid());
                    }
                    // mGroupId must be set before loginGroup runs on either branch below, because
                    // the join request reads it.
                    mGroupId = roomInfo.getGroupId();
                    mIvShopGoods.setVisibility(roomInfo.hasGoodsShow() ? View.VISIBLE : View.GONE);
                    setCastorInfo(roomInfo);
                    setChildStreamInfo(roomInfo.getChildStreams());
                    final String loginId = TIMManager.getInstance().getLoginUser();
                    // 未以当前用户登录消息服务时先登录, 再加入群组
                    if (!TextUtils.equals(loginId, UserConfig.getUid())) {
                        MessageLoginService.login(VRPlayerAct.this, UserConfig.getUid(), UserConfig.getUserSig(), new MessageLoginService.LoginHandler() {
                            @Override
                            public void onSuccess() {
                                loginGroup();
                            }

                            @Override
                            public void onFail(String message) {
                            }
                        });
                    } else {
                        loginGroup();
                    }
                }
            }
        }
    }

    private void highlightFavorGoods(boolean light) {
        mCivFavorGoods.setImageResource(light ? R.drawable.main_icon_bottom_favor_goods_highlight : R.drawable.main_icon_bottom_favor_goods);
    }

    /**
     * Shuts playback down before showing the ended dialog. A castor's live stream is cleared from
     * config and closed as type 1, sub-streams are released, the controller and player stop, and
     * orientation goes back to portrait.
     */
    private void showExitDialog(final boolean hasBonus) {
        if (mIsCastor && mIsStream) {
            StreamAppConfig.clearStream();
            closeStream(1, mStreamId);
        }
        if (null != mChatWithAdapter) {
            mChatWithAdapter.releaseAll();
        }
        if (mMediaPlayerWrapper != null) {
            mMediaController.destroy();
            mMediaPlayerWrapper.stop();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Dialog actions: finish posts a list refresh and exits; playback fetches the replay URL
        // for this room; delete removes the live and exits only on success, otherwise it shows the
        // error and stays.
        DialogStreamEndedHelper.showDialog(this, hasBonus, mAdvert != null ? mAdvert.getPicUrl() : null, mTvLiveUserCount.getText().toString().trim(), mTvLikeCount.getText().toString().trim(), mCastorNickName, mPreviewUrl, mShareUrl, mIsCastor,
                new DialogStreamEndedHelper.OnActionDialogListener() {
                    @Override
                    public void onFinishPage(BottomDialog bottomDialog) {
                        bottomDialog.dismiss();
                        EventHelper.post(new RefreshListEvent("DataPageRefresh"));
                        realExit();
                    }

                    @Override
                    public void onPlayback(BottomDialog bottomDialog) {
                        getPlayback(mStreamId, bottomDialog);
                    }

                    @Override
                    public void onDelete(BottomDialog bottomDialog) {
                        Api.deletePersonalLive("delete_live", mStreamId, new BaseCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                showMsg(getString(R.string.base_delete_personal_live_success));
                                realExit();
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                showMsg(message);
                            }
                        });
                    }
                });
    }

    /**
     * Requests the stream with mStreamSecret behind a loading dialog. On success restartPlay
     * decides whether the URL is ready. On failure the ended dialog stays open with a message.
     */
    private void getPlayback(String uuid, final BottomDialog bottomDialog) {
        showDialog("加载中...");
        ZhiBoApi.getSecretUrl("get_stream", uuid, mStreamSecret, new BaseCallback<StreamInfo>() {
            @Override
            public void onSuccess(StreamInfo streamInfo) {
                hideDialog();
                restartPlay(streamInfo, bottomDialog);
            }

            @Override
            public void onError(int errorCode, String message) {
                hideDialog();
                showMsg("回放地址获取失败");
            }
        });
    }

    /**
     * Hides the IME, quits the IM group and the room on the server, then finishes.
     */
    private void realExit() {
        InputMethodUtils.hide(this);
        exitRoom(mStreamId);
        finish();
    }

    /**
     * In landscape, back returns to the normal portrait layout instead of leaving. In portrait, a
     * castor on a live stream must confirm, and everyone else exits directly.
     */
    @Override
    public void onBackPressed() {
        if (!mIsPortrait) {
            toggleScreen(false);
        } else {
            if (mIsStream && mIsCastor) {
                confirmExit();
            } else {
                realExit();
            }
        }
    }

    /**
     * Joins mGroupId with the reason "default". Both outcomes are only logged.
     */
    private void loginGroup() {
        TIMGroupManager.getInstance().applyJoinGroup(mGroupId, "default", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.e(i + "---" + s + "---" + mGroupId);
            }

            @Override
            public void onSuccess() {
                LogUtil.e(mGroupId + " --- success ");
            }
        });
    }

    /**
     * Fills castor identity, links and role-based icons from the room's user. A null user leaves
     * all of this unchanged, but the shop info is stored first in every case.
     */
    private void setCastorInfo(StreamRoomInfo roomInfo) {
        mShopInfo = roomInfo.getSellerDetail();

        StreamPushUser castor = roomInfo.getUser();
        if (null != castor) {
            // The castor id is filled only when none came with the intent, and castor mode is
            // checked again once the id is known.
            if (TextUtils.isEmpty(mCastorUserId)) {
                mCastorUserId = castor.getUuid();
            }
            if (TextUtils.equals(mCastorUserId, UserConfig.getUid())) {
                mIsCastor = true;
            }
            StreamUserProfile profile = castor.getProfile();
            if (profile != null) {
                mPreviewUrl = profile.getAvatar();
                if (!TextUtils.isEmpty(profile.getStoreUrl())) {
                    mYunNvShopUrl = profile.getStoreUrl();
                }

                // Missing home or meeting URLs fall back to Api pages built from the castor id, so
                // those buttons always have a URL to open.
                if (TextUtils.isEmpty(profile.getHomeUrl())) {
                    mYunnvHomeUrl = Api.getHomeEmptyUrl(mCastorUserId);
                } else {
                    mYunnvHomeUrl = profile.getHomeUrl();
                }

                if (TextUtils.isEmpty(profile.getHouseUrl())) {
                    mYunnvMeetingUrl = Api.getHouseEmptyUrl(mCastorUserId);
                } else {
                    mYunnvMeetingUrl = profile.getHouseUrl();
                }

                if (!TextUtils.isEmpty(profile.getNickname())) {
                    mTvLiveName.setText(mCastorNickName = profile.getNickname());
                }

                // The avatar is both shown and stored, and share() uses it as the share image.
                ImageLoadUtil.loadImageCircle(this, mCivCastorLogo, mCastorAvatar = profile.getAvatar());

                if (!TextUtils.isEmpty(profile.getNickname())) {
                    mTvLiveName.setText(mCastorNickName = profile.getNickname());
                }
            }

            // 判断是不是云女
            setViewVisible(castor.isYunNv() && !TextUtils.equals(mCastorUserId, UserConfig.getUid()) && !BaseAppCons.IS_SHUANGCHUANG, mIvYunnvShop, mIvYunnvHome, mIvYunnvMeeting);
            // Example: a viewer of a yunnv castor sees shop, home, meeting, post-task and bid. The
            // shop visibility is then overridden below, so it shows only when seller details exist
            // and the user is not the castor.
            setViewVisible(castor.isYunNv() && !BaseAppCons.IS_SHUANGCHUANG, mIvUserPostTask, mIvUserPostBid);
            setViewVisible(false, mCivPostTask);
            if (mIsCastor) {
                setViewVisible(false, mCivFavorGoods);
            }
            // The castor gets the live task icon on the task button, and viewers get the user
            // post-task icon.
            if (TextUtils.equals(mCastorUserId, UserConfig.getUid())) {
                mIvUserPostTask.setImageResource(R.drawable.zhibo_live_button_task);
            } else {
                mIvUserPostTask.setImageResource(R.drawable.zhibo_lib_user_post_task);
            }

            if (mShopInfo != null && !mIsCastor) {
                setViewVisible(true, mIvYunnvShop);
            } else {
                setViewVisible(false, mIvYunnvShop);
            }

            setHasFollow(roomInfo.hasFollow());

            mImgIsVip.setVisibility(roomInfo.getUser().isVip() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null or empty list keeps the current viewers instead of clearing them. The "more" button
     * then follows what the adapter holds, so a push without users leaves the button as it was.
     */
    private void setViewersInfo(List<StreamPushUser> listUser) {
        if (!CommonOtherUtils.isEmpty(listUser)) {
            mViewerAdapter.clear();
            mViewerAdapter.addAll(listUser);
        }
        if (CommonOtherUtils.isEmpty(mViewerAdapter.getAllData())) {
            mTvMoreViewers.setVisibility(View.GONE);
        } else {
            mTvMoreViewers.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty list changes nothing, including the list's visibility. A non-empty one replaces the
     * items and makes the list visible.
     */
    private void setChildStreamInfo(List<SubRoomInfo> listStreams) {
        if (!CommonOtherUtils.isEmpty(listStreams)) {
            if (mRecycleChatting.getVisibility() != View.VISIBLE) {
                mRecycleChatting.setVisibility(View.VISIBLE);
            }
            mChatWithAdapter.clear();
            mChatWithAdapter.addAll(listStreams);
        }
    }

    /**
     * The follow button is hidden when the castor is you. Its selected state records the follow
     * and is what followUsers inverts.
     */
    private void setHasFollow(boolean hasFollow) {
        mTvFollowCastor.setVisibility(TextUtils.equals(mCastorUserId, UserConfig.getUid()) ? View.GONE : View.VISIBLE);
        if (hasFollow) {
            mTvFollowCastor.setSelected(true);
            mTvFollowCastor.setText("已关注");
        } else {
            mTvFollowCastor.setSelected(false);
            mTvFollowCastor.setText("关注");
        }
    }

    /**
     * 加入弹幕
     */
    private void addDanMu(String content, String pic, String name, String uuid, String messageSource, boolean isJiaV) {
        // The rows appear with the first bullet comment. DanMu.call builds an item from uuid,
        // source and vip flag and shows it with picture, text and name.
        if (mDanMuView.getVisibility() != View.VISIBLE) {
            mDanMuView.setVisibility(View.VISIBLE);
        }
        DanMu.call(uuid, messageSource, isJiaV).picUrl(pic).msg(content).name(name).show();
    }

    /**
     * Starts in display mode 102 with motion plus touch. The surface callback stores the surface
     * and attaches it to the player so frames render into gl_surface_view. Unsupported modes only
     * show a toast, pinch zoom is on, and taps are ignored.
     */
    @Override
    protected MDVRLibrary createVRLibrary() {
        return MDVRLibrary.with(this)
                .displayMode(102)
                .interactiveMode(MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        mSurface = surface;
                        mMediaPlayerWrapper.getPlayer().setSurface(surface);
                    }
                })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {
                        String tip = mode == MDVRLibrary.INTERACTIVE_MODE_MOTION
                                ? "onNotSupport:MOTION"
                                : "onNotSupport:" + String.valueOf(mode);
                        Toast.makeText(VRPlayerAct.this, tip, Toast.LENGTH_SHORT).show();
                    }
                })
                .pinchEnabled(true)
                .gesture(new MDVRLibrary.IGestureListener() {
                    @Override
                    public void onClick(MotionEvent e) {
                    }
                })
                .build(R.id.gl_surface_view);
    }

    /**
     * Player teardown errors are swallowed so that unregistering and releasing still run. Pending
     * mHandler callbacks are removed so delayed chat scrolls do not run after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hasCopiedUrl = false;
        try {
            mMediaPlayerWrapper.onDestroy();
        } catch (Exception ignore) {}
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseAll();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        ToastHighlightHelper.destroyToast();
    }

    /**
     * Releases the sub-streams, the network receiver and the heart animation. heartHandler is set
     * to null so that a later addHeartList would create a new one.
     */
    private void releaseAll() {
        LogUtil.e("stream 资源释放");
        if (null != mChatWithAdapter) {
            mChatWithAdapter.releaseAll();
        }
        if (mReceiver != null) {
            mReceiver.destroy(this);
        }

        if (heartHandler != null) {
            heartHandler.removeCallbacksAndMessages(null);
            heartHandler = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only playback is paused. A live stream keeps running while the activity is paused, and
        // onResume calls the wrapper for both modes.
        if (mIsStream == false) {
            mMediaPlayerWrapper.onPause();
        }
        hideKeyboardMsg();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMediaPlayerWrapper.onResume();
    }

    /**
     * Quits mGroupId rather than a group derived from streamId, then calls the exit API. The
     * outcome of both calls is ignored.
     */
    private void exitRoom(String streamId) {
        TIMGroupManager.getInstance().quitGroup(mGroupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.e(i + "---" + s);
            }

            @Override
            public void onSuccess() {
                LogUtil.e(mGroupId + " --- success ");

            }
        });

        Api.exitRoom("exit", streamId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onError(int errorCode, String message) {

            }
        });
    }

    /**
     * With no URL yet, it shows the message and keeps the ended dialog open. Otherwise it switches
     * this activity to playback of the returned uuid and rebuilds the player and room data. With
     * mIsStream now false, the new enter response cannot trigger the ended dialog again.
     */
    private void restartPlay(StreamInfo streamInfo, BottomDialog bottomDialog) {
        String path = streamInfo.getPlaybackUri();
        if (TextUtils.isEmpty(path)) {
            showMsg("回放正在生成");
        } else {
            bottomDialog.dismiss();
            mVideoPath = path;
            mIsRestartPlayback = true;
            mIsStream = false;
            mStreamId = streamInfo.getUuid();
            initPlayer();
            getData();
        }
    }

    /**
     * Set immediately by toggleScreen and corrected by onConfigurationChanged. onBackPressed reads
     * it.
     */
    private boolean mIsPortrait = true;

    /**
     * Updates the flag only for explicit landscape or portrait, leaving any other value as it was,
     * then lets the VR library adapt to the rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsPortrait = false;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIsPortrait = true;
        }
        getVRLibrary().onOrientationChanged(this);
    }

    /**
     * Two click tables split by mIsCastor. Only the viewer branch closes the input row afterward.
     * Castors have no follow, gift or like actions, and their connect button reviews requests
     * instead of sending one.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (mIsCastor) {
            if (vId == R.id.iv_close) {
                if (mIsStream) {
                    confirmExit();
                } else {
                    realExit();
                }
            } else if (vId == R.id.civ_castor_logo) {
                DialogZhiBoHelper.showUserInfo(this, mCastorUserId, mGroupId, mStreamId, true);
            } else if (vId == R.id.civ_message) {
                startActivity(MessageListActivity.newIntent(this));
            } else if (vId == R.id.civ_share) {
                share();
            } else if (vId == R.id.civ_post_goods) {
                jump2publishGoods();
            } else if (vId == R.id.civ_post_task) {
                showPublishTask();
            } else if (vId == R.id.civ_connect) {
                // Opening the request review clears the highlight that a ConnectingRequest message
                // set.
                highlightConnection(false);
                reviewConnections();
            } else if (vId == R.id.iv_shop_goods) {
                showShopGoods();
            } else if (vId == R.id.iv_task_tip) {
                showTaskList();
            } else if (vId == R.id.tv_show_msg_input) {
                showChatKeyboard();
            } else if (vId == R.id.tv_send_msg) {
                // Fast repeated taps on send are dropped so that one text is not posted twice.
                if (!DoubleClickUtil.isFastDoubleClick(mTvSendMsg)) {
                    sendMsg();
                }
            } else if (vId == R.id.tv_danMu_chat) {
                mTvDanMuChat.setChecked(!mTvDanMuChat.isChecked());
                toggleChatType();
            } else if (vId == R.id.iv_advert) {
                // Opens the advert page and passes a share code only when the advert allows
                // sharing, along with its share title and description.
                startActivity(WebViewActivity.newIntent(this, mAdvert.getTitle(), mAdvert.getContent(), mAdvert.isCanShare() ? "0199" : "")
                        .putExtra("shareTitle", mAdvert.getShareTitle())
                        .putExtra("shareContent", mAdvert.getShareDesc()));
            } else if (vId == R.id.iv_yunnv_shop) {
                if (!TextUtils.isEmpty(mYunNvShopUrl)) {
                    startActivity(WebViewActivity.newIntent(this, getString(R.string.text_castor_shop), mYunNvShopUrl));
                }
            } else if (vId == R.id.iv_more_viewers) {
                if (mViewerAdapter.getAllData().size() <= 0) {
                    showMsg("当前没有观众");
                } else {
                    DialogZhiBoHelper.showUserList(this, mStreamId, mGroupId, mViewerAdapter.getAllData(), true);
                }
            } else if (vId == R.id.iv_yunnv_home) {
                if (!TextUtils.isEmpty(mYunnvHomeUrl)) {
                    startActivity(WebViewActivity.newIntent(this, getString(R.string.text_castor_home), mYunnvHomeUrl));
                }
            } else if (vId == R.id.iv_yunnv_meeting) {
                if (!TextUtils.isEmpty(mYunnvMeetingUrl)) {
                    startActivity(WebViewActivity.newIntent(this, getString(R.string.text_castor_meeting), mYunnvMeetingUrl));
                }
            } else if (vId == R.id.iv_user_post_task) {
                // The castor opens the interaction list with type 0 for tasks or 1 for bids.
                // Viewers open InteractionDialogAct with the same types.
                DialogInteractionHelper.showInteractionList(this, mCastorUserId, mStreamId, 0);
            } else if (vId == R.id.iv_user_post_bid) {
                DialogInteractionHelper.showInteractionList(this, mCastorUserId, mStreamId, 1);
            } else if (vId == R.id.civ_pure_mode) {
                toggleScreen(true);
            } else if (vId == R.id.civ_reset_pure_mode) {
                toggleScreen(false);
            }
        } else {
            if (vId == R.id.btn_favor) {
                followUsers();
            } else if (vId == R.id.civ_castor_logo) {
                if (!TextUtils.equals(mCastorUserId, UserConfig.getUid())) {
                    DialogZhiBoHelper.showUserInfo(this, mCastorUserId, mGroupId, mStreamId, false);
                }
            } else if (vId == R.id.iv_close) {
                realExit();
            } else if (vId == R.id.civ_gift) {
                DialogZhiBoHelper.showGiftDialog(v, this, mCastorUserId, mGroupId);
            } else if (vId == R.id.civ_favor_goods) {
                startActivity(ShopGoodsContainerAct.newIntent(this, 2, mStreamId));
                highlightFavorGoods(false);
            } else if (vId == R.id.civ_message) {
                MessageListActivity.navToChat(this, mCastorUserId);
            } else if (vId == R.id.civ_connect) {
                // Connecting as a viewer first checks the OS version and the audio and camera
                // permissions.
                checkPermission();
            } else if (vId == R.id.iv_shop_goods) {
                showShopGoods();
            } else if (vId == R.id.iv_task_tip) {
                showTaskList();
            } else if (vId == R.id.tv_like_count) {// 赞
                addPraise(praiseCount);
            } else if (vId == R.id.civ_share) {
                // Without a bound mobile number during a bonus activity, the left choice shares
                // now. The right choice opens mobile binding, and onActivityResult shares once
                // binding succeeds.
                if (TextUtils.isEmpty(UserConfig.getUserInfo().getMobile()) && mBonusAct != null) {
                    ConfirmDialogHelper.showConfirmDelDialog(this,
                            "绑定手机", "继续分享", mBonusAct.getName(),
                            new ConfirmDialogHelper.OnConfirmDialogListener() {
                                @Override
                                public void onLeft() {
                                    share();
                                }

                                @Override
                                public void onRight() {
                                    startActivityForResult(new Intent(VRPlayerAct.this, BindMobileAct.class), REQUEST_BIND_MOBILE);
                                }
                            });
                } else {
                    share();
                }
            } else if (vId == R.id.civ_pure_mode) {
                toggleScreen(true);
            } else if (vId == R.id.civ_reset_pure_mode) {
                toggleScreen(false);
            } else if (vId == R.id.tv_show_msg_input) {
                showChatKeyboard();
            } else if (vId == R.id.tv_send_msg) {
                if (DoubleClickUtil.isFastDoubleClick(mTvSendMsg)) {
                    return;
                }
                sendMsg();
            } else if (vId == R.id.tv_danMu_chat) {
                mTvDanMuChat.setChecked(!mTvDanMuChat.isChecked());
                toggleChatType();
            } else if (vId == R.id.iv_advert) {
                startActivity(WebViewActivity.newIntent(this, mAdvert.getTitle(), mAdvert.getContent(), mAdvert.isCanShare() ? "0199" : "")
                        .putExtra("shareTitle", mAdvert.getShareTitle())
                        .putExtra("shareContent", mAdvert.getShareDesc()));
            } else if (vId == R.id.iv_yunnv_shop) {
                if (!TextUtils.isEmpty(mYunNvShopUrl)) {
                    startActivity(WebViewActivity.newIntent(this, getString(R.string.text_castor_shop), mYunNvShopUrl));
                }
            } else if (vId == R.id.iv_yunnv_home) {
                if (!TextUtils.isEmpty(mYunnvHomeUrl)) {
                    startActivity(WebViewActivity.newIntent(this, getString(R.string.text_castor_home), mYunnvHomeUrl));
                }
            } else if (vId == R.id.iv_yunnv_meeting) {
                if (!TextUtils.isEmpty(mYunnvMeetingUrl)) {
                    startActivity(WebViewActivity.newIntent(this, getString(R.string.text_castor_meeting), mYunnvMeetingUrl));
                }
            } else if (vId == R.id.iv_user_post_task) {
                startActivity(InteractionDialogAct.newIntent(this, 0, mStreamId));
            } else if (vId == R.id.iv_user_post_bid) {
                startActivity(InteractionDialogAct.newIntent(this, 1, mStreamId));
            } else if (vId == R.id.iv_more_viewers) {
                if (mViewerAdapter.getAllData().size() <= 0) {
                    showMsg("当前没有观众");
                    return;
                }
                DialogZhiBoHelper.showUserList(this, mStreamId, mGroupId, mViewerAdapter.getAllData(), false);
            }

            // Clicks outside the input controls close the input row. The early returns for a fast
            // double send or no viewers skip this step.
            if (vId != R.id.tv_send_msg && vId != R.id.tv_danMu_chat && vId != R.id.tv_show_msg_input) {
                hideKeyboardMsg();
            }
        }
    }

    /**
     * Ending closes the stream through showExitDialog. The neutral choice only finishes the page,
     * without closing the stream or quitting the group. Cancel dismisses.
     */
    private void confirmExit() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.text_tip_castor_confirm_exit)
                .setPositiveButton("结束", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showExitDialog(false);
                    }
                })
                .setNeutralButton(getString(R.string.base_background_stream), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    /**
     * Falls back to an empty shop id when no seller details came with the room.
     */
    private void jump2publishGoods() {
        String shopId = mShopInfo == null ? "" : mShopInfo.getUuid();
        startActivityForResult(HalfProductPublishDialogAct.newIntent(this, mStreamId, shopId), REQUEST_RELEASE_PRODUCT);
    }

    private void highlightConnection(boolean light) {
        mCivConnect.setImageResource(light ? R.drawable.main_icon_bottom_connect_hilight : R.drawable.main_icon_bottom_connect);
    }

    /**
     * Accepting a request only calls the accept API. The sub-stream list itself grows only when a
     * ConnectingConfirm message arrives.
     */
    private void reviewConnections() {
        DialogZhiBoHelper.showConnectionDialog(this, mStreamId, false, new DialogZhiBoHelper.ConnectionAdapter() {
            @Override
            public void onAccept(RequestUserList.RequestUser item) {
                super.onAccept(item);
                addNewConnection(item);
            }
        });
    }

    private void addNewConnection(RequestUserList.RequestUser requestUser) {
        ZhiBoApi.acceptRequests("accept", requestUser.getUuid(), mStreamId, new BaseCallback<SubRoomInfo>() {
            @Override
            public void onSuccess(SubRoomInfo childStream) {
                LogUtil.e("确认连线成功");
            }

            @Override
            public void onError(int errorCode, String message) {
                showMsg(message);
                LogUtil.e(message + "---" + errorCode);
            }
        });
    }

    /**
     * Keeps a loading dialog up from publish start until success or error.
     */
    private void showPublishTask() {
        TaskDialogHelper.showPublishTaskDialog(this, mStreamId, new TaskDialogHelper.OnPublishListener() {
            @Override
            public void onPublishStart() {
                showDialog("发布中...");
            }

            @Override
            public void onPublishSuccess() {
                hideDialog();
            }

            @Override
            public void onPublishError() {
                hideDialog();
            }
        });
    }

    /**
     * API 17 and below shows a dialog instead of connecting. API 23 and up requests only the
     * missing audio and camera permissions, for example an array holding only CAMERA when audio is
     * already granted. API 18 to 22 connects directly.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            new AlertDialog.Builder(this).setCancelable(true).setMessage("检测到当前系统版本过低, 请升级至Android 4.4及以上版本再试~").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> lstPermissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                lstPermissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                lstPermissions.add(Manifest.permission.CAMERA);
            }
            if (0 == lstPermissions.size()) {
                apply2connect(mStreamId);
            } else {
                requestPermissions(lstPermissions.toArray(new String[lstPermissions.size()]), REQUEST_CAMERA_PERMISSIONS);
            }
        } else {
            apply2connect(mStreamId);
        }
    }

    /**
     * Switches between two complete states. Normal is overlays, portrait, motion plus touch and
     * normal display. Pure is overlays hidden, landscape, motion only and display mode 102.
     * mIsPortrait is set right away instead of waiting for the rotation.
     */
    private void toggleScreen(boolean toPureScreen) {
        if (!toPureScreen) {
            mCivResetPureMode.setVisibility(View.GONE);
            setViewVisible(true, mViewTop, mViewBottom, mViewMessage);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getVRLibrary().switchInteractiveMode(this, MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH);
            getVRLibrary().switchDisplayMode(this, MDVRLibrary.DISPLAY_MODE_NORMAL);
            mIsPortrait = true;
        } else {
            mCivResetPureMode.setVisibility(View.VISIBLE);
            setViewVisible(false, mViewTop, mViewBottom, mViewMessage);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getVRLibrary().switchInteractiveMode(this, MDVRLibrary.INTERACTIVE_MODE_MOTION);
            getVRLibrary().switchDisplayMode(this, 102);
            mIsPortrait = false;
        }
    }

    /**
     * Animates one heart and raises the shown count by one before the request. Example: "12"
     * becomes "13". A failed request is only logged, so the count is not rolled back.
     */
    private void addPraise(int praiseCount) {
        LogUtil.e(praiseCount);
        mHeartLayout.addHeart(R.color.transparent, PraiseConfig.getInst().randomDrawable());
        int count = StringUtil.str2int(mTvLikeCount.getText().toString().trim());
        mTvLikeCount.setText(String.valueOf(count + 1));
        ZhiBoApi.addPraise("add_praise", mStreamId, praiseCount, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.e("点赞成功");
            }

            @Override
            public void onError(int errorCode, String message) {
                LogUtil.e(errorCode + "---" + message);
            }
        });
    }

    /**
     * Opening the input always resets the toggle to plain group chat before the keyboard shows.
     */
    private void showChatKeyboard() {
        mLlRealMsgBox.setVisibility(View.VISIBLE);
        mEtMsgContent.requestFocus();
        mTvDanMuChat.setChecked(false);
        toggleChatType();
        InputMethodUtils.showInputMethod(mEtMsgContent);
        if (mRecycleGroupChat != null) {
            mRecycleGroupChat.scrollToPosition(0);
        }
    }

    /**
     * Empty or whitespace text only shows a hint. Otherwise the trimmed text goes out with the
     * type chosen by the toggle, and the field clears at once regardless of the result. Nothing is
     * added to the list locally.
     */
    private void sendMsg() {
        if (TextUtils.isEmpty(mEtMsgContent.getText().toString().trim())) {
            showMsg(getString(R.string.base_im_content_empty));
        } else {
            String type = mTvDanMuChat.isChecked() ? "Barrage" : "Group";
            ZhiBoApi.sendGroupMessage("send_msg", mGroupId, mEtMsgContent.getText().toString().trim(), type, new BaseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {

                }

                @Override
                public void onError(int errorCode, String message) {
                    LogUtil.e(errorCode + "---" + message);
                    showMsg(message);
                }
            });
            mEtMsgContent.setText("");
        }
    }

    /**
     * The 7dp padding goes on the side away from the icon. When on, the icon is on the right; when
     * off, the icon is on the left.
     */
    private void toggleChatType() {
        if (mTvDanMuChat.isChecked()) {
            mTvDanMuChat.setPadding(DensityUtil.dip2px(7), DensityUtil.dip2px(2), DensityUtil.dip2px(2), DensityUtil.dip2px(2));
            mTvDanMuChat.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.danmu_control_on), null);
        } else {
            mTvDanMuChat.setPadding(DensityUtil.dip2px(2), DensityUtil.dip2px(2), DensityUtil.dip2px(7), DensityUtil.dip2px(2));
            mTvDanMuChat.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.danmu_control_off), null, null, null);
        }
    }

    /**
     * The direction comes from the button's selected state. The listener sets the new state on
     * follow or unfollow and shows the error otherwise.
     */
    private void followUsers() {
        if (TextUtils.isEmpty(mCastorUserId)) {
            showMsg("关注失败");
        } else {
            UserHelper.toggleFollow(!mTvFollowCastor.isSelected(), mCastorUserId, mGroupId, new UserHelper.OnFollowListener() {
                @Override
                public void result(boolean isFollow, boolean isUnFollow, String errorMsg) {
                    if (isFollow) {
                        setHasFollow(true);
                    } else if (isUnFollow) {
                        setHasFollow(false);
                    } else {
                        showMsg(errorMsg);
                    }
                }
            });
        }
    }

    /**
     * The guard checks mStreamId while the dialog uses streamId, and both callers pass mStreamId.
     * The viewer's dialog can request, cancel or drop a connection, and dropping closes room type
     * 2.
     */
    private void apply2connect(final String streamId) {
        if (!TextUtils.isEmpty(mStreamId)) {
            DialogZhiBoHelper.showConnectionDialog(this, streamId, true, new DialogZhiBoHelper.ConnectionAdapter() {
                @Override
                public void onRequest() {
                    super.onRequest();
                    requestConnect(streamId);
                }

                @Override
                public void onCancelRequest() {
                    super.onCancelRequest();
                    cancelRequest(streamId);
                }

                @Override
                public void onDisConnect() {
                    super.onDisConnect();
                    closeStream(2, streamId);
                }
            });
        }
    }

    private void cancelRequest(String streamId) {
        ZhiBoApi.cancelRequests("cancel_request", streamId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                showMsg(getString(R.string.base_cancel_request_connect_success));
            }

            @Override
            public void onError(int errorCode, String message) {
                showMsg(message);
            }
        });
    }

    private void requestConnect(String streamId) {
        ZhiBoApi.requestConnect("request_connect", streamId, new BaseCallback<SubRoomInfo>() {
            @Override
            public void onSuccess(SubRoomInfo response) {
                showMsg(getString(R.string.base_request_connect_success));
            }

            @Override
            public void onError(int errorCode, String message) {
                showMsg(message);
            }
        });
    }

    private void showShopGoods() {
        ProductPostDialogHelper.showShopGoods(this, mIsCastor, mStreamId);
    }

    private void showTaskList() {
        TaskDialogHelper.showTaskList(this, mCastorUserId, mStreamId, !mIsCastor);
    }

    /**
     * One trace id is made per share() call. It goes both into the shared URL and into the success
     * report, which links the two. The texts default to string resources when the advert has no
     * share config. Otherwise the nickname is substituted into the advert's texts.
     */
    private void share() {
        final String traceUUID = com.seldeno.commonlib.util.StringUtil.genUUID();
        final String shareContent = ShareConfigHelper.noShareConfig(mAdvert) ? getString(R.string.text_share_content) : ShareConfigHelper.replaceAll(mAdvert.getShareDesc(), mCastorNickName);
        final String shareTitle = ShareConfigHelper.noShareConfig(mAdvert) ? getString(mIsStream ? R.string.text_share_title_streaming : R.string.text_share_title_playback, mCastorNickName, AppInfoUtil.getApplicationName()) : ShareConfigHelper.replaceAll(mAdvert.getShareTitle(), mCastorNickName);
        ShareDialog.showShareDialog(this, mCivShare, null, new ShareDialog.OnShareClickListener<ShareBean>() {
            @Override
            public void onItemClick(int shareId, ShareBean shareBean, String commentText) {
                ShareUtils.share(VRPlayerAct.this, shareId, shareContent, mCastorAvatar, mShareUrl+ "&traceUUID=" +traceUUID, shareTitle, new ShareUtils.ShareResultListener() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showTaost(VRPlayerAct.this, "分享成功");
                        Api.shareSuccess("share", "ShareStream", "分享直播间", "Stream", mStreamId, traceUUID, null, null);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        LogUtil.e("分享失败:" + errorCode);
                    }
                });
            }
        });
    }

    /**
     * A disabled account leaves the room and closes the page on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDisable(UserDisableEvent event) {
        exitRoom(mStreamId);
        finish();
    }

    /**
     * Handles only messages whose group id equals mGroupId and whose type is non-null. Unknown
     * types fall through the switch silently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(MessagePostEvent messageEvent) {
        final StreamChatMessage chatMessage = messageEvent.getChatMessage();
        if (chatMessage != null && messageEvent.getType() != null && TextUtils.equals(chatMessage.getGroupId(), mGroupId)) {
            switch (messageEvent.getType()) {
                case "Group":
                case "AddGroupMemmber":
                case "GroupSystemMessage":
                case "Follow":
                case "Bonus":
                case "getGroupRedPacket":
                    updateGroupMsg(chatMessage);
                    break;
                // disableInput changes the input only when the muted account is you. The castor
                // ignores both mute events.
                case "ShutUpGroupMemmber":
                    if (!mIsCastor) {
                        disableInput(true, chatMessage.getAccountId());
                        updateGroupMsg(chatMessage);
                    }
                    break;
                case "CancelShutUpGroupMemmber":
                    if (!mIsCastor) {
                        disableInput(false, chatMessage.getAccountId());
                    }
                    break;
                case "Barrage":
                    addDanMu(chatMessage.getText(), chatMessage.getUserInfo().getAvatar(), chatMessage.getUserInfo().getNickname(),
                            chatMessage.getUserInfo().getUuid(), "Barrage", chatMessage.getUserInfo().isVip());
                    break;
                case "TaskResponse":
                    addDanMu(chatMessage.getText(), chatMessage.getUserInfo().getAvatar(), chatMessage.getUserInfo().getNickname(), chatMessage.getUserInfo().getUuid(),
                            "TaskResponse", chatMessage.getUserInfo().isVip());
                    mIvTaskTip.setVisibility(chatMessage.canRobTask() ? View.VISIBLE : View.GONE);
                    break;
                case "ConnectingRequest":
                    if (mIsCastor) {
                        highlightConnection(true);
                    }
                    break;
                case "ConnectingConfirm":
                    SubRoomInfo confirm = StreamHelper.createSubRoomInfo(chatMessage.getChildStream());
                    if (confirm != null) {
                        onAddConnectSuccess(confirm);
                    }
                    break;
                // Refreshes counts and viewers without the enter-time setup. When the update came
                // from someone else, it resets the counter and plays ten hearts.
                case "RoomInfo":
                    StreamRoomInfo room = StreamHelper.createRoomInfo(chatMessage.getRoom());
                    if (null != room) {
                        setRoomInfo(room, false);
                    }
                    if (!TextUtils.equals(chatMessage.getAccountId(), UserConfig.getUid())) {
                        // 观众点赞开始
                        showCount = 0;
                        addHeartList();
                    }
                    break;
                case "TaskRequest":
                    if (mIvTaskTip.getVisibility() != View.VISIBLE) {
                        mIvTaskTip.setVisibility(View.VISIBLE);
                    }
                    if (!mIsCastor) {
                        showTaskList();
                    }
                    break;
                case "Advertisement":
                    if (mIvShopGoods.getVisibility() != View.VISIBLE) {
                        mIvShopGoods.setVisibility(View.VISIBLE);
                    }
                    if (!mIsCastor) {
                        showShopGoods();
                    }
                    break;
                case "ConnectingCancel":
                    showMsg(getString(R.string.text_stream_disconnect_tip));
                    SubRoomInfo disConnect = StreamHelper.createSubRoomInfo(chatMessage.getChildStream());
                    if (disConnect != null) {
                        mChatWithAdapter.releaseItem(disConnect);
                        mChatWithAdapter.removeItem(disConnect);
                    }
                    break;
                case "SendGift":
                    updateGroupMsg(chatMessage);
                    mGiftLayout.add(new Gift(chatMessage));
                    mGiftLayout.start();
                    break;
                // Viewers get the ended dialog, with the bonus version when their uid is among the
                // lucky users. The castor ignores this message.
                case "StreamEnded":
                    if (!mIsCastor) {
                        showExitDialog(chatMessage.getLuckUsers().contains(UserConfig.getUid()));
                    }
                    break;
                case "GetOutGroupMemmber":
                    updateGroupMsg(chatMessage);
                    // The removal notice goes into the chat for everyone. Only the removed viewer
                    // is told and exits.
                    if (!mIsCastor && TextUtils.equals(UserConfig.getUid(), chatMessage.getAccountId())) {
                        showMsg(getString(R.string.text_getout_room));
                        realExit();
                    }
                    break;
                case "HostComeback":
                    // Restarts only when the player exists and is not playing, then clears the
                    // error tip.
                    if (mMediaPlayerWrapper != null && mMediaPlayerWrapper.getPlayer() != null && !mMediaPlayerWrapper.getPlayer().isPlaying()) {
                        startPlay();
                        showProgressTip(null, false);
                    }
                    break;
                case "NewOrder":
                    doFloatText(chatMessage.getCount());
                    break;
                case "groupRedPacket":
                    updateGroupMsg(chatMessage);
                    if (!mIsCastor) {
                        // Viewers get the rob dialog immediately. Position 0 and offset 0 restore
                        // the chat to its newest end afterward.
                        onReceiveRedPacket(chatMessage.getRedPacketId(), false, 0, 0);
                    }
                    break;
                case "InteractionReject":
                case "InteractionAccept":
                    // The highlight toast is shown only to the user the interaction result is
                    // addressed to.
                    if (mToastView != null && TextUtils.equals(chatMessage.getUserId(), UserConfig.getUid())) {
                        ToastHighlightHelper.showToast(mToastView, "", chatMessage.getText(), 3);
                    }
                    break;
            }
        }
    }

    /**
     * Runs the rob flow with a loading dialog. After dismissal it waits 600ms and scrolls the chat
     * back to the given position and offset. A position of -1 skips the scroll.
     */
    private void onReceiveRedPacket(String redPacketUUid, boolean fromReplaySlide, final int position, final int itemOffset) {
        RedEnvelopesDialogHelper.showRobRedDialog(this, fromReplaySlide, redPacketUUid, new RedEnvelopesDialogHelper.OnRobResultListener() {
            @Override
            public void onRobSending() {
                showDialog("抢红包中...");
            }

            @Override
            public void onRobbed(int bonus) {
                hideDialog();
                showMsg("恭喜抢到了" + bonus + WordTextCons.getAccountName());
            }

            @Override
            public void onRobFailed(String errorMsg) {
                hideDialog();
                showMsg(errorMsg);
            }

            @Override
            public void onDialogDismissed() {
                if (position != -1) {
                    if (mHandler == null) {
                        mHandler = new Handler();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecycleGroupChat.getLayoutManager();
                            layoutManager.scrollToPositionWithOffset(position, itemOffset);
                        }
                    }, 600);
                }
            }
        });
    }

    /**
     * Floats "+count" from the goods icon only while that icon is visible and count is non-null.
     */
    private void doFloatText(String count) {
        if (mIvShopGoods != null && mIvShopGoods.getVisibility() == View.VISIBLE) {
            if (count != null) {
                FloatingText floatingText = new FloatingText.FloatingTextBuilder(this)
                        .textColor(Color.parseColor("#F5E928"))
                        .textSize(DensityUtil.dip2px(20))
                        .textContent("+" + count)
                        .offsetX(40)
                        .offsetY(-40).build();
                floatingText.attach2Window();
                floatingText.startFloating(mIvShopGoods);
            }
        }
    }

    /**
     * Hearts shown in the current burst. A RoomInfo message resets it to 0 before each burst.
     */
    private int showCount;

    /**
     * Each message 520 adds a heart and, while showCount is under 10, queues the next one 200ms
     * later. Example: starting at 0, hearts appear at about 0, 200, up to 1800ms, ten in total.
     * The tenth stops the chain.
     */
    private void addHeartList() {
        if (heartHandler == null) {
            heartHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 520:
                            showCount++;
                            mHeartLayout.addHeart(R.color.transparent, PraiseConfig.getInst().randomDrawable());
                            if (showCount < 10) {
                                heartHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        heartHandler.sendEmptyMessage(520);
                                    }
                                }, 200);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        heartHandler.sendEmptyMessage(520);
    }

    /**
     * Ignores other accounts. Muting disables the input trigger with a notice, and unmuting
     * restores the prompt.
     */
    private void disableInput(boolean isDisable, String accountId) {
        if (TextUtils.equals(accountId, UserConfig.getUid())) {
            if (isDisable) {
                mTvShowMsg.setText("您已被主播禁言");
                mTvShowMsg.setEnabled(false);
            } else {
                mTvShowMsg.setText("和大家聊聊天吧");
                mTvShowMsg.setEnabled(true);
            }
        }
    }

    /**
     * Shows the sub-stream list if it is hidden, then appends the confirmed connection.
     */
    private synchronized void onAddConnectSuccess(SubRoomInfo room) {
        if (mRecycleChatting.getVisibility() != View.VISIBLE) {
            mRecycleChatting.setVisibility(View.VISIBLE);
        }
        mChatWithAdapter.addItem(room);
    }

    /**
     * Created on first use for delayed chat scrolls. onDestroy removes its pending callbacks.
     */
    private Handler mHandler;

    /**
     * Inserts at position 0, the bottom of the reversed list. Red-packet messages scroll there
     * after 600ms with offset 0, and all others scroll immediately.
     */
    private synchronized void updateGroupMsg(StreamChatMessage chatMessage) {
        mChatAdapter.addItem(0, chatMessage);
        if (TextUtils.equals(chatMessage.getMessageSource(), "groupRedPacket")) {
            if (mHandler == null) {
                mHandler = new Handler();
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecycleGroupChat.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            }, 600);
        } else {
            mRecycleGroupChat.scrollToPosition(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSIONS: {
                // Every requested permission must be granted. A denial closes with room type 2.
                if (CommonOtherUtils.allGranted(grantResults)) {
                    apply2connect(mStreamId);
                } else {
                    closeStream(2, mStreamId);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. A bound shop saves its token and opens goods
        // container type 1. A bound mobile resumes the share it interrupted.
        if (RESULT_OK == resultCode) {
            if (REQUEST_BIND_SHOP == requestCode && data != null) {
                String token = data.getStringExtra("token");
                UserConfig.setShopToken(token);
                startActivity(ShopGoodsContainerAct.newIntent(this, 1, mStreamId));
            } else if (REQUEST_BIND_MOBILE == requestCode) {
                share();
            }
        }
    }

    /**
     * Any touch-up reaching the activity closes the input row. The event still goes to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideKeyboardMsg();
        }
        return super.onTouchEvent(event);
    }
}
