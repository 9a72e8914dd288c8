/*
 * Plays either a live stream or a recorded playback and layers the room's social features over the
 * video: viewers, group chat, barrage, gifts, likes, guest connections, shop and task entries.
 * Launch extras become a URL list, the player is configured and started, and then the room is
 * entered over the network. A full room update fills in the anchor and overlay state, logs into IM
 * when needed and joins the chat group. Group messages reach the main thread through the event
 * bus, are filtered by the current group id, and are dispatched by type to update counts, lists,
 * tips and dialogs. One shared Handler carries delayed work such as join retries, tip hiding and
 * chat scrolls, and releaseAll clears it on destroy. When a live stream ends, the same screen can
 * switch to playback by fetching segment URLs and running initPlayer again.
 */
package com.seldeno.zhiboapplib.module.player;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.seldeno.baseapplib.beans.Advert;
import com.seldeno.baseapplib.beans.BonusActivity;
import com.seldeno.baseapplib.beans.ShopInfo;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.im.StreamChatMessage;
import com.seldeno.baseapplib.beans.im.StreamPushUser;
import com.seldeno.baseapplib.beans.im.StreamUserProfile;
import com.seldeno.baseapplib.common.BaseActivity;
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
import com.seldeno.baseapplib.module.message.im.MessageLoginService;
import com.seldeno.baseapplib.module.message.im.ui.MessageListActivity;
import com.seldeno.baseapplib.module.usercenter.games.InteractionDialogAct;
import com.seldeno.baseapplib.module.usercenter.helper.PlayerJumpHelper;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.module.usercenter.profile.BindMobileAct;
import com.seldeno.baseapplib.module.usercenter.share.ShareBean;
import com.seldeno.baseapplib.module.usercenter.share.ShareDialog;
import com.seldeno.baseapplib.module.usercenter.share.ShareUtils;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.receiver.NetStatusReceiver;
import com.seldeno.commonlib.receiver.events.PhoneStateEvent;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.service.OnGestureListenAdapter;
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
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.api.ZhiBoApi;
import com.seldeno.zhiboapplib.bean.Gift;
import com.seldeno.zhiboapplib.bean.RequestUserList;
import com.seldeno.zhiboapplib.bean.StreamRoomInfo;
import com.seldeno.zhiboapplib.bean.SubRoomInfo;
import com.seldeno.zhiboapplib.common.config.PraiseConfig;
import com.seldeno.zhiboapplib.common.events.ChildCameraErrorEvent;
import com.seldeno.zhiboapplib.common.helpers.DialogInteractionHelper;
import com.seldeno.zhiboapplib.common.helpers.DialogStreamEndedHelper;
import com.seldeno.zhiboapplib.common.helpers.DialogZhiBoHelper;
import com.seldeno.zhiboapplib.common.helpers.PlayErrorTipHelper;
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
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 直播流及回放播放界面
 */
public class StreamingPlayerAct extends BaseActivity implements View.OnClickListener {

    /**
     * Request tags for room entry, viewer paging and advert detail; getShouldCancelledTags returns
     * the same three, so call sites must keep using these constants.
     */
    private static final String TAG_ENTER_ROOM = "enter_room";
    private static final String TAG_VIEWER_LIST = "tag_viewer_list";
    private static final String TAG_ADVERT_DETAIL = "advert_detail";

    private LinearLayout llProgress;
    private TextView mTvLiveName, mTvLiveUserCount, mTvLikeCount, mTvShowMsg, mTvSendMsg, mTvFollowCastor, mTvProgressTip,
            mTvMoreViewers, mTvPlaybackTip;
    private ImageView mIvClose, mCivMessage, mCivConnect, mCivSwapCam, mCivFavorGoods, mIvShopGoods, mIvTaskTip,
            mIvPlayPause;
    private ImageView mCivShare, mCivPureMode, mCivResetPureMode, mCivLvJing, mCivGift, mCivCastorLogo, mImgIsVip,
            mCivPostTask, mCivPostGoods, mImgPreview;

    private ViewerAdapter mViewerAdapter;
    private PLVideoTextureView mVideoView;
    private AppCompatCheckedTextView mTvDanMuChat;
    private EditText mEtMsgContent;
    private LinearLayout mLlRealMsgBox, mLlBottomMessageBox;
    private GiftLayout mGiftLayout;
    private View mViewTop, mViewBottom, mProgressBar, mLoadingView, mViewMessage, mToastView;
    /**
     * Current URL handed to the player. onResume, HostComeback and the live error path reload
     * exactly this value, and playNext moves it through mPlaybackUriList.
     */
    private String mVideoPath = null;
    /**
     * True for a live stream, false for playback. It defaults to true when the extra is missing,
     * and restartPlay sets it to false when an ended stream is replayed.
     */
    private boolean mIsStream = true;
    private RecyclerView mRecycleViewer, mRecycleChatting, mRecycleGroupChat, mDanMuView;
    private HeartLayout mHeartLayout;
    /**
     * Amount sent to the server per like tap; the on-screen counter advances by one whatever this
     * value is.
     */
    private int praiseCount = 1;
    private NetStatusReceiver mReceiver;
    private String mGroupId;
    private String mStreamId;
    /**
     * mCastorNickName holds a placeholder until setCastorInfo reads a non-empty nickname;
     * mStreamSecret is sent with getSecretUrl when playback is fetched.
     */
    private String mCastorNickName = "主播", mCastorUserId, mShareUrl, mCastorAvatar, mStreamSecret = "", mPreviewUrl;
    /**
     * Playback segments in play order. handleArgs and restartPlay rebuild it; for a live stream it
     * holds one entry, which is null when no URL extra was given.
     */
    private List<String> mPlaybackUriList = new ArrayList<>();
    /**
     * Index in mPlaybackUriList of the segment now loaded; initPlayer and the error path reset it
     * to 0.
     */
    private int mCurrentPlayIndex = 0;
    /**
     * heartHandler runs the floating-heart burst and is dropped in releaseAll. mHandler is created
     * lazily wherever delayed work is posted and is shared by join retries, tip hiding, the
     * playback watchdog and chat scrolls.
     */
    private Handler heartHandler, mHandler;
    /**
     * Hearts shown in the current burst; a RoomInfo message resets it to 0 and the burst stops
     * when it reaches 10.
     */
    private int showCount;
    private GestureDetectorCompat mGestureDetectorCompat;
    private ChatAdapter mChatAdapter;
    private String mYunnvMeetingUrl, mYunnvHomeUrl;
    private ShopInfo mShopInfo;
    private ImageView mIvYunnvShop, mIvYunnvHome, mIvYunnvMeeting, mIvZhaoPin, mIvUserPostTask, mIvUserPostBid;

    private ChatWithAdapter mChatWithAdapter;
    /**
     * Raised only inside restartPlay around initPlayer. While it is true, an empty URL list does
     * not finish the page and playNext will not advance.
     */
    private boolean mIsRestartPlayback = false;
    private Advert mAdvert;
    private BonusActivity mBonusAct;
    private ImageView mIvAdvert;
    private String mStreamTitle;
    private String mYunNvShopUrl = "";
    /**
     * Armed when playback starts and cleared by the prepared, error and completion callbacks; if
     * it is still set 30 s later, the missing-playback tip is shown.
     */
    private boolean mPlaybackUnknowError = false;
    @Override
    protected int getLayoutResID() {
        return R.layout.zhibo_lib_act_stream_player;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);
        // The flags are added here, before the layout is set, so the player runs full screen and
        // the display stays on while watching.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
    }

    /**
     * Builds the launch intent. previewUrl and title are read by handleArgs but are not put here,
     * so callers who want a blurred preview or a share title must add those extras themselves.
     */
    public static Intent newIntent(Context context, String url, boolean is_streaming, String uuid, String userId,
                                   String shareUrl, String streamSecret) {
        Intent intent = new Intent(context, StreamingPlayerAct.class);
        intent.putExtra("videoPath", url);
        intent.putExtra("isStreaming", is_streaming);
        intent.putExtra("uuid", uuid);
        intent.putExtra("userId", userId);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("streamSecret", streamSecret);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        String videoPath = intent.getStringExtra("videoPath");
        mIsStream = intent.getBooleanExtra("isStreaming", true);
        mStreamId = intent.getStringExtra("uuid");
        mCastorUserId = intent.getStringExtra("userId");
        mShareUrl = intent.getStringExtra("shareUrl");
        mPreviewUrl = intent.getStringExtra("previewUrl");
        mStreamSecret = intent.getStringExtra("streamSecret");
        mStreamTitle = intent.getStringExtra("title");
        // Cleared first so the list reflects only this intent.
        mPlaybackUriList.clear();
        // Only playback splits on commas, so "a.m3u8,b.m3u8" becomes two segments while a live URL
        // is kept whole. A null path is added as a single null entry, which initPlayer then treats
        // as an empty address.
        if (!mIsStream && videoPath != null && videoPath.contains(",")) {
            String[] uris = videoPath.split(",");
            mPlaybackUriList.addAll(Arrays.asList(uris));
        } else {
            mPlaybackUriList.add(videoPath);
        }
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        findViews();
        // On a non-WiFi network nothing plays until the user agrees, unless they chose never to be
        // asked. Declining finishes the screen without playing.
        if (!NetWorkUtil.isWIFIConnected(this) && !UserConfig.getNotAskNetAgain()) {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage("当前正在使用移动网络, 继续将会产生流量, 是否继续?")
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            init2play();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNeutralButton("不再提示", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The choice is saved before playback starts, so later rooms skip this
                            // dialog.
                            UserConfig.setNotAskNetAgain(true);
                            init2play();
                        }
                    }).show();
        } else {
            init2play();
        }
    }

    /**
     * Binds every view and sets up keyboard and swipe handling. It must run before init2play,
     * because initPlayer, initViewers and the click wiring all read these fields.
     */
    private void findViews() {
        mHeartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        mVideoView = (PLVideoTextureView) findViewById(R.id.VideoView);
        mDanMuView = (RecyclerView) findViewById(R.id.sv_danmu);
        mProgressBar = findViewById(R.id.progressBar);
        mTvProgressTip = (TextView) findViewById(R.id.tv_progress_tip);
        mImgIsVip = (ImageView) findViewById(R.id.imgIsVip);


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
        mTvMoreViewers = (TextView) findViewById(R.id.iv_more_viewers);
        mIvShopGoods = (ImageView) findViewById(R.id.iv_shop_goods);
        mIvTaskTip = (ImageView) findViewById(R.id.iv_task_tip);
        mLlBottomMessageBox = (LinearLayout) findViewById(R.id.ll_bottom_message_box);
        mTvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        mTvPlaybackTip = (TextView) findViewById(R.id.tv_playback_tip);
        mIvPlayPause = (ImageView) findViewById(R.id.play_or_pause);
        mImgPreview = (ImageView) findViewById(R.id.img_pic_preview);
        llProgress = (LinearLayout) findViewById(R.id.ll_progress);
        // The controller is bound here but is attached to the player only for playback, in
        // initPlayer.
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
        mIvZhaoPin = (ImageView) findViewById(R.id.iv_hr);
        mIvUserPostTask = (ImageView) findViewById(R.id.iv_user_post_task);
        mIvUserPostBid = (ImageView) findViewById(R.id.iv_user_post_bid);
        mToastView =findViewById(R.id.toast_view);



        final KPSwitchFSPanelLinearLayout panelLinearLayout = (KPSwitchFSPanelLinearLayout) findViewById(R.id.panel_root);
        final View input_view = findViewById(R.id.input_view);

        // When the soft keyboard hides, the message box and the input strip hide too. When it
        // shows, the input strip appears and the chat jumps to its newest entry. The panel itself
        // stays GONE in both cases, and its height is set to 13 dp.
        KeyboardUtil.attach(this, panelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (!isShowing) {
                    hideKeyboardMsg(false);
                    input_view.setVisibility(View.GONE);
                    panelLinearLayout.setVisibility(View.GONE);
                } else {
                    input_view.setVisibility(View.VISIBLE);
                    panelLinearLayout.getLayoutParams().height = DensityUtil.dip2px(13);
                    panelLinearLayout.setVisibility(View.GONE);
                    if (mRecycleGroupChat != null)
                        mRecycleGroupChat.scrollToPosition(0);
                }
            }
        });
        // The preview is blurred with radius 12 and stays until the player reports that rendering
        // has started.
        if (!TextUtils.isEmpty(mPreviewUrl))
            ImageLoadUtil.loadImageWithBlur(this, mImgPreview, mPreviewUrl, 12);

        // A horizontal fling longer than 144 px decides pure mode. Dragging from x=500 to x=300
        // (200 px left) shows the overlays again; the same distance to the right hides them.
        // Shorter flings return false, so normal touch handling continues.
        mGestureDetectorCompat = new GestureDetectorCompat(this, new OnGestureListenAdapter() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1.getX() - e2.getX() > 144) {
                    Log.i("Fling", "Gesture:左滑动 " + (e1.getX() - e2.getX()));
                    togglePureMode(false);
                    return true;
                } else if (e2.getX() - e1.getX() > 144) {
                    Log.i("Fling", "Gesture:右滑动 " + (e2.getX() - e1.getX()));
                    togglePureMode(true);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Order matters: the player starts loading first, and the barrage and list adapters are
     * created before getData, whose callback fills those adapters.
     */
    private void init2play() {
        initPlayer();
        initDanMu();
        initViewers();
        getData();

        registNetReceiver();
    }

    private void registNetReceiver() {
        // Only a lost connection is reported; when the network comes back nothing is shown and the
        // player is not restarted here.
        mReceiver = new NetStatusReceiver(this, new NetStatusReceiver.OnNetChangeListener() {
            @Override
            public void onNetChange(String netWorkType, boolean isConnect) {
                if (!isConnect) {
                    new AlertDialog.Builder(StreamingPlayerAct.this)
                            .setMessage("您的网络已中断, 请检查网络, 若正在连线, 可能需要断开连线后重新申请~")
                            .setPositiveButton("确定", null)
                            .show();
                }
            }
        });
    }

    /**
     * Created once by enableOrientation and reused. It releases a forced orientation to sensor
     * control once the device is physically turned to match it.
     */
    private OrientationEventListener orientationEventListener;
    private void initPlayer() {
        // Plays only when the list has a non-empty first URL. Otherwise the else branch reports
        // the empty address and then either finishes the page or, during restartPlay, detaches the
        // player callbacks.
        if (!CommonOtherUtils.isEmpty(mPlaybackUriList) && !TextUtils.isEmpty(mPlaybackUriList.get(0))) {
            mCurrentPlayIndex = 0;
            mVideoPath = mPlaybackUriList.get(0);
            //set buffer listener
            mLoadingView = findViewById(R.id.LoadingView);
            mVideoView.setBufferingIndicator(mLoadingView);

            // Timeouts are 10 s for the connection and 20 s for getting a frame. Live mode sets
            // live-streaming, delay optimisation and start-on-prepared 0, while playback sets
            // start-on-prepared 1.
            AVOptions options = new AVOptions();
            // the unit of timeout is ms
            options.setInteger("timeout", 10 * 1000);
            options.setInteger("get-av-frame-timeout", 20 * 1000);
            // Some optimization with buffering mechanism when be set to 1
            if (mIsStream) {
                options.setInteger("live-streaming", 1);
                options.setInteger("delay-optimization", 1);
                options.setInteger("start-on-prepared", 0);
            } else {
                options.setInteger("live-streaming", 0);
                options.setInteger("start-on-prepared", 1);
            }
            // 1 -> hw codec enable, 0 -> disable
            options.setInteger("mediacodec", 0);
            mVideoView.setAVOptions(options);

            mVideoView.setOnPreparedListener(mOnPreparedListener);
            mVideoView.setOnErrorListener(mOnErrorListener);
            mVideoView.setOnCompletionListener(mOnCompletionListener);
            mVideoView.setOnInfoListener(mOnInfoListener);

            mVideoView.setVideoPath(mVideoPath);
            LogUtil.e("初始播放地址： " + mVideoPath);

            //播放拉流设置
            if (mIsStream) {
                // The hidden set depends on BaseAppCons.IS_SHUANGCHUANG and IS_GAME. Every live
                // branch hides play/pause, the progress bar and the playback tip.
                if (BaseAppCons.IS_SHUANGCHUANG) {
                    setViewVisible(false, mCivLvJing, mCivPostGoods, mCivPostTask, mCivSwapCam, mIvPlayPause, llProgress,
                            mTvPlaybackTip, mCivGift, mCivConnect, mCivMessage, mCivFavorGoods);
                } else if (BaseAppCons.IS_GAME) {
                    setViewVisible(false, mCivLvJing, mCivPostGoods, mCivPostTask, mCivSwapCam, mIvPlayPause, llProgress,
                            mTvPlaybackTip, mCivConnect, mCivFavorGoods);
                } else {
                    setViewVisible(false, mCivLvJing, mCivPostGoods, mCivPostTask, mCivSwapCam, mIvPlayPause, llProgress,
                            mTvPlaybackTip,mCivFavorGoods);
                }
            } else {
                //回放设置
                if (BaseAppCons.IS_SHUANGCHUANG) {
                    setViewVisible(false, mCivLvJing, mCivPostGoods, mCivPostTask, mCivSwapCam, mCivConnect,
                            mTvPlaybackTip, mCivGift, mCivMessage, mCivFavorGoods);
                } else if (BaseAppCons.IS_GAME) {
                    setViewVisible(false, mCivLvJing, mCivPostGoods, mCivPostTask, mCivSwapCam, mCivConnect,
                            mTvPlaybackTip, mCivGift, mCivMessage, mCivFavorGoods);
                } else {
                    setViewVisible(false, mCivLvJing, mCivPostGoods, mCivPostTask, mCivSwapCam, mCivConnect, mTvPlaybackTip,mCivFavorGoods );
                }
                // Playback gets the progress bar and the play/pause button, and the controller is
                // attached and shown.
                setViewVisible(true, mIvPlayPause, llProgress);
                mMediaController.setMediaPlayer(mVideoView);
                mVideoView.setMediaController(mMediaController);
                mMediaController.show();
                if (mHandler == null)
                    mHandler = new Handler();
                // Watchdog: any prepared, error or completion event clears the flag, so the tip
                // appears only after 30 s with none of them. It is posted on mHandler, so
                // releaseAll cancels it.
                mPlaybackUnknowError = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlaybackUnknowError){
                            showProgressTip("回放不存在", true);
                        }
                    }
                },30 * 1000);
            }

            // Playback is requested right after the path is set, in both modes.
            mVideoView.start();

            // Listeners are attached only when a URL was usable. The post-goods and post-task
            // buttons get theirs later, in setRoomInfo, for the anchor.
            setOnViewClickListener(this, mTvFollowCastor, mCivCastorLogo, mIvClose,
                    mCivMessage, mCivFavorGoods, mCivShare, mCivPureMode, mCivConnect, mCivGift,
                    mCivResetPureMode, mTvLikeCount, mIvShopGoods, mIvTaskTip, mTvSendMsg,
                    mTvShowMsg, mTvDanMuChat, mIvAdvert, mIvYunnvShop, mIvYunnvHome, mIvYunnvMeeting,
                    mIvZhaoPin, mIvUserPostTask, mIvUserPostBid, mTvMoreViewers);
        } else {
            // Code -2 marks an empty address in the error report.
            UmengConfig.reportPlayStreamError(mStreamId, mIsStream, -2, "播放地址为空");
            // During restartPlay the page stays open and the player callbacks are removed, so
            // errors from the ended source no longer reach playNext or realExit.
            if (mIsRestartPlayback) {
                if (mVideoView != null) {
                    mVideoView.setOnErrorListener(null);
                    mVideoView.setOnPreparedListener(null);
                    mVideoView.setOnCompletionListener(null);
                }
            } else {
                showMsg(mIsStream ? getString(R.string.text_tip_stream_url_empty)
                        : getString(R.string.text_tip_play_back_error_tip));
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Buttons that open screens or send requests are guarded by a fast
        // double-click check; several others, such as like, gift and share, are not.
        int id = v.getId();
        if (id == R.id.btn_favor) {
            //follow user
            if (DoubleClickUtil.isFastDoubleClick(v))
                return;
            followUsers();
        } else if (id == R.id.civ_castor_logo) {
            if (DoubleClickUtil.isFastDoubleClick(v))
                return;
            // The last argument is true only when the anchor taps their own logo.
            if (!isCastor())
                DialogZhiBoHelper.showUserInfo(StreamingPlayerAct.this, mCastorUserId, mGroupId, mStreamId,false);
            else
                DialogZhiBoHelper.showUserInfo(StreamingPlayerAct.this, mCastorUserId, mGroupId, mStreamId, true);
        } else if (id == R.id.iv_close) {
            // Only the anchor of a live stream gets the end, background or cancel choice; everyone
            // else leaves at once through realExit.
            if (isCastor() && mIsStream)
                confirmExit();
            else
                realExit();

        } else if (id == R.id.civ_gift) {
            // The anchor cannot send gifts to their own room.
            if (isCastor())
                return;
            DialogZhiBoHelper.showGiftDialog(v, this, mCastorUserId, mGroupId);

        } else if (id == R.id.civ_favor_goods) {
            if (DoubleClickUtil.isFastDoubleClick(v))
                return;
            startActivity(ShopGoodsContainerAct.newIntent(this, 2, mStreamId));
            // Opening the favourites list clears the highlight on its icon.
            highlightFavorGoods(false);

        } else if (id == R.id.civ_message) {
            if (DoubleClickUtil.isFastDoubleClick(v))
                return;
            if (isCastor()) {//跳会话列表
                startActivity(MessageListActivity.newIntent(this));
            } else {//私信主播
                MessageListActivity.navToChat(this, mCastorUserId);
            }

        } else if (id == R.id.civ_connect) {
            if (DoubleClickUtil.isFastDoubleClick(v))
                return;
            // The anchor reviews pending requests, which also clears the highlight set by a
            // ConnectingRequest message. A viewer must first pass the camera and microphone check
            // in checkPermission.
            if (isCastor()) {
                highlightConnection(false);
                reviewConnections();
            } else {
                checkPermission();
            }

        } else if (id == R.id.iv_shop_goods) {
            if (DoubleClickUtil.isFastDoubleClick(v))
                return;
            showShopGoods();
        } else if (id == R.id.iv_task_tip) {
            if (DoubleClickUtil.isFastDoubleClick(v))
                return;
            showTaskList();
        } else if (id == R.id.tv_like_count) {
            // Only viewers can like; each tap adds one floating heart and one to the counter.
            if (isCastor()) {
                return;
            } else {
                addPraise(praiseCount);
            }

        } else if (id == R.id.civ_share) {
            // A user with no bound mobile number is offered binding first when the room has a
            // bonus activity. The left button shares anyway and the right opens binding; a bind
            // that returns OK shares through onActivityResult.
            if (TextUtils.isEmpty(UserConfig.getUserInfo().getMobile()) && mBonusAct != null) {
                ConfirmDialogHelper.showConfirmDelDialog(this, "绑定手机",
                        "继续分享", mBonusAct.getName(), new ConfirmDialogHelper.OnConfirmDialogListener() {
                            @Override
                            public void onLeft() {
                                share();
                            }

                            @Override
                            public void onRight() {
                                startActivityForResult(new Intent(StreamingPlayerAct.this, BindMobileAct.class), REQUEST_BIND_MOBILE);
                            }
                        });
            } else {
                share();
            }
        } else if (id == R.id.civ_pure_mode) {
            // Entering pure mode here also forces landscape, and leaving it forces portrait;
            // setPlayerOrientation skips both when BaseAppCons.IS_GAME is set.
            togglePureMode(true);
            setPlayerOrientation(this, false);
        } else if (id == R.id.civ_reset_pure_mode) {
            togglePureMode(false);
            setPlayerOrientation(this, true);
        } else if (id == R.id.tv_show_msg_input) {
            showChatKeyboard();
        } else if (id == R.id.tv_send_msg) {
            if (DoubleClickUtil.isFastDoubleClick(mTvSendMsg))
                return;
            sendMsg();
        } else if (id == R.id.tv_danMu_chat) {
            // The checked state is flipped first, because toggleChatType redraws the icon and
            // padding from it.
            mTvDanMuChat.setChecked(!mTvDanMuChat.isChecked());
            toggleChatType();
        } else if (id == R.id.iv_more_viewers) {
            // An empty viewer list only shows a message; otherwise the full list is passed to the
            // viewer dialog.
            if (mViewerAdapter.getAllData().size() <= 0) {
                showMsg("当前没有观众");
                return;
            } else {
                DialogZhiBoHelper.showUserList(StreamingPlayerAct.this, mStreamId, mGroupId, mViewerAdapter.getAllData(), isCastor());
            }
        } else if (id == R.id.iv_advert) {
            // mAdvert is assigned in the same callback that makes this icon visible. The share
            // code argument is empty when the advert cannot be shared.
            startActivity(WebViewActivity.newIntent(this, mAdvert.getTitle(),
                    mAdvert.getContent(), mAdvert.isCanShare() ? "0199" : "")
                    .putExtra("shareTitle", mAdvert.getShareTitle())
                    .putExtra("shareContent", mAdvert.getShareDesc()));

        } else if (id == R.id.iv_yunnv_shop) {
            // mShopInfo comes from the room's seller detail in setCastorInfo; null means the
            // anchor has no shop.
            if (mShopInfo == null) {
                showMsg("主播店铺还未开通");
                return;
            }
            PlayerJumpHelper.go2shopDetail(this, mShopInfo);

        } else if (id == R.id.iv_yunnv_home) {
            showMsg("该功能暂未开通");

        } else if (id == R.id.iv_yunnv_meeting) {
            showMsg("该功能暂未开通");

        } else if (id == R.id.iv_hr) {
            startActivity(WebViewActivity.newIntent(this, "公心招招招", Api.getZhaopinH5Url()));

        } else if (id == R.id.iv_user_post_task) {
            // The anchor sees the interaction list and a viewer opens the posting dialog. Both get
            // the same type number: 0 here and 1 for the bid button below.
            if (isCastor()) {
                DialogInteractionHelper.showInteractionList(this, mCastorUserId, mStreamId, 0);
            } else {
                startActivity(InteractionDialogAct.newIntent(this, 0, mStreamId));
            }

        } else if (id == R.id.iv_user_post_bid) {
            if (isCastor()) {
                DialogInteractionHelper.showInteractionList(this, mCastorUserId, mStreamId, 1);
            } else {
                startActivity(InteractionDialogAct.newIntent(this, 1, mStreamId));
            }

        } else if (id == R.id.civ_post_goods) {
            // Anchor-only actions; a viewer tapping these does nothing.
            if (isCastor()) {
                jump2publishGoods();
            }

        } else if (id == R.id.civ_post_task) {
            if (isCastor()) {
                showPublishTask();
            }

        }

        // Every click except send, the chat-type toggle and opening the input box closes the
        // message box and keyboard, so those three can work while it is open.
        if (v.getId() != R.id.tv_send_msg && v.getId() != R.id.tv_danMu_chat && v.getId() != R.id.tv_show_msg_input)
            hideKeyboardMsg(false);
    }

    private void confirmExit() {
        // Ending closes the stream and shows the summary dialog. The neutral button only finishes
        // this screen, without closeStream or exitRoom, so the server stream and the IM group are
        // left as they are.
        new AlertDialog.Builder(this)
                .setMessage(R.string.text_tip_castor_confirm_exit)
                .setPositiveButton("结束", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showExitTip();
                    }
                })
                .setNeutralButton(getString(R.string.base_background_stream), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    //退出提示框
    private void showExitTip() {
        // The server close is sent as role 1 before local teardown. Sub-streams are then released,
        // playback stopped and the screen locked to portrait for the dialog.
        closeStream("1", mStreamId);
        if (mChatWithAdapter != null) {
            mChatWithAdapter.releaseAll();
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        mIsShowExitDialog = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The summary shows the viewer and like counts exactly as they are displayed, read back
        // from the text views.
        DialogStreamEndedHelper.showDialog(StreamingPlayerAct.this, mTvLiveUserCount.getText().toString().trim(),
                mTvLikeCount.getText().toString().trim(), mCastorNickName, mCastorAvatar, mShareUrl, true,
                new DialogStreamEndedHelper.OnActionDialogListener() {
                    @Override
                    public void onFinishPage(BottomDialog dialog) {
                        dialog.dismiss();
                        realExit();
                    }

                    @Override
                    public void onPlayback(BottomDialog dialog) {
                        mIsShowExitDialog = false;
                        // Playback is fetched for the current stream id; restartPlay dismisses the
                        // dialog only when a URL comes back.
                        getPlayback(mStreamId, dialog);
                    }

                    @Override
                    public void onDelete(final BottomDialog dialog) {
                        showDialog("删除中");
                        // The page finishes only on success; on error the dialog stays open so the
                        // anchor can retry or choose another action.
                        Api.deletePersonalLive("delete_live", mStreamId, new BaseCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                hideDialog();
                                showMsg(getString(R.string.base_delete_personal_live_success));
                                dialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onError(int code, String msg) {
                                hideDialog();
                                showMsg(msg);
                            }
                        });
                    }
                });
    }

    private void highlightConnection(boolean isHighLight) {
        mCivConnect.setImageResource(isHighLight ? R.drawable.main_icon_bottom_connect_hilight : R.drawable.main_icon_bottom_connect);
    }

    private void jump2publishGoods() {
        // Publishing goods needs a shop token. Without one, a binding page is opened for a result,
        // and onActivityResult stores the returned token and continues to the goods screen.
        if (TextUtils.isEmpty(UserConfig.getShopToken())) {
            startActivityForResult(WebViewActivity.newIntent(this, "绑定商城账号", Api.H5_AUTH_SHOP)
                    .putExtra("is_auth", true), REQUEST_BIND_SHOP);
        } else {
            startActivity(ShopGoodsContainerAct.newIntent(this, 1, mStreamId));
        }
    }

    private void reviewConnections() {
        // Opens the request list in anchor mode; accepting a request runs the adapter's default
        // handling and then addNewConnection.
        DialogZhiBoHelper.showConnectionDialog(this, mStreamId, false, new DialogZhiBoHelper.ConnectionAdapter() {
            @Override
            public void onAccept(RequestUserList.RequestUser requestUser) {
                super.onAccept(requestUser);
                addNewConnection(requestUser);
            }
        });
    }

    private void addNewConnection(RequestUserList.RequestUser requestUser) {
        // Only the server is told here; the guest window is added by onAddConnectSuccess when a
        // ConnectingConfirm group message is handled.
        ZhiBoApi.acceptRequests("accept", requestUser.getUuid(), mStreamId, new BaseCallback<SubRoomInfo>() {
            @Override
            public void onSuccess(SubRoomInfo streamInfo) {
                LogUtil.e("确认连线成功");
            }

            @Override
            public void onError(int code, String msg) {
                showMsg(msg);
                LogUtil.e(msg + "---" + code);
            }
        });
    }

    private void togglePureMode(boolean enablePure) {
        // Pure mode hides the top bar, bottom bar and message area and shows the reset button;
        // leaving it reverses both.
        if (!enablePure) {
            mCivResetPureMode.setVisibility(View.GONE);
            setViewVisible(true, mViewTop, mViewBottom, mViewMessage);
        } else {
            mCivResetPureMode.setVisibility(View.VISIBLE);
            setViewVisible(false, mViewTop, mViewBottom, mViewMessage);
        }
    }

    private void hideKeyboardMsg(boolean isTouched) {
        // Acts only while the message box is shown, so repeated calls do nothing. isTouched false
        // also scrolls the chat to its newest entry, and every caller here passes false.
        if (mLlRealMsgBox.getVisibility() != View.GONE) {
            mLlRealMsgBox.setVisibility(View.GONE);
            InputMethodUtils.hide(mEtMsgContent);
            if (mRecycleGroupChat != null && !isTouched)
                mRecycleGroupChat.scrollToPosition(0);
        }
    }

    private void addPraise(int count) {
        mHeartLayout.addHeart(R.color.transparent, PraiseConfig.getInst().randomDrawable());
        // The counter changes locally before the request, so "12" becomes "13" at once. A failed
        // request is only logged.
        int currentCount = StringUtil.str2int(mTvLikeCount.getText().toString().trim());
        mTvLikeCount.setText(String.valueOf(currentCount + 1));
        ZhiBoApi.addPraise("add_praise", mStreamId, count, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.e("点赞成功");
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.e(code + "---" + msg);
            }
        });
    }

    private void showChatKeyboard() {
        mLlRealMsgBox.setVisibility(View.VISIBLE);
        mEtMsgContent.requestFocus();
        // Each time the box opens, the chat type is reset to unchecked (group chat) and its icon
        // redrawn.
        mTvDanMuChat.setChecked(false);
        toggleChatType();
        InputMethodUtils.showInputMethod(mEtMsgContent);
        if (mRecycleGroupChat != null)
            mRecycleGroupChat.scrollToPosition(0);
    }

    private void sendMsg() {
        if (TextUtils.isEmpty(mEtMsgContent.getText().toString().trim())) {
            showMsg(getString(R.string.base_im_content_empty));
        } else {
            // Checked sends as barrage and unchecked as ordinary group chat. The text is trimmed,
            // and an empty result only shows a message.
            String chatType = mTvDanMuChat.isChecked() ? "Barrage" : "Group";
            ZhiBoApi.sendGroupMessage("send_msg", mGroupId, mEtMsgContent.getText().toString().trim(),
                    chatType, new BaseCallback<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject jsonObject) {

                        }

                        @Override
                        public void onError(int code, String msg) {
                            LogUtil.e(code + "---" + msg);
                            showMsg(msg);
                        }
                    });

            // The field is cleared as soon as the request is issued, before its result is known.
            mEtMsgContent.setText("");
        }
    }

    private void toggleChatType() {
        if (mTvDanMuChat.isChecked()) {
            // The 7 dp padding sits on the side away from the icon: the icon is on the right when
            // barrage is on and on the left when it is off.
            mTvDanMuChat.setPadding(DensityUtil.dip2px(7), DensityUtil.dip2px(2), DensityUtil.dip2px(2), DensityUtil.dip2px(2));
            mTvDanMuChat.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.danmu_control_on), null);
        } else {
            mTvDanMuChat.setPadding(DensityUtil.dip2px(2), DensityUtil.dip2px(2), DensityUtil.dip2px(7), DensityUtil.dip2px(2));
            mTvDanMuChat.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.danmu_control_off), null, null, null);
        }
    }

    private void followUsers() {
        if (TextUtils.isEmpty(mCastorUserId)) {
            showMsg(getString(R.string.base_follow_user_failed));
        } else {
            // The requested state is the opposite of the button's selected state, so the button
            // itself tracks whether the anchor is followed. A follow or unfollow result updates it
            // through setHasFollow; anything else shows the failure text.
            UserHelper.toggleFollow(!mTvFollowCastor.isSelected(), mCastorUserId, mGroupId, new UserHelper.OnFollowListener() {
                @Override
                public void result(boolean isFollow, boolean isUnFollow, String failedMsg) {
                    if (isFollow)
                        setHasFollow(true);
                    else if (isUnFollow)
                        setHasFollow(false);
                    else
                        showMsg(failedMsg);
                }
            });
        }
    }

    private void setHasFollow(boolean isFollow) {
        // Hidden when the viewer is the anchor.
        mTvFollowCastor.setVisibility(isCastor() ? View.GONE : View.VISIBLE);
        if (isFollow) {
            mTvFollowCastor.setSelected(true);
            mTvFollowCastor.setText("已关注");
        } else {
            mTvFollowCastor.setSelected(false);
            mTvFollowCastor.setText("关注");
        }
    }

    private static final int REQUEST_CAMERA_PERMISSIONS = 1;


    private void checkPermission() {
        // API 17 and below get only an informational dialog and no connection. API 23 and up
        // request whichever of camera and microphone are missing. Versions in between apply
        // directly, because permissions there are granted at install time.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setMessage("检测到当前系统版本过低, 请升级至Android 4.4及以上版本再试~")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //ignore
                        }
                    })
                    .show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.CAMERA);
            // With both already granted, the connection dialog opens at once; otherwise
            // onRequestPermissionsResult continues.
            if (permissionsList.size() == 0) {
                apply2connect(mStreamId);
            } else {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CAMERA_PERMISSIONS);
            }
        } else {
            apply2connect(mStreamId);
        }
    }

    private void apply2connect(final String streamId) {
        // Nothing happens without a stream id. Viewers get the applicant mode of the dialog; its
        // request, cancel and disconnect actions call the server, and disconnecting closes as role
        // 2.
        if (!TextUtils.isEmpty(mStreamId))
            DialogZhiBoHelper.showConnectionDialog(StreamingPlayerAct.this, streamId, !isCastor(), new DialogZhiBoHelper.ConnectionAdapter() {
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
                    closeStream("2", streamId);
                }
            });
    }

    private void cancelRequest(String streamId) {
        ZhiBoApi.cancelRequests("cancel_request", streamId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                showMsg(getString(R.string.base_cancel_request_connect_success));
            }

            @Override
            public void onError(int code, String msg) {
                showMsg(msg);
            }
        });
    }

    private void requestConnect(String streamId) {
        ZhiBoApi.requestConnect("request_connect", streamId, new BaseCallback<SubRoomInfo>() {

            @Override
            public void onSuccess(SubRoomInfo subRoomInfo) {
                showMsg(getString(R.string.base_request_connect_success));
            }

            @Override
            public void onError(int code, String msg) {
                showMsg(msg);
            }
        });
    }

    private void showShopGoods() {
        ProductPostDialogHelper.showShopGoods(StreamingPlayerAct.this, isCastor(), mStreamId);
    }


    private void showPublishTask() {
        // A progress dialog is shown while publishing and hidden on either outcome.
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

    private void showTaskList() {
        LogUtil.e(mCastorUserId);
        // The last flag is true for viewers.
        TaskDialogHelper.showTaskList(this, mCastorUserId, mStreamId, !isCastor());
    }

    private void share() {
        // With an advert that carries share settings, title and description come from the advert's
        // templates with the anchor nickname filled in. A fresh UUID is appended to the share URL
        // as traceUUID and reported with the stream id on success. Without such an advert, sharing
        // is delegated to shareNetMixInfo.
        if (mAdvert != null && !ShareConfigHelper.noShareConfig(mAdvert)) {
            // One UUID per share dialog, so whichever share target is picked reports under the
            // same trace id.
            final String uuid = StringUtil.genUUID();
            String shareContent;
            if (ShareConfigHelper.noShareConfig(mAdvert)) {
                shareContent = getString(R.string.text_share_stream_content,mStreamTitle);
            } else {
                shareContent = ShareConfigHelper.replaceAll(mAdvert.getShareDesc(), mCastorNickName);
            }
            String shareTitle;
            if (ShareConfigHelper.noShareConfig(mAdvert)) {
                shareTitle = getString(mIsStream ? R.string.text_share_title_streaming : R.string.text_share_title_playback, mCastorNickName, AppInfoUtil.getApplicationName());
            } else {
                shareTitle = ShareConfigHelper.replaceAll(mAdvert.getShareTitle(), mCastorNickName);
            }
            ShareDialog.showShareDialog(this, mCivShare, null, new ShareDialog.OnShareClickListener<ShareBean>() {
                @Override
                public void onItemClick(int shareId, ShareBean shareBean, String commentText) {
                    ShareUtils.share(StreamingPlayerAct.this, shareId, shareContent, mCastorAvatar, mShareUrl + "&traceUUID=" + uuid,
                            shareTitle, new ShareUtils.ShareResultListener() {
                                @Override
                                public void onSuccess() {
                                    ToastUtil.showTaost(StreamingPlayerAct.this, "分享成功");
                                    Api.shareSuccess("share", "ShareStream", "分享直播间",
                                            "Stream", mStreamId, uuid, null, null);

                                }

                                @Override
                                public void onFailure(int code) {
                                    LogUtil.e("分享失败:" + code);
                                }
                            });
                }
            });
        } else {
            ShareConfigHelper.shareNetMixInfo(this, mCivShare, mStreamId);
        }
    }

    private void initDanMu() {
        // Barrage rows use this item layout and these view ids and are laid out in two rows; taps
        // on an entry are only logged.
        Config config = new Config(R.layout.zhibo_lib_danmu_item, R.id.tvName, R.id.tvMsg, R.id.imgHead);
        config.setRowNum(2);
        config.setOnItemClickListener(new Config.OnItemClickListener() {
            @Override
            public void onItemClick(View item, BarrageEntity barrageEntity) {
                //点击弹幕
                LogUtil.e(barrageEntity);
            }
        });
        DanMu.init(mDanMuView, config);
    }

    /**
     * With show true and a message, the overlay appears as a text tip with the spinner hidden.
     * With show false, or a null message, the overlay is hidden and the text reset to the
     * buffering string, so any message passed is ignored. Nothing happens before initPlayer has
     * found mLoadingView.
     */
    private void showProgressTip(String message, boolean show) {
        if (mLoadingView != null) {
            if (show && message != null) {
                mLoadingView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mTvProgressTip.setVisibility(View.VISIBLE);
                mTvProgressTip.setText(message);
            } else {
                mLoadingView.setVisibility(View.GONE);
                mTvProgressTip.setText(getString(R.string.buffering));
            }
        }
    }

    /**
     * Sets up three lists: the horizontal viewer strip with paging, the guest connection windows,
     * and the group chat.
     */
    private void initViewers() {
        mRecycleViewer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecycleViewer.setHasFixedSize(true);
        mRecycleViewer.setItemAnimator(new NoAlphaItemAnimator());
        mViewerAdapter = new ViewerAdapter();
        mRecycleViewer.setAdapter(mViewerAdapter);
        mViewerAdapter.setOnItemClickListener(new EasyRecyclerViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // Tapping one's own avatar does nothing.
                if (TextUtils.equals(mViewerAdapter.getItem(pos).getUuid(), UserConfig.getUid()))
                    return;
                if (!DoubleClickUtil.isFastDoubleClick(itemView))
                    DialogZhiBoHelper.showUserInfo(StreamingPlayerAct.this, mViewerAdapter.getItem(pos).getUuid(),
                            mGroupId, mStreamId, false);
            }
        });

        mRecycleViewer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // More viewers load only when the last laid-out child sits flush with the inner
                // right edge and is also the adapter's last item, that is, when the strip has been
                // scrolled fully to its end.
                View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                int lastChildRight = lastChildView.getRight();
                int recyclerViewRight = recyclerView.getRight() - recyclerView.getPaddingRight();
                int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);
                if (lastChildRight == recyclerViewRight && lastPosition
                        == recyclerView.getLayoutManager().getItemCount() - 1) {
                    getViewerList();
                }
            }
        });

        // Both vertical lists use a reversed layout, so position 0 is at the bottom; new entries
        // are inserted and scrolled to at 0.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        mRecycleChatting.setLayoutManager(layoutManager);
        mRecycleChatting.setItemAnimator(new NoAlphaItemAnimator());
        // Built with the current isCastor, which is false if the anchor id was not passed at
        // launch; setCastorInfo updates it once the room data arrives.
        mChatWithAdapter = new ChatWithAdapter(this, isCastor(), false);
        mRecycleChatting.setAdapter(mChatWithAdapter);
        mChatWithAdapter.setStreamListener(new ChatWithAdapter.OnCloseSubStreamListener() {
            @Override
            public void onCloseStream(String streamId) {
                // When the anchor closes a window, role 3 is sent with that guest's stream id;
                // when a guest closes it, role 2 is sent with the main stream id.
                closeStream(isCastor() ? "3" : "2",
                        !isCastor() ? mStreamId : streamId);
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
                DialogZhiBoHelper.showUserInfo(StreamingPlayerAct.this, userId,
                        mGroupId, mStreamId,false);
            }

            @Override
            public void onChatRedPacketClick(String redPackToken, int position) {
                // The offset is 144 dp minus the tapped row's bottom. For example, at density 3 a
                // row ending at 300 px gives 432 - 300 = 132. It stays 0 when the row is not laid
                // out, and it is used to restore the scroll position after the red-packet dialog
                // closes.
                int offset = 0;
                RecyclerView.ViewHolder viewHolder = mRecycleGroupChat.findViewHolderForAdapterPosition(position);
                if (viewHolder != null) {
                    View item = viewHolder.itemView;
                    if (item != null) {
                        offset = DensityUtil.dip2px(144) - item.getBottom();
                    }
                }
                LogUtil.e(position + " --- " + offset);
                onReceiveRedPacket(redPackToken, true, position, offset);
            }
        });
    }

    /**
     * Prevents overlapping page requests; it is cleared on both outcomes.
     */
    private boolean mIsLoadingViewers = false;

    private void getViewerList() {
        // Paging starts only once the strip holds more than 20 viewers. The last viewer's uuid is
        // the cursor, so with 21 entries the request continues after the entry at index 20.
        if (mViewerAdapter.getItemCount() > 20 && !mIsLoadingViewers) {
            mIsLoadingViewers = true;
            ZhiBoApi.getViewersList(TAG_VIEWER_LIST, mViewerAdapter.getItem(mViewerAdapter.getItemCount() - 1).getUuid(),
                    mStreamId, new BaseCallback<List<StreamPushUser>>() {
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
                        public void onError(int code, String msg) {
                            mIsLoadingViewers = false;
                            showMsg(msg);
                        }
                    });
        }
    }

    private void getData() {
        // The room entry response drives the first full setRoomInfo. Only the two listed error
        // codes close the page; any other failure leaves the player running without room data.
        ZhiBoApi.enterRoom(TAG_ENTER_ROOM, mStreamId, new BaseCallback<StreamRoomInfo>() {
            @Override
            public void onSuccess(StreamRoomInfo streamRoomInfo) {
                //Toast of RedPacketText
                if (mToastView!=null && !TextUtils.isEmpty(streamRoomInfo.getRedPacketText())){
                    // The red-packet notice is shown before the room is filled in, and only when
                    // its text is non-empty and the toast view exists.
                    ToastHighlightHelper.showToast(mToastView,"",streamRoomInfo.getRedPacketText(),3);
                }
                setRoomInfo(streamRoomInfo, true);
            }
            @Override
            public void onError(int code, String msg) {
                // Any other error code is ignored, and the page stays open.
                if (11010 == code || 11001 == code) {
                    showMsg(msg);
                    finish();
                }
            }
        });
    }

    private void getAdvertDetail(String bannerId) {
        // With no banner id the icon is hidden. A fetched advert is stored and shown only when its
        // status is 1.
        if (TextUtils.isEmpty(bannerId)) {
            mIvAdvert.setVisibility(View.GONE);
        } else {
            Api.getAdvertDetail(TAG_ADVERT_DETAIL, bannerId, new BaseCallback<Advert>() {
                @Override
                public void onSuccess(Advert advert) {
                    if (advert != null && advert.getStatus() == 1) {//广告开启
                        mAdvert = advert;
                        // Type "6" keeps the icon hidden, although mAdvert is still stored and
                        // later used by share and the ended dialog.
                        if (TextUtils.equals(mAdvert.getType(), "6")) {
                            mIvAdvert.setVisibility(View.GONE);
                        } else {
                            mIvAdvert.setVisibility(View.VISIBLE);
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.ic_load_pic_error)
                                    .showImageOnFail(R.drawable.ic_load_pic_error)
                                    .imageScaleType(ImageScaleType.EXACTLY).build();

                            ImageLoader.getInstance().displayImage(advert.getPicUrl(), mIvAdvert, options);
                        }
                    } else {
                        mIvAdvert.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    mIvAdvert.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Synchronized; it is reached from the entry callback and from RoomInfo messages. The partial
     * path refreshes only counts, the task tip and viewers; the full path also configures the room
     * and ends by joining the chat group.
     */
    private synchronized void setRoomInfo(StreamRoomInfo streamRoomInfo, boolean isFullUpdate) {
        if (streamRoomInfo != null) {
            mTvLiveUserCount.setText(streamRoomInfo.getOnLineCount());
            mTvLikeCount.setText(streamRoomInfo.getPraiseCount());
            mIvTaskTip.setVisibility(streamRoomInfo.canRobTask() ? View.VISIBLE : View.GONE);
            setViewersInfo(streamRoomInfo.getListUser());

            if (isFullUpdate) {
                mBonusAct = streamRoomInfo.getBonusActivity();
                // A stream that has already ended while this screen was opened as live shows the
                // ended dialog instead, so the group id is not set and no IM join happens.
                if (streamRoomInfo.isStreamEnded() && mIsStream) {//当要播放的直播是回放状态时, 但前端未自动切换回放播放时, show Tip
                    showExitDialog(false);
                } else {
                    // Muting is applied only to the current user's input.
                    if (streamRoomInfo.isShutUp()) {
                        disableInput(true, UserConfig.getUid());
                    }
                    getAdvertDetail(streamRoomInfo.getBannerId());
                    // mGroupId must be set before loginGroup below, which joins this id, and
                    // before chat messages can match the group filter in onMessageReceived.
                    mGroupId = streamRoomInfo.getGroupId();
                    setViewVisible(true, mViewTop, mViewBottom, mViewMessage);
                    mIvShopGoods.setVisibility(streamRoomInfo.hasGoodsShow() ? View.VISIBLE : View.GONE);
                    // setCastorInfo may fill mCastorUserId, so it runs before the isCastor checks
                    // below.
                    setCastorInfo(streamRoomInfo);
                    setChildStreamInfo(streamRoomInfo.getChildStreams());
                    // For the anchor, live shows the post-goods button; playback hides both
                    // posting buttons and favourites.
                    if (isCastor()) {
                        if (mIsStream) {
                            setViewVisible(false, mCivLvJing, mCivSwapCam, mCivGift, mCivPostTask);
                            setViewVisible(true, mCivPostGoods);
                            setOnViewClickListener(this, mCivPostGoods, mCivPostTask);
                        } else {
                            setViewVisible(false, mCivLvJing, mCivSwapCam, mCivGift, mCivPostTask);
                            setViewVisible(false, mCivPostGoods, mCivFavorGoods);
                            setOnViewClickListener(this, mCivPostGoods);
                        }
                    }
                    //IM login and group login
                    String currentUser = TIMManager.getInstance().getLoginUser();
                    // The IM login is skipped when the SDK already has this user logged in. Either
                    // way the group join follows, and a failed login ends with the error dialog.
                    if (!TextUtils.equals(currentUser, UserConfig.getUid())) {
                        MessageLoginService.login(this, UserConfig.getUid(), UserConfig.getUserSig(), new MessageLoginService.LoginHandler() {
                            @Override
                            public void onSuccess() {
                                loginGroup();
                            }

                            @Override
                            public void onFail(String msg) {
                                showImErrorAndExit();
                            }
                        });
                    } else {
                        loginGroup();
                    }
                }
            }
        }
    }

    private void highlightFavorGoods(boolean isHighLight) {
        mCivFavorGoods.setImageResource(isHighLight ? R.drawable.main_icon_bottom_favor_goods_highlight : R.drawable.main_icon_bottom_favor_goods);
    }

    /**
     * Reports the failed IM binding and offers only an exit. The dialog is only built while the
     * activity is still alive, because a login or join error can arrive after it has closed.
     */
    private void showImErrorAndExit() {
        // The failure is reported before the alive check, so it is recorded even when no dialog
        // can be shown.
        UmengConfig.reportStreamingError(mStreamId, "IM绑定失败");
        if (CommonOtherUtils.contextUseful(StreamingPlayerAct.this) && !isActivityDestroyed()) {
            new AlertDialog.Builder(StreamingPlayerAct.this)
                    .setMessage("直播遇到了一些问题, 请重试")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            realExit();
                        }
                    }).show();
        }
    }

    /**
     * A failed join is retried after 1 s. joinGroupAttempts starts at 1 and is checked before it grows, so
     * failures seen at 1, 2 and 3 retry and the failure at 4 gives up: four attempts in all. The
     * counter lives as long as the activity and is not reset on success.
     */
    private void loginGroup() {
        TIMGroupManager.getInstance().applyJoinGroup(mGroupId, "default", new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.e(code + "---" + msg + "---" + mGroupId);
                if (mHandler == null)
                    mHandler = new Handler();
                //加入群组失败时每隔1秒重试, 最多3次
                if (joinGroupAttempts <= 3) {
                    joinGroupAttempts++;
                    mHandler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            loginGroup();
                        }
                    }, mJoinRetryToken, SystemClock.uptimeMillis() + 1000);
                } else {
                    showImErrorAndExit();
                }
            }

            @Override
            public void onSuccess() {
                LogUtil.e(mGroupId + " --- success ");
                // Only pending join retries are cleared; the 30 s playback check and delayed chat
                // scrolls stay queued.
                if (mHandler != null)
                    mHandler.removeCallbacksAndMessages(mJoinRetryToken);
            }
        });
    }

    /**
     * Reads the anchor from the room data. A launch-supplied anchor id is kept, and only an empty
     * one is taken from the room's user.
     */
    private void setCastorInfo(StreamRoomInfo streamRoomInfo) {
        mShopInfo = streamRoomInfo.getSellerDetail();
        StreamPushUser castorUser = streamRoomInfo.getUser();
        if (castorUser != null) {
            //set castorId
            if (TextUtils.isEmpty(mCastorUserId))
                mCastorUserId = castorUser.getUuid();
            // The adapter learns the final role, since isCastor can change once the anchor id is
            // filled in.
            if (mChatWithAdapter != null)
                mChatWithAdapter.setCastor(isCastor());
            // Home and meeting URLs fall back to server-built empty pages keyed by the anchor id.
            // The nickname replaces the placeholder only when it is non-empty.
            StreamUserProfile profile = castorUser.getProfile();
            if (profile != null) {
                if (!TextUtils.isEmpty(profile.getStoreUrl()))
                    mYunNvShopUrl = profile.getStoreUrl();
                if (TextUtils.isEmpty(profile.getHomeUrl()))
                    mYunnvHomeUrl = Api.getHomeEmptyUrl(mCastorUserId);
                else
                    mYunnvHomeUrl = profile.getHomeUrl();
                if (TextUtils.isEmpty(profile.getHouseUrl()))
                    mYunnvMeetingUrl = Api.getHouseEmptyUrl(mCastorUserId);
                else
                    mYunnvMeetingUrl = profile.getHouseUrl();
                //director nickName
                if (!TextUtils.isEmpty(profile.getNickname()))
                    mTvLiveName.setText(mCastorNickName = profile.getNickname());
                //avatar
                ImageLoadUtil.loadImageCircle(this, mCivCastorLogo, mCastorAvatar = profile.getAvatar());
            }
            if (isCastor()) {
                mIvUserPostTask.setImageResource(R.drawable.zhibo_live_button_task);
            } else {
                mIvUserPostTask.setImageResource(R.drawable.zhibo_lib_user_post_task);
            }
            // The four link buttons show only to viewers of an anchor whose isYunNv is true, and
            // only when BaseAppCons.IS_SHUANGCHUANG is false; the task and bid buttons also show
            // to the anchor. The shop button is then set again from mShopInfo alone, which decides
            // its final visibility.
            setViewVisible(castorUser.isYunNv() && !isCastor() && !BaseAppCons.IS_SHUANGCHUANG,
                    mIvYunnvShop, mIvYunnvHome, mIvYunnvMeeting, mIvZhaoPin);
            setViewVisible(castorUser.isYunNv() && !BaseAppCons.IS_SHUANGCHUANG, mIvUserPostTask, mIvUserPostBid);

            setHasFollow(streamRoomInfo.hasFollow());
            if (mShopInfo == null) {
                setViewVisible(false, mIvYunnvShop);
            } else {
                setViewVisible(true, mIvYunnvShop);
            }
            // getUser() returns the same user already checked for null above.
            mImgIsVip.setVisibility(streamRoomInfo.getUser().isVip() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An empty update keeps the current viewers, and the more-viewers button follows whatever the
     * adapter then holds.
     */
    private void setViewersInfo(List<StreamPushUser> users) {
        if (!CommonOtherUtils.isEmpty(users)) {
            mViewerAdapter.clear();
            mViewerAdapter.addAll(users);
        }
        if (CommonOtherUtils.isEmpty(mViewerAdapter.getAllData())) {
            mTvMoreViewers.setVisibility(View.GONE);
        } else {
            mTvMoreViewers.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty list leaves existing windows and the list's visibility unchanged; otherwise the
     * windows are replaced as a whole.
     */
    private void setChildStreamInfo(List<SubRoomInfo> subRoomInfo) {
        if (!CommonOtherUtils.isEmpty(subRoomInfo)) {
            if (mRecycleChatting.getVisibility() != View.VISIBLE) {
                mRecycleChatting.setVisibility(View.VISIBLE);
            }
            mChatWithAdapter.clear();
            mChatWithAdapter.addAll(subRoomInfo);
        }
    }

    /**
     * The barrage view is made visible on first use.
     */
    private void addDanMu(String content, String imgUrl, String name, String uuid, String type, boolean isVip) {
        if (mDanMuView.getVisibility() != View.VISIBLE)
            mDanMuView.setVisibility(View.VISIBLE);
        DanMu.call(uuid, type, isVip).picUrl(imgUrl).msg(content).name(name).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the orientation listener and forces portrait; onResume enables
        // the listener again.
        disableOrientation(this);
        hideKeyboardMsg(false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only live streams resume here. If the player is not playing, the same URL is reloaded
        // before start(); playback is not touched.
        if (mVideoView != null && mIsStream) {
            if (!mVideoView.isPlaying())
                mVideoView.setVideoPath(mVideoPath);
            mVideoView.start();
        }
        if (mRecycleGroupChat != null && mRecycleGroupChat.getLayoutManager() != null) {
            if (mHandler == null)
                mHandler = new Handler();
            // After 600 ms the chat list is scrolled to its newest entry.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager layoutManager = (LinearLayoutManager)
                            mRecycleGroupChat.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            }, 600);
        }
        enableOrientation(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to landscape enters pure mode and turning back to portrait leaves it. This runs
        // only when the activity handles configuration changes itself.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            togglePureMode(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            togglePureMode(false);
        }
    }

    @Override
    protected void onDestroy() {
        // releaseAll stops the handlers, sub-streams, player and network receiver. It does not
        // leave the IM group or the room; only realExit does that.
        super.onDestroy();
        releaseAll();
        ToastHighlightHelper.destroyToast();
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns to portrait. Only a press in portrait exits, through
        // the same anchor check as the close button.
        if (!mIsPortrait) {
            mIsPortrait = true;
            setPlayerOrientation(this, true);
        } else {
            if (isCastor() && mIsStream)
                confirmExit();
            else
                realExit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSIONS:
                // Every requested permission must be granted.
                if (CommonOtherUtils.allGranted(grantResults)) {
                    apply2connect(mStreamId);
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.zhibo_lib_perm_ask_again, "相机和录音"))
                            .setPositiveButton(R.string.zhibo_lib_setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's details page in system settings, where
                                    // camera and microphone can be granted.
                                    Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", StreamingPlayerAct.this.getPackageName(), null);
                                    settingsIntent.setData(uri);
                                    startActivity(settingsIntent);
                                }
                            })
                            .setNegativeButton(R.string.zhibo_lib_cancel, null)
                            .show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Clears every pending callback on mHandler, including join retries and the playback watchdog,
     * and discards heartHandler so the heart burst stops.
     */
    private void releaseAll() {
        LogUtil.e("stream 资源释放");
        mIsRestartPlayback = false;
        if (heartHandler != null) {
            heartHandler.removeCallbacksAndMessages(null);
            heartHandler = null;
        }
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mChatWithAdapter != null)
            mChatWithAdapter.releaseAll();
        // Exceptions from stopPlayback are swallowed, so the network receiver below is still
        // destroyed.
        try {
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
        } catch (Exception e) {

        }
        if (mReceiver != null)
            mReceiver.destroy(this);
    }

    /**
     * The keyboard is hidden, the IM group quit and the server exit requested, and then the page
     * finishes; the results of both leave calls are ignored.
     */
    private void realExit() {
        InputMethodUtils.hide(this);
        exitRoom(mStreamId);
        finish();
    }

    private void closeStream(String role, String streamId) {
        // 1 代表主播关闭  2是访客关闭  3是主播静止了访客
        ZhiBoApi.closeStream("close", role, streamId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.e("关闭直播请求成功");
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.e(msg);
            }
        });
    }

    private void exitRoom(String streamId) {
        // Leaves the IM group under mGroupId and separately tells the server the user left; both
        // outcomes are only logged or ignored.
        TIMGroupManager.getInstance().quitGroup(mGroupId, new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.e(code + "---" + msg);
            }

            @Override
            public void onSuccess() {
                LogUtil.e(mGroupId + " --- success ");
            }
        });
        Api.exitRoom("exit", streamId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDisable(UserDisableEvent event) {
        // A disabled account leaves the room at once.
        realExit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouldPauseStream(PhoneStateEvent event) {
        // A call going off-hook pauses the guest windows and returning to idle resumes them;
        // ringing changes nothing. Both need a group id.
        if (event != null) {
            if (event.getPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (mChatWithAdapter != null && !TextUtils.isEmpty(mGroupId)) {
                    mChatWithAdapter.stopStream(mGroupId);
                }
            } else if (event.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
                if (mChatWithAdapter != null && !TextUtils.isEmpty(mGroupId)) {
                    mChatWithAdapter.startStream(mGroupId);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectCameraInitFailed(ChildCameraErrorEvent errorEvent) {
        // Shows a toast plus a non-cancelable dialog that only closes; the connection is not
        // retried here.
        showMsg("创建连线失败, 请检查相机是否可用");
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("直播创建失败, 请检查相机是否可用, 尝试清理手机应用~")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //ignore
                    }
                }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(MessagePostEvent event) {
        // Messages without a type, without a chat message, or for a group other than mGroupId are
        // dropped.
        StreamChatMessage chatMessage = event.getChatMessage();
        if (chatMessage == null || event.getType() == null || !TextUtils.equals(chatMessage.getGroupId(), mGroupId))
            return;
        switch (event.getType()) {
            case "Group":
            case "AddGroupMemmber":
            case "GroupSystemMessage":
            case "Follow":
            case "Bonus":
            case "getGroupRedPacket":
                updateGroupMsg(chatMessage);
                break;
            // A mute changes input only when it targets the current user, but the notice goes into
            // everyone's chat list; lifting a mute adds no chat entry.
            case "ShutUpGroupMemmber":
                disableInput(true, chatMessage.getAccountId());
                updateGroupMsg(chatMessage);
                break;
            case "CancelShutUpGroupMemmber":
                disableInput(false, chatMessage.getAccountId());
                break;
            case "Barrage":
                // Barrage messages of type BonusTask or Bid also reveal the matching posting
                // button.
                if (TextUtils.equals(chatMessage.getType(), "BonusTask")) {
                    mIvUserPostTask.setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(chatMessage.getType(), "Bid")) {
                    mIvUserPostBid.setVisibility(View.VISIBLE);
                }
                addDanMu(chatMessage.getText(), chatMessage.getUserInfo().getAvatar(),
                        chatMessage.getUserInfo().getNickname(), chatMessage.getUserInfo().getUuid(),
                        "Barrage",
                        chatMessage.getUserInfo().isVip());
                break;
            case "TaskResponse":
                addDanMu(chatMessage.getText(), chatMessage.getUserInfo().getAvatar(),
                        chatMessage.getUserInfo().getNickname(), chatMessage.getUserInfo().getUuid(),
                        "TaskResponse",
                        chatMessage.getUserInfo().isVip());
                // The message decides the task tip, hiding it when no task can be taken.
                mIvTaskTip.setVisibility(chatMessage.canRobTask() ? View.VISIBLE : View.GONE);
                break;
            case "ConnectingConfirm"://连线
                // A parsed confirmation adds the guest window for everyone. The success toast is
                // only for the connected user; the headphone tip is for that user and the anchor,
                // until someone chooses never to see it again.
                SubRoomInfo subRoomInfo = StreamHelper.createSubRoomInfo(chatMessage.getChildStream());
                if (subRoomInfo != null) {
                    onAddConnectSuccess(subRoomInfo);
                    boolean isMySelf = TextUtils.equals(subRoomInfo.getUserId(), UserConfig.getUid());
                    if (isMySelf)
                        showMsg(getString(R.string.base_cancel_connect_confirm_success));
                    if (UserConfig.shouldShowMicroPhoneTip() && (isMySelf || isCastor())) {
                        new AlertDialog.Builder(this)
                                .setMessage("为保证连线效果, 请戴上耳机")
                                .setPositiveButton("确定", null)
                                .setNegativeButton("不再提示", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        UserConfig.setMicroPhoneNeverAsk();
                                    }
                                })
                                .show();
                    }
                }
                break;
            case "RoomInfo":
                //直播间通知
                StreamRoomInfo streamRoomInfo = StreamHelper.createRoomInfo(chatMessage.getRoom());
                // Room notices use the partial update. A notice not sent by the current user also
                // starts a burst of ten hearts.
                if (streamRoomInfo != null)
                    setRoomInfo(streamRoomInfo, false);
                if (!TextUtils.equals(chatMessage.getAccountId(), UserConfig.getUid())) {
                    showCount = 0;
                    addHeartList();
                }
                break;

            case "TaskRequest":
                // Viewers also get the task list opened automatically; the anchor only sees the
                // tip.
                if (mIvTaskTip.getVisibility() != View.VISIBLE)//主播发布任务, 用户收到通知
                    mIvTaskTip.setVisibility(View.VISIBLE);
                if (!isCastor())
                    showTaskList();
                break;
            case "ConnectingRequest":
                if (isCastor())//主播收到连线请求
                    highlightConnection(true);
                break;
            case "Advertisement"://商品橱窗信息
                // The goods button is revealed, and viewers also get the goods dialog.
                if (mIvShopGoods.getVisibility() != View.VISIBLE)
                    mIvShopGoods.setVisibility(View.VISIBLE);
                if (!isCastor())
                    showShopGoods();
                break;
            case "ConnectingCancel":
                showMsg(getString(R.string.text_stream_disconnect_tip));
                // The disconnect toast shows even when parsing fails; a parsed window is released
                // before it is removed from the list.
                SubRoomInfo roomInfoDisConnect = StreamHelper.createSubRoomInfo(chatMessage.getChildStream());
                if (roomInfoDisConnect != null) {
                    mChatWithAdapter.releaseItem(roomInfoDisConnect);
                    mChatWithAdapter.removeItem(roomInfoDisConnect);
                }
                break;
            case "SendGift":
                updateGroupMsg(chatMessage);
                // The gift goes into chat and into the gift animation queue, which is then
                // started.
                mGiftLayout.add(new Gift(chatMessage));
                mGiftLayout.start();
                break;
            case "StreamEnded":
                // Only viewers get the ended dialog; isLuckyUser is true when the current uid is
                // in the message's lucky list.
                if (!isCastor())//直播结束, 观众端显示结束弹窗
                    showExitDialog(chatMessage.getLuckUsers().contains(UserConfig.getUid()));
                break;
            case "GetOutGroupMemmber"://被踢出房间
                updateGroupMsg(chatMessage);
                // The removal notice goes into everyone's chat; only the removed user leaves.
                if (TextUtils.equals(UserConfig.getUid(), chatMessage.getAccountId())) {
                    showMsg(getString(R.string.text_getout_room));
                    realExit();
                }
                break;
            case "HostLeft":
                if (!isCastor())//当主播操作离开时, 观众端提示主播离开
                    showProgressTip("主播暂时离开,请稍等~", true);
                break;

            case "HostComeback":
                // If the player stopped while the host was away, the same URL is reloaded. The tip
                // is cleared in any case.
                if (mVideoView != null && !mVideoView.isPlaying()) {
                    mVideoView.setVideoPath(mVideoPath);
                    mVideoView.start();
                }
                showProgressTip(null, false);
                break;

            case "CastorNetWeak":
                //网络信号弱
                showProgressTip("主播网络不稳定~", true);
                // Pending work on mHandler is removed first, so an earlier 3 s hide cannot cut
                // this tip short.
                if (mHandler == null) {
                    mHandler = new Handler();
                } else {
                    mHandler.removeCallbacksAndMessages(null);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showProgressTip(null, false);
                    }
                }, 3000);
                break;
            case "CastorHookPhone":
                // No automatic hide: the tip stays until a later message such as CastorHungUpPhone
                // or HostComeback replaces or clears it.
                showProgressTip("主播暂时离开~", true);
                break;

            case "CastorHungUpPhone":
                // The return notice is hidden after 3 s.
                showProgressTip("主播回来了~", true);
                if (mHandler == null)
                    mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showProgressTip(null, false);
                    }
                }, 3000);
                break;

            case "NewOrder":
                // The order count floats over the goods button.
                doFloatText(chatMessage.getCount());
                break;

            case "groupRedPacket":
                updateGroupMsg(chatMessage);
                // A red packet from the group opens the dialog with position 0 and offset 0.
                onReceiveRedPacket(chatMessage.getRedPacketId(), false, 0, 0);
                break;
            case "InteractionReject":
            case "InteractionAccept":
                // Interaction results show as a highlight toast only to the user they concern.
                if (mToastView!=null && TextUtils.equals(chatMessage.getUserId(), UserConfig.getUid()))
                    ToastHighlightHelper.showToast(mToastView,"",chatMessage.getText(),3);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog while robbing and a result message afterwards. When the dialog
     * closes and position is not -1, the chat is scrolled back to that position and offset after
     * 600 ms.
     */
    private void onReceiveRedPacket(String packToken, boolean isLocalClick, final int position, final int offset) {
        RedEnvelopesDialogHelper.showRobRedDialog(this, isLocalClick, packToken, new RedEnvelopesDialogHelper.OnRobResultListener() {
            @Override
            public void onRobSending() {
                showDialog("抢红包中...");
            }

            @Override
            public void onRobbed(int count) {
                hideDialog();
                showMsg("恭喜抢到了" + count + WordTextCons.getAccountName());
            }

            @Override
            public void onRobFailed(String message) {
                hideDialog();
                showMsg(message);
            }

            @Override
            public void onDialogDismissed() {
                if (position != -1) {
                    if (mHandler == null)
                        mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayoutManager layoutManager = (LinearLayoutManager)
                                    mRecycleGroupChat.getLayoutManager();
                            layoutManager.scrollToPositionWithOffset(position, offset);
                        }
                    }, 600);
                }
            }
        });
    }

    private void doFloatText(String content) {
        // A count of "3" floats "+3" in yellow from the goods button, built with offsets 40 and
        // -40. When the button is hidden or there is no count, the button is only revealed.
        if (mIvShopGoods != null && mIvShopGoods.getVisibility() == View.VISIBLE && content != null) {
            FloatingText ft = new FloatingText.FloatingTextBuilder(this)
                    .textColor(Color.parseColor("#F5E928"))
                    .textSize(DensityUtil.dip2px(20))
                    .textContent("+" + content)
                    .offsetX(40)
                    .offsetY(-40)
                    .build();
            ft.attach2Window();
            ft.startFloating(mIvShopGoods);
        } else if (mIvShopGoods != null) {
            mIvShopGoods.setVisibility(View.VISIBLE);
        }
    }

    /* 红心部分的动画 */
    private void addHeartList() {
        // The handler is built once and reused. Each what=520 message adds a heart and, while
        // fewer than ten have been shown, schedules the next one in 200 ms; counts 1 to 10 give
        // ten hearts over about 1.8 s.
        if (heartHandler == null) {
            heartHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 520:
                            showCount++;
                            mHeartLayout.addHeart(R.color.transparent,
                                    PraiseConfig.getInst().randomDrawable());
                            if (showCount < 10) {
                                heartHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        heartHandler.sendEmptyMessage(520);
                                    }
                                }, 200);
                            }
                            break;
                    }
                }
            };
        }
        heartHandler.sendEmptyMessage(520);
    }

    /**
     * Compares the anchor id with the logged-in uid, so it is false while mCastorUserId is still
     * empty and the uid is not.
     */
    private boolean isCastor() {
        return TextUtils.equals(mCastorUserId, UserConfig.getUid());
    }

    /**
     * Only the current user's input changes; mute events for other accounts are ignored.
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
     * The connection list becomes visible the first time a window is added.
     */
    private synchronized void onAddConnectSuccess(SubRoomInfo subRoomInfo) {
        LogUtil.e(subRoomInfo.toString());
        if (mRecycleChatting.getVisibility() != View.VISIBLE) {//子房间第一次添加, 显示窗口
            mRecycleChatting.setVisibility(View.VISIBLE);
        }
        mChatWithAdapter.addItem(subRoomInfo);
    }

    /**
     * New chat entries go to position 0, the bottom of the reversed list. Red-packet messages
     * scroll there after 600 ms; others scroll at once.
     */
    private synchronized void updateGroupMsg(StreamChatMessage message) {
        mChatAdapter.addItem(0, message);
        if (TextUtils.equals(message.getMessageSource(), "groupRedPacket")) {
            if (mHandler == null)
                mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager layoutManager = (LinearLayoutManager)
                            mRecycleGroupChat.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            }, 600);
        } else {
            mRecycleGroupChat.scrollToPosition(0);
        }
    }

    /**
     * Viewer version of the ended dialog. Sub-streams are released and the screen locked to
     * portrait; closing posts a list refresh event before leaving, and delete does nothing for
     * viewers.
     */
    private void showExitDialog(boolean isLuckyUser) {
        if (mChatWithAdapter != null) {
            mChatWithAdapter.releaseAll();
        }
        mIsShowExitDialog = true;
        disableOrientation(this);
        DialogStreamEndedHelper.showDialog(StreamingPlayerAct.this, isLuckyUser, mAdvert == null ? null : mAdvert.getPicUrl(),
                mTvLiveUserCount.getText().toString().trim(), mTvLikeCount.getText().toString().trim(), mCastorNickName,
                mCastorAvatar, mShareUrl, false, new DialogStreamEndedHelper.OnActionDialogListener() {
                    @Override
                    public void onFinishPage(BottomDialog dialog) {
                        dialog.dismiss();
                        EventHelper.post(new RefreshListEvent("DataPageRefresh"));
                        realExit();
                    }

                    @Override
                    public void onPlayback(BottomDialog dialog) {
                        mIsShowExitDialog = false;
                        getPlayback(mStreamId, dialog);
                    }

                    @Override
                    public void onDelete(BottomDialog dialog) {

                    }
                });
    }

    private void getPlayback(String streamId, final BottomDialog dialog) {
        showDialog("加载中...");
        // The stream secret is sent with the id. An error only shows a message, and the ended
        // dialog stays open.
        ZhiBoApi.getSecretUrl("get_stream", streamId, mStreamSecret, new BaseCallback<StreamInfo>() {

            @Override
            public void onSuccess(StreamInfo stream) {
                hideDialog();
                restartPlay(stream, dialog);
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg(getString(R.string.base_get_playback_url_error));
            }
        });
    }

    private void restartPlay(StreamInfo stream, BottomDialog dialog) {
        String url = stream.getPlaybackUri();
        // An empty URL keeps the dialog open and shows a still-generating message.
        if (TextUtils.isEmpty(url)) {
            showMsg(getString(R.string.base_get_playback_url_generating));
        } else {
            mPlaybackUriList.clear();
            // Same comma split as handleArgs, this time for playback only.
            if (url.contains(",")) {
                String[] uris = url.split(",");
                mPlaybackUriList.addAll(Arrays.asList(uris));
            } else {
                mPlaybackUriList.add(url);
            }
            dialog.dismiss();
            // Set before initPlayer, so an unusable URL keeps the page open instead of finishing
            // it, and cleared after it, so playNext can move through the segments.
            mIsRestartPlayback = true;
            mIsStream = false;
            // The stream id is replaced by the returned uuid, and getData enters the room again
            // under it, refreshing the room data for the playback.
            mStreamId = stream.getUuid();
            initPlayer();
            mIsRestartPlayback = false;
            getData();
        }
    }

    @Override
    protected String[] getShouldCancelledTags() {
        //可以在这里配置退出直播需要取消的网络请求
        return new String[]{TAG_ENTER_ROOM, TAG_VIEWER_LIST, TAG_ADVERT_DETAIL};
    }

    /**
     * ACTION_UP always closes the message box. When the gesture detector consumes the event, the
     * || short-circuit skips super.onTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean callSuperMethod = false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideKeyboardMsg(false);
        }
        if (mGestureDetectorCompat == null) {
            callSuperMethod = super.onTouchEvent(event);
        } else {
            //if gesture event happened, we can ignore the super's touch method
            boolean isGestureEvent = mGestureDetectorCompat.onTouchEvent(event);
            callSuperMethod = isGestureEvent || super.onTouchEvent(event);
        }
        return callSuperMethod;
    }
    /**
     * Request codes for shop binding and mobile binding, matched in onActivityResult.
     */
    private static final int REQUEST_BIND_SHOP = 3;
    private static final int REQUEST_BIND_MOBILE = 5;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored; shop binding also needs a returned intent that
        // carries the token.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_BIND_SHOP:
                    if (data != null) {
                        String token = data.getStringExtra("token");
                        UserConfig.setShopToken(token);
                        startActivity(ShopGoodsContainerAct.newIntent(this, 1, mStreamId));
                    }
                    break;
                case REQUEST_BIND_MOBILE:
                    share();
                    break;
            }
        }
    }

    /**
     * Forces the orientation and records it in mIsPortrait, then re-arms the listener so the lock
     * is released to sensor mode once the device is turned to match. It does nothing when
     * BaseAppCons.IS_GAME is set.
     */
    private void setPlayerOrientation(Activity activity, boolean portrait) {
        if (BaseAppCons.IS_GAME) {
            return;
        }
        if (portrait) {//锁定为竖屏

            mIsPortrait = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mIsPortrait = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        enableOrientation(activity);
    }

    public void enableOrientation(final Activity activity) {

        if (orientationEventListener == null) {
            orientationEventListener = new OrientationEventListener(activity) {

                @Override
                public void onOrientationChanged(int orientation) {
                    if (activity != null) {
                        // Angles 0-30, 330 and up, and 150-210 count as upright; 90-120 and
                        // 240-300 count as sideways; other angles, including the unknown value -1,
                        // match neither. For example, with landscape forced, turning the device to
                        // 100 switches to sensor mode and disables the listener until it is
                        // enabled again.
                        if ((orientation >= 0 && orientation <= 30) || (orientation >= 330) || (orientation
                                >= 150 && orientation <= 210)) {
                            if (mIsPortrait) {
                                activity.setRequestedOrientation
                                        (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                orientationEventListener.disable();
                            }
                        } else if (((orientation >= 90 && orientation <= 120) ||
                                (orientation >= 240 && orientation <= 300))) {
                            if (!mIsPortrait) {
                                activity.setRequestedOrientation
                                        (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                orientationEventListener.disable();
                            }

                        }
                    }
                }
            };
        }
        orientationEventListener.enable();
    }


    /**
     * Stops the listener and forces portrait; the request is made on this activity.
     */
    private void disableOrientation(final Activity activity) {
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        if (activity != null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private boolean mIsPortrait = true; //竖屏:true 横屏:false
    private boolean mIsShowExitDialog = false;
    private long joinGroupAttempts = 1;
    /**
     * Private marker object that tags each queued join retry; it is never posted itself.
     */
    private final Object mJoinRetryToken = new Object();

    /**
     * Steps through playback segments only. Live streams and single-URL playback return false, so
     * the caller handles the error itself. With three segments the index goes 0, 1, 2. After the
     * last one it wraps to 0 and loads the first segment without start(), so playback stops there.
     */
    private boolean playNext() {
        // While mIsRestartPlayback is true, the advance branch is skipped and the reset branch
        // runs instead.
        if (!mIsStream && mPlaybackUriList.size() > 1) {
            if (mCurrentPlayIndex >= 0
                    && mCurrentPlayIndex < (mPlaybackUriList.size() - 1)
                    && !mIsRestartPlayback) {
                ++mCurrentPlayIndex;
                mVideoPath = mPlaybackUriList.get(mCurrentPlayIndex);
                mVideoView.setVideoPath(mVideoPath);
                mVideoView.start();
            } else {
                mCurrentPlayIndex = 0;
                mVideoPath = mPlaybackUriList.get(mCurrentPlayIndex);
                mVideoView.setVideoPath(mVideoPath);
            }
            return true;
        }
        return false;
    }
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
            // Any error disarms the 30 s watchdog.
            mPlaybackUnknowError = false;
            // Segment playback advances through playNext. Otherwise the index is reset: a live
            // error shows a tip and reloads the same URL, so the player keeps retrying. In
            // playback, code -110 is retried the same way, and any other code shows the tip as a
            // message and leaves the room.
            if (!playNext()) {
                mCurrentPlayIndex = 0;
                if (mIsStream) {
                    showProgressTip(PlayErrorTipHelper.getErrorTipString(errorCode, true), true);
                    if (mVideoView != null) {
                        mVideoView.setVideoPath(mVideoPath);
                        mVideoView.start();
                    }
                } else {
                    //当回放报错
                    if (errorCode == -110){
                        showProgressTip(PlayErrorTipHelper.getErrorTipString(errorCode, false), true);
                        if (mVideoView != null) {
                            mVideoView.setVideoPath(mVideoPath);
                            mVideoView.start();
                        }
                    }else{
                        showMsg(PlayErrorTipHelper.getErrorTipString(errorCode, false));
                        realExit();
                    }
                }
            }
            // 与上次出错间隔小于5秒时只打日志, 否则上报统计
            long millis = System.currentTimeMillis();
            // The timestamp advances on every error, so errors at 0, 3 and 7 s report only the
            // first: 3 - 0 and 7 - 3 are both under 5 s.
            if (lastErrorMillis != 0 && (millis - lastErrorMillis) < 5000) {
                LogUtil.e("播放出错时间间隙过短");
                lastErrorMillis = millis;
            } else {
                lastErrorMillis = millis;
                //友盟统计
                HashMap<String,String> map = new HashMap<>();
                map.put("errorCode",String.valueOf(errorCode));
                if (mIsStream){
                    MobclickAgent.onEvent(StreamingPlayerAct.this,"PLAY_STREAM_ERROR",map);
                }else{
                    MobclickAgent.onEvent(StreamingPlayerAct.this,"PLAYBACK_ERROR",map);
                }
                UmengConfig.reportPlayStreamError(mStreamId, mIsStream, errorCode, null);
            }
            // Returning true marks the error as handled by this listener.
            return true;
        }
    };

    // watching errors
    private long lastErrorMillis = 0;

    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            LogUtil.e("onCompletion");
            // Completion disarms the watchdog. For live or single-URL playback, playNext returns
            // false and nothing else happens.
            mPlaybackUnknowError = false;
            playNext();
        }
    };

    private PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer plMediaPlayer) {
            LogUtil.e("onPrepared");
            // Once prepared, the buffering overlay is hidden; the message passed is ignored
            // because show is false.
            mPlaybackUnknowError = false;
            //when buffer is ready show camera content
            showProgressTip(getString(R.string.text_tip_player_error_tip), false);
        }
    };

    /**
     * Last display rotation applied from the player's rotation info.
     */
    private int mOriginOrientation = 0;
    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
            // The blurred preview is hidden when the first frame renders.
            if (what == PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // 视频开始渲染, 隐藏预览图
                if (mImgPreview != null)
                    mImgPreview.setVisibility(View.GONE);
            }
            if (what == 10001) {
                // 视频旋转角度变化
                LogUtil.i(what + "< --- what --- extra --- >" + extra);
                // A reported angle of 90 is displayed at 270 and 180 at 180; other values leave
                // the display as it was.
                if (extra == 90) {
                    mVideoView.setDisplayOrientation(mOriginOrientation = 270);
                }
                if (extra == 180) {
                    mVideoView.setDisplayOrientation(mOriginOrientation = 180);
                }
            }
            return false;
        }
    };
    private StreamMediaController mMediaController;


}
