/*
 * Runs the host side of a live stream: it reads push settings from the launching Intent, builds a
 * stream pusher with a camera preview and starts pushing, then enters the room on the server to
 * fill in host info, viewers, linked sub-streams and the chat group id. After that, group messages
 * arriving on the event bus drive the chat list, barrage, gift and heart animations and connection
 * requests, while click handlers open dialogs for sharing, goods, tasks and red packets. Lifecycle
 * callbacks pause and resume the push and tell the group when the host leaves or returns, and a
 * Home press arms a three-minute timer that closes the room. Shutdown goes through release, which
 * quits the group, stops the push and frees the network receiver.
 */
package com.seldeno.zhiboapplib.module.stream.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera.CameraInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.seldeno.baseapplib.beans.AccountInfo;
import com.seldeno.baseapplib.beans.Advert;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.im.StreamChatMessage;
import com.seldeno.baseapplib.beans.im.StreamPushUser;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UmengConfig;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.common.events.MessagePostEvent;
import com.seldeno.baseapplib.common.events.UserDisableEvent;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.common.helpers.ToastHighlightHelper;
import com.seldeno.baseapplib.common.helpers.dialog.ProductPostDialogHelper;
import com.seldeno.baseapplib.common.helpers.dialog.RedEnvelopesDialogHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.products.HalfProductPublishDialogAct;
import com.seldeno.baseapplib.module.message.im.MessageLoginService;
import com.seldeno.baseapplib.module.message.im.ui.MessageListActivity;
import com.seldeno.baseapplib.module.usercenter.profile.AccountAct;
import com.seldeno.baseapplib.module.usercenter.share.ShareBean;
import com.seldeno.baseapplib.module.usercenter.share.ShareDialog;
import com.seldeno.baseapplib.module.usercenter.share.ShareUtils;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.receiver.HomeWatcher;
import com.seldeno.commonlib.receiver.NetStatusReceiver;
import com.seldeno.commonlib.receiver.events.PhoneStateEvent;
import com.seldeno.commonlib.util.AppInfoUtil;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.DoubleClickUtil;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.LogUtil;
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
import com.seldeno.zhiboapplib.bean.StreamVideoSize;
import com.seldeno.zhiboapplib.bean.SubRoomInfo;
import com.seldeno.zhiboapplib.common.config.PraiseConfig;
import com.seldeno.zhiboapplib.common.config.StreamAppConfig;
import com.seldeno.zhiboapplib.common.helpers.DialogInteractionHelper;
import com.seldeno.zhiboapplib.common.helpers.DialogStreamEndedHelper;
import com.seldeno.zhiboapplib.common.helpers.DialogZhiBoHelper;
import com.seldeno.zhiboapplib.common.helpers.PlayerJumpHelper;
import com.seldeno.zhiboapplib.common.helpers.StreamHelper;
import com.seldeno.zhiboapplib.common.helpers.TaskDialogHelper;
import com.seldeno.zhiboapplib.module.player.adapter.ChatWithAdapter;
import com.seldeno.zhiboapplib.module.stream.ksyfilter.FilterDialogHelper;
import com.seldeno.zhiboapplib.module.users.adapter.ChatAdapter;
import com.seldeno.zhiboapplib.module.users.adapter.ViewerAdapter;
import com.seldeno.zhiboapplib.widget.GiftLayout;
import com.seldeno.zhiboapplib.widget.danmuview.barrage.BarrageEntity;
import com.seldeno.zhiboapplib.widget.danmuview.barrage.Config;
import com.seldeno.zhiboapplib.widget.danmuview.barrage.DanMu;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.quaronia.streamlib.QuaroNiaStreamFactory;
import com.quaronia.streamlib.constants.StreamConfig;
import com.quaronia.streamlib.i.IStream;
import com.quaronia.streamlib.i.NetworkStatusListener;
import com.quaronia.streamlib.i.StreamListenerAdapter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Push Stream activity
 */
public class CommonStreamAct extends BaseActivity implements View.OnClickListener,
        HomeWatcher.OnHomePressedListener {


    /**
     * Intent extra key for a boolean where true means portrait; handleArgs reads it with a default
     * of true, so an Intent without it opens in portrait.
     */
    public static final String DIRECTION = "direction";
    public static final String UUID = "uuid";
    /**
     * Intent extra key for the push URL; handleArgs copies it only when non-empty, and a missing
     * or empty value makes initPusherFailed close the activity.
     */
    public static final String RTMP_ADDR = "mrtmpaddr";
    //进入房间
    private static final String TAG_ENTER_ROOM = "enter_room";
    /**
     * Request code for the product publish screen; onActivityResult clears isPublishPromotion when
     * it comes back, whatever the result code.
     */
    private static final int REQUEST_RELEASE_PRODUCT = 2;
    /**
     * Request code for the account screen opened from the red packet dialog; an OK result with
     * data reopens the send dialog with the returned balance.
     */
    private static final int REQUEST_FOR_ACCOUNT = 3;
    /**
     * Request tag for viewer-list paging; getShouldCancelledTags returns it together with
     * TAG_ENTER_ROOM.
     */
    private static final String TAG_VIEWER_LIST = "tag_viewer_list";

    /**
     * Created lazily by whichever method first needs a delayed post; release removes its callbacks
     * and sets it to null, so a later post creates a new one.
     */
    protected Handler mainHandler;
    private IStream mStreamPusher;
    /**
     * Flipped to true by startStream and cleared by release; release only stops the push when it
     * is true, so stopStream(true) runs at most once per start.
     */
    private boolean mStarted = false;
    //推流地址
    private String mRtmpAddr;
    //正面摄像头
    private boolean mIsFrontCam = true;
    //是否按了Home键离开
    private boolean mIsHomeBack = false;
    /**
     * Created on the first onResume; its Home listener is set while resumed and cleared in
     * onPause, so Home presses are only noticed while this screen is in front.
     */
    private HomeWatcher mHomeWatcher;
    /**
     * Set by onHomePressed; being non-null is also the check the timer task makes before closing
     * the room, so onResume and release cancel it and set it to null.
     */
    private Timer mFinishRoomTimer;
    //分享链接
    private String mShareUrl;
    //是否开播失败
    private boolean mIsError = false;
    //摄像头Id
    private int mCameraId = CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Network watcher created in registNetReceiver; release calls its destroy.
     */
    private NetStatusReceiver mReceiver;
    /**
     * Type name from the last network callback; while it is empty the first callback only records
     * a name, so the first report never restarts the push.
     */
    private String previousTypeName;

    private GiftLayout mGiftLayout;
    private String mStreamId;
    private GLSurfaceView mVideoView;
    private ImageView mImgIsVip;

    private ImageView mIvShopGoods;
    private ImageView mIvTaskTip;

    private ViewerAdapter mViewerAdapter;
    private ChatAdapter mChatAdapter;
    /**
     * Drives the heart burst in addHeartList; release removes its messages and sets it to null, so
     * a later RoomInfo message builds a new one.
     */
    private Handler heartHandler;
    /**
     * Hearts added in the current burst; set to 0 on each RoomInfo message, and the burst stops
     * posting once it reaches 20.
     */
    private int showCount;
    private RecyclerView mRecycleViewer;
    private RecyclerView mDanMuView;
    private View mViewTop;

    private View mViewBottom;
    private View mViewScrollView;
    private View mViewMessage;
    private RecyclerView mRecycleOther;
    private ImageView mCivSwapCam;
    private ImageView mCivConnect;
    private ImageView mCivMessage;
    private ImageView mCivPostGoods;
    private ImageView mCivGift;
    private ImageView mCivFavorGoods;
    private ImageView mCivShare;
    private ImageView mCivLvJing;
    private ImageView mCivPureMode;
    //主播头像
    private ImageView mCivCastorLogo;
    private ImageView mCivPostTask;
    private ImageView mCivButtonMore;
    private ImageView mCivRoomChat;
    private ChatWithAdapter mChatWithAdapter;
    /**
     * True until the first onResume finishes; every later resume sends a HostComeback group
     * message, so the first display of the screen does not.
     */
    private boolean isInit = true;
    private ImageView mIvPlayPause;
    private LinearLayout llProgress;
    private RecyclerView mRecycleGroupChat;
    private LinearLayout mLlRealMsgBox;
    private AppCompatCheckedTextView mTvDanMuChat;
    private EditText mEtMsgContent;
    private TextView mTvShowMsg;
    private TextView mTvSendMsg;
    private String mGroupId;
    /**
     * True while the product publish screen is open; onPause and onResume return early, so the
     * push is not paused and no HostLeft message is sent for that trip.
     */
    private boolean isPublishPromotion = false;
    private TextView mTvErrorTip;
    //主播主页
    private String mYunnvHomeUrl;
    //营销商店
    private String mYunNvShopUrl;
    //会议空间
    private String mYunnvMeetingUrl;
    private ImageView mIvYunnvShop;
    private ImageView mIvYunnvHome;
    private ImageView mIvYunnvMeeting;
    private ImageView mIvUserPostTask;
    private ImageView mIvUserPostBid;

    //直播名字
    private TextView mTvLiveName;
    //直播观众数
    private TextView mTvLiveUserCount;
    //直播点赞数
    private TextView mTvLikeCount;
    //连线请求提示
    private View mToastView;
    //主播Id
    private String mCastorId;
    private String mCastorNickName;
    private String mCastorAvatar;
    private Advert mAdvert;
    private ImageView mIvAdvert;
    private TextView mTvMoreViewers;
    private HeartLayout mHeartLayout;
    private LinearLayout mLlTopLayout;
    private ImageView mIvClose;
    private ImageView mCivRedPacket;
    /**
     * Secret from the launching Intent, passed to getSecretUrl when the host asks for the playback
     * after ending.
     */
    private String mStreamSecret;
    /**
     * Resolution choice read from the "video_size" extra; when null, initPusherFailed leaves the
     * resolution in StreamConfig unset.
     */
    private StreamVideoSize mVideoSize;

    @Override
    protected int getLayoutResID() {
        return R.layout.zhibo_lib_act_stream_tool;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * Builds the launch Intent; the literal keys "shareUrl" and "cameraId" must match the strings
     * handleArgs reads.
     */
    public static Intent newIntent(Context context, boolean isPortrait, int cameraId, String streamUrl,
                                   String uuid, String shareUrl) {
        Intent intent = new Intent(context, CommonStreamAct.class);
        intent.putExtra(DIRECTION, isPortrait);
        intent.putExtra(RTMP_ADDR, streamUrl);
        intent.putExtra(UUID, uuid);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("cameraId", cameraId);
        return intent;
    }

    /**
     * Same Intent as the six-argument overload plus the stream secret used later by getPlayback.
     */
    public static Intent newIntent(Context context, boolean isPortrait, int cameraId, String publishUri,
                                   String uuid, String shareUrl, String secret) {
        Intent intent = newIntent(context, isPortrait, cameraId, publishUri, uuid, shareUrl);
        intent.putExtra("secret", secret);
        return intent;
    }

    /**
     * Fixes the camera to the front one and adds isError, which makes setRoomInfo send a
     * HostComeback message to the group after entering the room.
     */
    public static Intent newIntent(Context context, boolean isPortrait, String streamUrl,
                                   String uuid, boolean isError, String shareUrl) {
        Intent intent = newIntent(context, isPortrait, CameraInfo.CAMERA_FACING_FRONT, streamUrl, uuid, shareUrl);
        intent.putExtra("isError", isError);
        return intent;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    /**
     * Window flags are added before the layout is set so the screen stays on and fullscreen for
     * the whole push.
     */
    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Starts from the DIRECTION extra, is flipped by the pure-mode button, and is handed to
     * StreamConfig when the pusher is built.
     */
    private boolean mIsLandscape = false;

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        // The requested orientation follows the extra so the preview and mIsLandscape agree before
        // the pusher reads it.
        boolean isPortrait = intent.getBooleanExtra(DIRECTION, true);
        if (isPortrait) {
            mIsLandscape = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mIsLandscape = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Only a non-empty address is copied, so an empty extra leaves mRtmpAddr null and
        // initPusherFailed finishes the activity.
        if (!TextUtils.isEmpty(intent.getStringExtra(RTMP_ADDR))) {
            mRtmpAddr = intent.getStringExtra(RTMP_ADDR);
        }
        mStreamId = intent.getStringExtra(UUID);
        mShareUrl = intent.getStringExtra("shareUrl");
        mIsError = intent.getBooleanExtra("isError", false);
        mCameraId = intent.getIntExtra("cameraId", CameraInfo.CAMERA_FACING_FRONT);
        // The front flag is derived from the camera id; for example cameraId CAMERA_FACING_BACK
        // (0) gives false and the pusher starts on the rear camera.
        mIsFrontCam = mCameraId == CameraInfo.CAMERA_FACING_FRONT;
        mStreamSecret = intent.getStringExtra("secret");
        mVideoSize = (StreamVideoSize) intent.getSerializableExtra("video_size");
    }

    @Override
    public void onClick(View view) {
        // Repeated fast taps on the same view are swallowed before any branch runs.
        if (DoubleClickUtil.isFastDoubleClick(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.civ_castor_logo) {
            DialogZhiBoHelper.showUserInfo(CommonStreamAct.this, mCastorId, mGroupId, mStreamId, true);
        } else if (id == R.id.iv_close) {
            confirmExit();
        } else if (id == R.id.civ_lvjing) {
            // The cast works because initPusherFailed creates the pusher with the KSY_SDK type;
            // the filter dialog acts on that SDK object directly.
            FilterDialogHelper.showFilterList(this, (KSYStreamer) mStreamPusher.getStreamPusher());
        } else if (id == R.id.civ_message) {
            startActivity(MessageListActivity.newIntent(CommonStreamAct.this));
        } else if (id == R.id.civ_swap_cam) {
            if (mStreamPusher != null) {
                mStreamPusher.switchCamera();
            }
        } else if (id == R.id.civ_share) {
            share();
        } else if (id == R.id.civ_post_goods) {
            jump2publishGoods();
        } else if (id == R.id.civ_post_task) {
            showPublishTask();
        } else if (id == R.id.civ_post_red_packet) {
            getAvailableBalance();
        } else if (id == R.id.civ_connect) {
            // Clears the highlight set by a ConnectingRequest message before the pending requests
            // are listed.
            highlightConnection(false);
            reviewConnections();
        } else if (id == R.id.civ_pure_mode) {
            // Flips between landscape and portrait; the SDK rotation is set to 90 degrees for
            // landscape and 0 for portrait so the pushed picture turns with the screen.
            KSYStreamer streamPusher = (KSYStreamer) mStreamPusher.getStreamPusher();
            mIsLandscape = !mIsLandscape;
            if (mIsLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                streamPusher.setRotateDegrees(90);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                streamPusher.setRotateDegrees(0);
            }
        } else if (id == R.id.iv_shop_goods) {
            showShopGoods();
        } else if (id == R.id.iv_task_tip) {
            showTaskList();
        } else if (id == R.id.tv_show_msg_input) {
            showChatKeyboard();
        } else if (id == R.id.tv_send_msg) {
            sendMsg();
        } else if (id == R.id.tv_danMu_chat) {
            mTvDanMuChat.setChecked(!mTvDanMuChat.isChecked());
            toggleChatType();
        } else if (id == R.id.iv_advert) {
            // The third argument is "0199" when the advert allows sharing and empty otherwise;
            // share title and text come from the advert as extras.
            startActivity(WebViewActivity.newIntent(CommonStreamAct.this, mAdvert.getTitle(), mAdvert.getContent(), mAdvert.isCanShare() ? "0199" : "").putExtra("shareTitle", mAdvert.getShareTitle()).putExtra("shareContent", mAdvert.getShareDesc()));
        } else if (id == R.id.iv_yunnv_shop) {
            if (!TextUtils.isEmpty(mYunNvShopUrl)) {
                startActivity(WebViewActivity.newIntent(CommonStreamAct.this, getString(R.string.text_castor_shop), mYunNvShopUrl));
            }
        } else if (id == R.id.iv_yunnv_home) {
            if (!TextUtils.isEmpty(mYunnvHomeUrl)) {
                startActivity(WebViewActivity.newIntent(CommonStreamAct.this, getString(R.string.text_castor_home), mYunnvHomeUrl));
            }
        } else if (id == R.id.iv_yunnv_meeting) {
            if (!TextUtils.isEmpty(mYunnvMeetingUrl)) {
                startActivity(WebViewActivity.newIntent(CommonStreamAct.this, getString(R.string.text_castor_meeting), mYunnvMeetingUrl));
            }
        } else if (id == R.id.iv_user_post_task) {
            DialogInteractionHelper.showInteractionList(CommonStreamAct.this, mCastorId, mStreamId, 0);
        } else if (id == R.id.iv_user_post_bid) {
            DialogInteractionHelper.showInteractionList(CommonStreamAct.this, mCastorId, mStreamId, 1);
        } else if (id == R.id.iv_more_viewers) {
            // With no viewers loaded a toast is shown instead of an empty list dialog.
            if (mViewerAdapter.getAllData().size() <= 0) {
                showMsg("当前没有观众");
                return;
            }
            DialogZhiBoHelper.showUserList(this, mStreamId, mGroupId, mViewerAdapter.getAllData(), true);
        } else if (id == R.id.civ_button_more) {
            // The more-button popup repeats several of the single-button actions, routing them to
            // the same methods as the direct clicks.
            DialogZhiBoHelper.showHostButtonDialog(this, mCivButtonMore, new DialogZhiBoHelper.OnHostButtonClickListener() {
                @Override
                public void onMessage() {
                    startActivity(MessageListActivity.newIntent(CommonStreamAct.this));
                }

                @Override
                public void onFilter() {
                    FilterDialogHelper.showFilterList(CommonStreamAct.this, (KSYStreamer) mStreamPusher.getStreamPusher());
                }

                @Override
                public void onShare() {
                    share();
                }

                @Override
                public void onReleaseProduct() {
                    jump2publishGoods();
                }

                @Override
                public void onPostRedPacket() {
                    getAvailableBalance();
                }
            });
        } else if (id == R.id.civ_room_chat) {
            showChatKeyboard();
        }
        // Any click other than the chat input controls closes the message box and keyboard, so
        // tapping elsewhere dismisses typing.
        if (id != R.id.tv_send_msg &&
                id != R.id.tv_danMu_chat &&
                id != R.id.tv_show_msg_input && id != R.id.civ_room_chat) {
            hideKeyboardMsg(false);
        }
    }

    /**
     * Fetches the balance first because the send dialog needs it; if the host goes to the account
     * page from the dialog, onActivityResult reopens the dialog with the balance returned there.
     */
    private void getAvailableBalance() {
        showDialog("获取余额中...");
        // A failed balance request closes the progress dialog and shows a retry toast; no red
        // packet dialog opens.
        Api.getBalance("balance", new BaseCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                hideDialog();
                RedEnvelopesDialogHelper.showSendRedDialog(CommonStreamAct.this, 0, mGroupId, "", accountInfo.balance, new RedEnvelopesDialogHelper.OnRedPacketSendListener() {
                    @Override
                    public void onSending() {
                        showDialog("发送中...");
                    }

                    @Override
                    public void onSendSuccess() {
                        hideDialog();
                        showMsg("红包发送成功");
                    }

                    @Override
                    public void onSendFailed(String msg) {
                        hideDialog();
                        showMsg(msg);
                    }

                    @Override
                    public void toAccountPage() {
                        startActivityForResult(AccountAct.newIntent(CommonStreamAct.this), REQUEST_FOR_ACCOUNT);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg("获取余额失败，请重试");
            }
        });
    }

    /**
     * Sends the trimmed input to the group, as "Barrage" when the barrage toggle is checked and
     * "Group" otherwise; the field is cleared right away without waiting for the server, and a
     * failure only logs and shows the server message.
     */
    private void sendMsg() {
        if (TextUtils.isEmpty(mEtMsgContent.getText().toString().trim())) {
            showMsg(getString(R.string.base_im_content_empty));
        } else {
            String msgType = mTvDanMuChat.isChecked() ? "Barrage" : "Group";
            ZhiBoApi.sendGroupMessage("send_msg", mGroupId, mEtMsgContent.getText().toString().trim(), msgType, new BaseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                }

                @Override
                public void onError(int code, String msg) {
                    LogUtil.e(code + "---" + msg);
                    showMsg(msg);
                }
            });
            mEtMsgContent.setText("");
        }
    }

    /**
     * Acts only when the message box is showing; with isTouch false the chat scrolls to position
     * 0, which is the newest message in the reversed list. Every caller here passes false.
     */
    private void hideKeyboardMsg(boolean isTouch) {
        if (mLlRealMsgBox.getVisibility() != View.GONE) {
            mLlRealMsgBox.setVisibility(View.GONE);
            InputMethodUtils.hide(mEtMsgContent);
            if (mRecycleGroupChat != null && !isTouch) {
                mRecycleGroupChat.scrollToPosition(0);
            }
        }
    }

    /**
     * Opening the input always resets to plain chat mode by unchecking the barrage toggle and
     * redrawing it, then shows the keyboard and the newest chat line.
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
     * @param chatType Barrage TaskResponse
     */
    private void addDanMu(String msg, String imgUrl, String name, String uuid, String chatType, boolean isVip) {
        // The barrage view is revealed on the first barrage; DanMu was given this view and a
        // two-row layout in initDanMu.
        if (mDanMuView.getVisibility() != View.VISIBLE) {
            mDanMuView.setVisibility(View.VISIBLE);
        }
        DanMu.call(uuid, chatType, isVip).picUrl(imgUrl).msg(msg).name(name).show();
    }

    /**
     * The checked state moves the toggle icon to the right with 7dp left padding, the unchecked
     * state moves it to the left with 7dp right padding.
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

    private void jump2publishGoods() {
        // The flag is set before launching so the onPause this launch causes keeps the push
        // running and sends no HostLeft message.
        isPublishPromotion = true;
        startActivityForResult(HalfProductPublishDialogAct.newIntent(this, mStreamId, ""), REQUEST_RELEASE_PRODUCT);
    }

    private void reviewConnections() {
        // Accepting a request from the dialog calls the server; the sub-stream view is added later
        // when the ConnectingConfirm message arrives, not here.
        DialogZhiBoHelper.showConnectionDialog(this, mStreamId, false, new DialogZhiBoHelper.ConnectionAdapter() {
            @Override
            public void onAccept(RequestUserList.RequestUser item) {
                super.onAccept(item);
                addNewConnection(item);
            }
        });
    }

    /**
     * Success only logs; a failure shows the server message to the host.
     */
    private void addNewConnection(RequestUserList.RequestUser requestUser) {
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

    private void share() {
        // A fresh trace id per share dialog is added to the share URL and sent again in the
        // share-success report, so both refer to the same share.
        final String traceUUID = StringUtil.genUUID();
        String shareContent;
        // When the advert carries share settings, its title and text are used with the host's
        // nickname put in by replaceAll; otherwise the string resources are used.
        if (ShareConfigHelper.noShareConfig(mAdvert)) {
            shareContent = getString(R.string.text_share_content);
        } else {
            shareContent = ShareConfigHelper.replaceAll(mAdvert.getShareDesc(), mCastorNickName);
        }
        String shareTitle = ShareConfigHelper.noShareConfig(mAdvert) ? getString(R.string.text_share_title_streaming, mCastorNickName, AppInfoUtil.getApplicationName())
                : ShareConfigHelper.replaceAll(mAdvert.getShareTitle(), mCastorNickName);
        ShareDialog.showShareDialog(CommonStreamAct.this, mCivShare, null, new ShareDialog.OnShareClickListener<ShareBean>() {

            @Override
            public void onItemClick(int shareId, ShareBean shareBean, String commentText) {
                // Nickname and avatar come from setCastorInfo, so sharing before the room info
                // arrives uses null values.
                ShareUtils.share(CommonStreamAct.this, shareId, shareContent, mCastorAvatar, mShareUrl + "&traceUUID=" + traceUUID, shareTitle, new ShareUtils.ShareResultListener() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showTaost(CommonStreamAct.this, "分享成功");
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

    private void showShopGoods() {
        // Opens the goods list for this stream; the true flag marks the caller as the host side.
        ProductPostDialogHelper.showShopGoods(this, true, mStreamId);
    }

    private void showPublishTask() {
        // A progress dialog covers publishing; both success and error only close it.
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
        // Shows tasks for this host and stream; false is passed as the last flag here.
        TaskDialogHelper.showTaskList(this, mCastorId, mStreamId, false);
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        initView();
        mStarted = false;
        if (initPusherFailed()) return;
        initViewers();
        initDanMu();
        getData();
        registNetReceiver();
    }

    /**
     * Restarts the push only when a connected network's type name differs from an earlier
     * non-empty one; for example WIFI then MOBILE restarts and shows a tip, while a disconnect
     * only reports the error.
     */
    private void registNetReceiver() {
        mReceiver = new NetStatusReceiver(this, new NetStatusReceiver.OnNetChangeListener() {
            @Override
            public void onNetChange(String typeName, boolean isConnect) {
                if (!TextUtils.isEmpty(previousTypeName)) {
                    if (!TextUtils.equals(typeName, previousTypeName)) {
                        if (mStreamPusher != null) {
                            if (isConnect) {
                                mStreamPusher.restartStream(mRtmpAddr);
                                showProgressTip("网络切换了", false);
                                UmengConfig.reportStreamingError(mStreamId, "主播网络切换", "0", "0");
                            } else {
                                UmengConfig.reportStreamingError(mStreamId, "主播网络中断", "0", "0");
                            }
                        }
                    }
                }
                // The name is stored after every callback, including disconnects, so the next
                // change is compared with the latest type.
                previousTypeName = typeName;
            }
        });
    }

    private void initView() {
        mVideoView = (GLSurfaceView) findViewById(R.id.atv_preview);
        mViewTop = findViewById(R.id.top_layout);
        mViewBottom = findViewById(R.id.bottom_layout);
        mViewScrollView = findViewById(R.id.scrollView);
        mViewMessage = findViewById(R.id.message_layout);
        mHeartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        mDanMuView = (RecyclerView) findViewById(R.id.sv_danmu);
        mCivCastorLogo = (ImageView) findViewById(R.id.civ_castor_logo);
        mImgIsVip = (ImageView) findViewById(R.id.imgIsVip);
        mLlTopLayout = (LinearLayout) findViewById(R.id.ll_top_layout);
        mTvLiveName = (TextView) findViewById(R.id.tv_live_name);
        mTvLiveUserCount = (TextView) findViewById(R.id.tv_viewer_count);
        mTvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        mRecycleViewer = (RecyclerView) findViewById(R.id.recycleViewer);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mTvMoreViewers = (TextView) findViewById(R.id.iv_more_viewers);
        mRecycleOther = (RecyclerView) findViewById(R.id.recycleOther);
        TextView mTvFavor = (TextView) findViewById(R.id.btn_favor);
        // The favor button in the layout is never shown on the host screen.
        mTvFavor.setVisibility(View.GONE);//不显示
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
        mCivButtonMore = (ImageView) findViewById(R.id.civ_button_more);
        mCivRoomChat = (ImageView) findViewById(R.id.civ_room_chat);
        mCivRedPacket = (ImageView) findViewById(R.id.civ_post_red_packet);
        mIvPlayPause = (ImageView) findViewById(R.id.play_or_pause);
        llProgress = (LinearLayout) findViewById(R.id.ll_progress);
        mIvShopGoods = (ImageView) findViewById(R.id.iv_shop_goods);
        mIvTaskTip = (ImageView) findViewById(R.id.iv_task_tip);
        mLlRealMsgBox = (LinearLayout) findViewById(R.id.ll_real_msg_box);
        mTvDanMuChat = (AppCompatCheckedTextView) findViewById(R.id.tv_danMu_chat);
        mEtMsgContent = (EditText) findViewById(R.id.et_msg_content);
        mTvShowMsg = (TextView) findViewById(R.id.tv_show_msg_input);
        mTvSendMsg = (TextView) findViewById(R.id.tv_send_msg);
        mRecycleGroupChat = (RecyclerView) findViewById(R.id.recycleGroupChat);
        mGiftLayout = (GiftLayout) findViewById(R.id.gift_layout);
        mTvErrorTip = (TextView) findViewById(R.id.tv_progress_tip);
        mIvAdvert = (ImageView) findViewById(R.id.iv_advert);
        mIvYunnvShop = (ImageView) findViewById(R.id.iv_yunnv_shop);
        mIvYunnvHome = (ImageView) findViewById(R.id.iv_yunnv_home);
        mIvYunnvMeeting = (ImageView) findViewById(R.id.iv_yunnv_meeting);
        mIvUserPostTask = (ImageView) findViewById(R.id.iv_user_post_task);
        mIvUserPostBid = (ImageView) findViewById(R.id.iv_user_post_bid);
        mIvUserPostTask.setImageResource(R.drawable.zhibo_live_button_task);
        final RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        mToastView = findViewById(R.id.toast_view);
        final KPSwitchFSPanelLinearLayout panelLinearLayout = (KPSwitchFSPanelLinearLayout) findViewById(R.id.panel_root);
        final View input_view = findViewById(R.id.input_view);
        // Keyboard hide closes the message box, hides the panel and input view and adds a heart;
        // keyboard show reveals the input view, sets the panel to 13dp but keeps it hidden, and
        // scrolls chat to the newest line.
        KeyboardUtil.attach(this, panelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (!isShowing) {
                    hideKeyboardMsg(false);
                    panelLinearLayout.setVisibility(View.GONE);
                    input_view.setVisibility(View.GONE);
                    mHeartLayout.addHeart(R.color.transparent, PraiseConfig.getInst().randomDrawable());
                } else {
                    input_view.setVisibility(View.VISIBLE);
                    panelLinearLayout.getLayoutParams().height = DensityUtil.dip2px(13);
                    panelLinearLayout.setVisibility(View.GONE);
                    if (mRecycleGroupChat != null) {
                        mRecycleGroupChat.scrollToPosition(0);
                    }
                }
            }
        });
        // The share button appears in both lists; the second call runs later, so it ends up
        // visible.
        setViewVisible(false, mCivGift, mCivFavorGoods, mIvPlayPause,
                llProgress, mCivLvJing, mCivPostGoods, mCivShare,
                mCivMessage, mTvShowMsg);

        setViewVisible(true, mCivRoomChat, mCivRedPacket, mCivShare, mCivButtonMore, mCivPureMode);
        // This activity handles all these clicks in onClick; views not registered here never reach
        // it.
        setOnViewClickListener(this, mCivMessage, mCivConnect, mCivLvJing,
                mCivShare, mCivPostGoods, mCivPostTask,
                mCivSwapCam, mIvClose, mIvShopGoods,
                mIvTaskTip, mTvShowMsg,
                mTvSendMsg, mTvDanMuChat, mIvAdvert,
                mIvYunnvShop, mIvYunnvHome, mIvYunnvMeeting, mIvUserPostTask, mIvUserPostBid,
                mCivCastorLogo, mCivButtonMore, mCivRoomChat, mCivRedPacket, mTvMoreViewers,
                mCivPureMode);
    }

    private void initDanMu() {
        // Barrage rows use the given item layout with its name, message and head image ids; taps
        // on a barrage only log the entity.
        final Config config = new Config(R.layout.zhibo_lib_danmu_item,
                R.id.tvName, R.id.tvMsg, R.id.imgHead);
        config.setRowNum(2);
        config.setOnItemClickListener(new Config.OnItemClickListener() {
            @Override
            public void onItemClick(View item, BarrageEntity barrageEntity) {
                LogUtil.e(barrageEntity);
            }
        });
        DanMu.init(mDanMuView, config);
    }

    private void initViewers() {
        // Horizontal viewer avatars; tapping one opens that viewer's info with the current group
        // and stream.
        mRecycleViewer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecycleViewer.setHasFixedSize(true);
        mRecycleViewer.setItemAnimator(new NoAlphaItemAnimator());
        mViewerAdapter = new ViewerAdapter();
        mRecycleViewer.setAdapter(mViewerAdapter);
        mViewerAdapter.setOnItemClickListener(new EasyRecyclerViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!DoubleClickUtil.isFastDoubleClick(view)) {
                    DialogZhiBoHelper.showUserInfo(CommonStreamAct.this, mViewerAdapter.getItem(position).getUuid(), mGroupId, mStreamId, true);
                }
            }
        });
        // Loads the next page when the last laid-out child's right edge reaches the padded right
        // edge and that child is the adapter's last item, meaning the host has scrolled to the
        // end.
        mRecycleViewer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                int lastChildRight = lastChildView.getRight();
                int recyclerRight = recyclerView.getRight() - recyclerView.getPaddingRight();
                int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);
                if (lastChildRight == recyclerRight && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    getViewerList();
                }
            }
        });
        // Sub-stream and chat lists use reversed vertical layouts, so position 0 sits at the
        // bottom and inserting new messages at 0 keeps the newest at the bottom.
        mRecycleOther.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        mRecycleOther.setHasFixedSize(true);
        mRecycleOther.setItemAnimator(new NoAlphaItemAnimator());
        mChatWithAdapter = new ChatWithAdapter(this, true, false);
        mRecycleOther.setAdapter(mChatWithAdapter);
        mChatWithAdapter.setStreamListener(new ChatWithAdapter.OnCloseSubStreamListener() {
            @Override
            public void onCloseStream(String uuid) {
                // Closing a linked guest sends close type 3 with that guest's id.
                closeStream(3, uuid);
            }
        });
        mRecycleGroupChat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        mRecycleGroupChat.setHasFixedSize(true);
        mRecycleGroupChat.setItemAnimator(new NoAlphaItemAnimator());
        mChatAdapter = new ChatAdapter();
        mRecycleGroupChat.setAdapter(mChatAdapter);
        mChatAdapter.setChatUserClickListener(new ChatAdapter.OnChatUserClickListener() {
            @Override
            public void onChatUserClick(String uuid) {
                DialogZhiBoHelper.showUserInfo(CommonStreamAct.this, uuid, mGroupId, mStreamId, true);
            }

            @Override
            public void onChatRedPacketClick(final String redPacketId, final int position) {
                // The offset is 144dp minus the item's bottom edge; at density 3 with the item
                // bottom at 200px that is 432 - 200 = 232px. If the holder is not laid out, the
                // offset stays 0.
                int offset = 0;
                RecyclerView.ViewHolder viewHolder = mRecycleGroupChat.findViewHolderForAdapterPosition(position);
                if (viewHolder != null) {
                    View itemView = viewHolder.itemView;
                    if (itemView != null) {
                        offset = DensityUtil.dip2px(144) - itemView.getBottom();
                    }
                }
                LogUtil.e(position + " --- " + offset);
                onReceiveRedPacket(redPacketId, true, position, offset);
            }
        });
    }

    /**
     * The position and offset are kept so that, 600ms after the dialog closes, the chat scrolls
     * back to the red packet line; position -1 skips that.
     */
    private void onReceiveRedPacket(final String redPacketId, boolean isAutoRob, final int position, final int offset) {
        RedEnvelopesDialogHelper.showRobRedDialog(CommonStreamAct.this, isAutoRob, redPacketId, new RedEnvelopesDialogHelper.OnRobResultListener() {
            @Override
            public void onRobSending() {
                showDialog("抢红包中...");
            }

            @Override
            public void onRobbed(int value) {
                hideDialog();
                showMsg("恭喜抢到了" + value + WordTextCons.getAccountName());
            }

            @Override
            public void onRobFailed(String error) {
                hideDialog();
                showMsg(error);
            }

            @Override
            public void onDialogDismissed() {
                if (position == -1) return;
                if (mainHandler == null) {
                    mainHandler = new Handler();
                }
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecycleGroupChat.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(position, offset);
                    }
                }, 600);
            }
        });
    }

    /**
     * Stops repeated scroll callbacks from starting overlapping page requests; both success and
     * error clear it.
     */
    private boolean mIsLoadingViewers = false;

    /**
     * Pages only when more than 20 viewers are already loaded, using the last viewer's uuid as the
     * cursor; for example with 21 items the request asks after item 20's uuid. An empty page shows
     * a no-more-data toast.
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
                public void onError(int code, String msg) {
                    mIsLoadingViewers = false;
                }
            });
        }
    }

    /**
     * 初始化视频推送，失败时返回true
     */
    private boolean initPusherFailed() {
        // An empty push address clears the saved stream, closes the screen and reports failure so
        // initViewsAndEvents stops.
        if (TextUtils.isEmpty(mRtmpAddr)) {
            showMsg("直播出错了，请重新发起直播");
            LogUtil.e("publishUri 为空了 === ");
            StreamAppConfig.clearStream();
            finish();
            return true;
        } else {
            // The KSY SDK type here is what lets the filter, rotation and phone-state code cast
            // getStreamPusher to KSYStreamer.
            mStreamPusher = QuaroNiaStreamFactory.getStreamPusher(QuaroNiaStreamFactory.KSY_SDK);
            StreamConfig streamConfig = StreamConfig.obtain();
            streamConfig.setRtmpUrl(mRtmpAddr);
            streamConfig.setCameraView(mVideoView);
            streamConfig.setFrontCamera(mIsFrontCam);
            // Background streaming is enabled so the push keeps going while other screens cover
            // this one.
            streamConfig.setEnableBackgroundStream(true);
            streamConfig.setLandscape(mIsLandscape);
            // Hardware encoding is used only when StreamHelper finds the device in its list,
            // software otherwise.
            streamConfig.setEncodeMode(StreamHelper.isInHWList() ? StreamConfig.EncodeMode.HARD : StreamConfig.EncodeMode.SOFT);
            if (mVideoSize != null) {
                streamConfig.setVideoResolutionType(mVideoSize.getVideoResolutionType());
            }
            mStreamPusher.init(this, streamConfig);
            // The preview starts before the listeners are set and before startStream at the end of
            // this branch.
            mStreamPusher.startPreview(mVideoView, 0, 0);
            mStreamPusher.setStreamListener(new StreamListenerAdapter() {
                @Override
                public void onInitFailed(String msg, int code) {
                    // Code -99 retries by restarting the push to the same address; any other code
                    // shows a non-cancelable dialog whose button finishes the screen, skipped when
                    // the activity is already destroyed, and the error is reported in both cases.
                    if (code == -99) {
                        if (mStreamPusher != null) {
                            mStreamPusher.restartStream(mRtmpAddr);
                            UmengConfig.reportStreamingError(mStreamId, "推流失败，重试", "0", "0");
                        }
                    } else {
                        if (!isActivityDestroyed()) {
                            new android.support.v7.app.AlertDialog.Builder(CommonStreamAct.this)
                                    .setMessage("推流失败了，请稍后重试")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }).show();
                        }
                        UmengConfig.reportStreamingError(mStreamId, "推流失败，提示主播结束直播重新推流", "0", "0");
                    }
                }

                @Override
                public void onInitSuccess() {
                    super.onInitSuccess();

                }

                @Override
                public void onPushSuccess() {
                }

                @Override
                public void onPushFailed(String msg, int code) {
                    // Only code -103 shows a tip and reports a network break; other failure codes
                    // are ignored here.
                    if (code == -103) {
                        showProgressTip("网络可能断开了， 请检查网络~", true);
                        UmengConfig.reportStreamingError(mStreamId, "主播网络中断", "0", "0");
                    }
                }
            });
            mStreamPusher.setNetStatusListener(new NetworkStatusListener() {
                @Override
                public void onNetworkChanged(int netType, Bundle bndl) {
                    // Passing null with false hides the tip whenever the SDK reports a network
                    // change.
                    showProgressTip(null, false);
                }

                @Override
                public void onNetworkWeak(int netStrength, Bundle bndl) {
                    // A weak network shows a tip, hides it 3 seconds later, tells the group the
                    // host's network is weak, and reports the NET_SPEED value from the bundle.
                    showProgressTip("您当前网络不稳定~", true);
                    if (mainHandler == null) {
                        mainHandler = new Handler();
                    }
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showProgressTip("您当前网络不稳定~", false);
                        }
                    }, 3000);
                    ZhiBoApi.sendGroupMessage("send_msg", mGroupId, "主播网络不稳定~", "CastorNetWeak", null);
                    UmengConfig.reportStreamingError(mStreamId, "主播网络不稳定~", String.valueOf(bndl.getInt("NET_SPEED")), "0");
                }
            });
            startStream();
            return false;
        }
    }

    /**
     * Ending needs a confirmation; cancel just closes the dialog.
     */
    private void confirmExit() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.text_tip_castor_confirm_exit)
                .setPositiveButton("结束", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showExitTip();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Clears the saved stream, asks the server to close the main room (type 1) and releases local
     * resources before showing the ended dialog, whose counts are read from the on-screen text.
     */
    private void showExitTip() {
        StreamAppConfig.clearStream();
        closeStream(1, mStreamId);
        release();
        DialogStreamEndedHelper.showDialog(this,
                mTvLiveUserCount.getText().toString().trim(),
                mTvLikeCount.getText().toString().trim(),
                mCastorNickName, mCastorAvatar,
                mShareUrl, true, new DialogStreamEndedHelper.OnActionDialogListener() {
                    @Override
                    public void onFinishPage(BottomDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onPlayback(BottomDialog dialog) {
                        // Playback is fetched with the stream secret; the ended dialog stays open
                        // until a URL is available.
                        getPlayback(mStreamId, dialog);
                    }

                    @Override
                    public void onDelete(final BottomDialog dialog) {
                        showDialog("删除中");
                        // Deleting the recording finishes the page only on success; failures leave
                        // the dialog open with the server message.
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

    /**
     * An empty playback URI means the recording is still being prepared, so a toast is shown and
     * the dialog stays; with a URI the player opens and this screen finishes.
     */
    private void getPlayback(final String streamId, final BottomDialog dialog) {
        showDialog("加载中...");
        ZhiBoApi.getSecretUrl("get_stream", streamId, mStreamSecret, new BaseCallback<StreamInfo>() {
            @Override
            public void onSuccess(StreamInfo streamInfo) {
                hideDialog();
                if (TextUtils.isEmpty(streamInfo.getPlaybackUri())) {
                    showMsg(getString(R.string.base_get_playback_url_generating));
                } else {
                    dialog.dismiss();
                    PlayerJumpHelper.jump2Player(CommonStreamAct.this, streamInfo, mShareUrl);
                    finish();
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg(getString(R.string.base_get_playback_url_error));
            }
        });
    }

    /**
     * Closes the room without the ended dialog; used by the Home timer, the user-disabled event
     * and the room-ended prompt, and finish leads on to onDestroy and release.
     */
    private void finishRoom() {
        StreamAppConfig.clearStream();
        closeStream(1, mStreamId);
        finish();
    }

    //关闭视频 type为关闭类型 1为关闭主直播间 3为关闭子直播间
    private void closeStream(int type, String streamId) {
        // The type is sent as a string; results are only logged.
        ZhiBoApi.closeStream("close", String.valueOf(type), streamId, new BaseCallback<JSONObject>() {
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

    /**
     * 退出群聊
     */
    private void exitRoom(String streamId) {
        // The IM quit uses the group id, and only the API call gets the stream id.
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
        // The server-side exit result is ignored in both callbacks.
        Api.exitRoom("exit", streamId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
            }

            @Override
            public void onError(int i, String s) {
            }
        });

    }

    //show the progress tip
    private void showProgressTip(String tip, boolean isShow) {
        if (mTvErrorTip != null) {
            if (isShow && tip != null) {
                mTvErrorTip.setVisibility(View.VISIBLE);
                mTvErrorTip.setText(tip);
            } else {
                mTvErrorTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 开始推流
     */
    protected void startStream() {
        // Inverts mStarted; it is called once, from initPusherFailed, after initViewsAndEvents set
        // mStarted to false, so it leaves it true.
        mStreamPusher.startStream(mRtmpAddr);
        mStarted = !mStarted;
    }

    private void getData() {
        // A failed room entry shows the server message and only the bottom bar; the scroll view is
        // hidden.
        ZhiBoApi.enterRoom(TAG_ENTER_ROOM, mStreamId, new BaseCallback<StreamRoomInfo>() {
            @Override
            public void onSuccess(StreamRoomInfo streamRoomInfo) {
                setRoomInfo(streamRoomInfo, true);
            }

            @Override
            public void onError(int code, String msg) {
                showMsg(msg);
                setViewVisible(true, mViewBottom);
                setViewVisible(false, mViewScrollView);
            }
        });
    }

    private void getAdvertDetail(String bannerId) {
        // The advert icon is hidden for an empty banner id, a null advert, a status other than 1,
        // type "6" or a request error; mAdvert is only set once the status is 1.
        if (TextUtils.isEmpty(bannerId)) {
            mIvAdvert.setVisibility(View.GONE);
        } else {
            Api.getAdvertDetail("advert_detail", bannerId, new BaseCallback<Advert>() {
                @Override
                public void onSuccess(Advert advert) {
                    if (advert == null || advert.getStatus() != 1) {
                        mIvAdvert.setVisibility(View.GONE);
                        return;
                    }
                    mAdvert = advert;
                    if (TextUtils.equals(advert.getType(), "6")) {
                        mIvAdvert.setVisibility(View.GONE);
                    } else {
                        mIvAdvert.setVisibility(View.VISIBLE);
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .showImageOnLoading(R.drawable.ic_load_pic_error)
                                .showImageOnFail(R.drawable.ic_load_pic_error)
                                .imageScaleType(ImageScaleType.EXACTLY)
                                .build();
                        ImageLoader.getInstance().displayImage(advert.getPicUrl(), mIvAdvert, options);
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
     * With isEnterRoom false, as for RoomInfo messages, only counts, task tip and viewers are
     * refreshed; the entry path also sets up the group, host info, sub-streams and chat login, or
     * prompts to close when the room has already ended.
     */
    private synchronized void setRoomInfo(StreamRoomInfo streamRoomInfo,
                                          boolean isEnterRoom) {
        if (streamRoomInfo != null) {
            mTvLiveUserCount.setText(streamRoomInfo.getOnLineCount());
            mTvLikeCount.setText(streamRoomInfo.getPraiseCount());
            mIvTaskTip.setVisibility(streamRoomInfo.canRobTask() ? View.VISIBLE : View.GONE);
            setViewersInfo(streamRoomInfo.getListUser());
            if (!isEnterRoom)
                return;
            if(streamRoomInfo.isStreamEnded()){
                new AlertDialog.Builder(this)
                        .setMessage(R.string.text_tip_castor_leave_too_long)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishRoom();
                            }
                        })
                        .show();
            }else {
                getAdvertDetail(streamRoomInfo.getBannerId());
                // The group id is only known from this point, and every later group message, red
                // packet and IM call uses it.
                mGroupId = streamRoomInfo.getGroupId();
                setViewVisible(true, mViewTop, mViewBottom, mViewMessage);
                setCastorInfo(streamRoomInfo);
                setChildStreamInfo(streamRoomInfo.getChildStreams());
                mIvShopGoods.setVisibility(streamRoomInfo.hasGoodsShow()?View.VISIBLE:View.GONE);
                if (mIsError) {
                    ZhiBoApi.sendGroupMessage("send_msg", mGroupId, "主播回来啦~", "HostComeback", null);
                }
                // The IM session is logged in as the current user first when it is logged in as
                // someone else; if that login fails the group is not joined.
                String loginUser = TIMManager.getInstance().getLoginUser();
                if (!TextUtils.equals(loginUser, UserConfig.getUid())) {
                    MessageLoginService.login(this, UserConfig.getUid(), UserConfig.getUserSig(), new MessageLoginService.LoginHandler() {
                        @Override
                        public void onSuccess() {
                            loginGroup();
                        }

                        @Override
                        public void onFail(String msg) {
                        }
                    });
                } else {
                    loginGroup();
                }
            }
        }
    }

    /**
     * Joins the chat group with the reason "default"; results are only logged.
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
     * 设置主播信息
     */
    private void setCastorInfo(StreamRoomInfo streamRoomInfo) {
        // The host id is always the signed-in user's id, not taken from the room data.
        mCastorId = UserConfig.getUid();
        if (streamRoomInfo != null) {
            StreamPushUser user = streamRoomInfo.getUser();
            if (user != null) {
                if (user.getProfile() != null) {
                    mYunNvShopUrl = user.getProfile().getStoreUrl();
                    mYunnvHomeUrl = user.getProfile().getHomeUrl();
                    mYunnvMeetingUrl = user.getProfile().getHouseUrl();
                    // Nickname and avatar are stored during assignment and used later by share and
                    // the ended dialog.
                    mTvLiveName.setText(mCastorNickName = user.getProfile().getNickname());
                    ImageLoadUtil.loadImageCircle(this, mCivCastorLogo, mCastorAvatar = user.getProfile().getAvatar());
                }
                mTvLiveUserCount.setText(streamRoomInfo.getOnLineCount());
                mImgIsVip.setVisibility(user.isVip()?View.VISIBLE:View.GONE);
            }
        }
    }

    /**
     * An empty list keeps the current viewers; the more-viewers button is shown only when the
     * adapter holds data.
     */
    private void setViewersInfo(List<StreamPushUser> list) {
        if (!CommonOtherUtils.isEmpty(list)) {
            mViewerAdapter.clear();
            mViewerAdapter.addAll(list);
        }
        if (CommonOtherUtils.isEmpty(mViewerAdapter.getAllData())) {
            mTvMoreViewers.setVisibility(View.GONE);
        } else {
            mTvMoreViewers.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置其它链接的视频通话信息
     */
    private void setChildStreamInfo(List<SubRoomInfo> list) {
        // An empty list leaves the sub-stream list and its visibility as they were; a non-empty
        // one replaces the adapter contents.
        if (!CommonOtherUtils.isEmpty(list)) {
            if (mRecycleOther.getVisibility() != View.VISIBLE)
                mRecycleOther.setVisibility(View.VISIBLE);
            mChatWithAdapter.clear();
            mChatWithAdapter.addAll(list);
        }
    }

    //如果要强制关闭当前页， 注释该处
    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the close button instead of finishing right
        // away.
        confirmExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns early while the product publish screen is open, matching onPause, so that trip
        // does not resume or announce anything.
        if (isPublishPromotion) {
            return;
        }
        if (mHomeWatcher == null) {
            mHomeWatcher = new HomeWatcher(this);
        }
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        // Resumes the push paused in onPause.
        if (mStreamPusher != null) {
            mStreamPusher.resumeStream();
        }
        if (!isInit) {
            ZhiBoApi.sendGroupMessage("send_msg", mGroupId, "主播回来啦~", "HostComeback", null);
        }
        isInit = false;
        if (mIsHomeBack) {
            if (mFinishRoomTimer != null) {
                mFinishRoomTimer.cancel();
                mFinishRoomTimer = null;
            }
            mIsHomeBack = false;
            if (mRecycleGroupChat != null) {
                if (mainHandler == null) {
                    mainHandler = new Handler();
                }
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecycleGroupChat.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(0, 0);
                    }
                }, 600);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isPublishPromotion) {
            return;
        }
        // The Home listener is removed while paused so presses are not handled in the background.
        if (mHomeWatcher != null) {
            mHomeWatcher.setOnHomePressedListener(null);
            mHomeWatcher.stopWatch();
        }
        if (mStreamPusher != null) {
            mStreamPusher.pauseStream();
        }
        // The HostLeft message is sent on every pause except the publish trip, including when
        // another screen such as the message list opens on top.
        ZhiBoApi.sendGroupMessage("send_msg", mGroupId, "主播暂时离开,请稍作等待~", "HostLeft", null);
        //隐藏软键盘
        hideKeyboardMsg(false);
    }

    @Override
    public void onHomePressed() {
        mIsHomeBack = true;
        // After 3 * 60 * 1000 = 180000 ms the task closes the room unless onResume or release has
        // cleared the timer field first.
        mFinishRoomTimer = new Timer();
        mFinishRoomTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mFinishRoomTimer != null) {
                    finishRoom();
                }
            }
        }, 3 * 60 * 1000);
        showMsg(getString(R.string.base_castor_home_pressed));
    }

    @Override
    public void onHomeLongPressed() {
        // Long presses of Home are only logged.
        LogUtil.e();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the filter index shared through DialogZhiBoHelper so the next stream starts from
        // the default.
        DialogZhiBoHelper.resetDefFilterIndex();
        release();
        ToastHighlightHelper.destroyToast();
    }

    /**
     * Quits the IM group and room, cancels the timer, clears both handlers, stops the push if it
     * was started, releases linked sub-streams and destroys the network receiver.
     */
    private void release() {
        exitRoom(mStreamId);
        if (mFinishRoomTimer != null) {
            mFinishRoomTimer.cancel();
            mFinishRoomTimer = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (heartHandler != null) {
            heartHandler.removeCallbacksAndMessages(null);
            heartHandler = null;
        }
        // Clearing mStarted before stopping means a later release call, as from onDestroy after
        // showExitTip, skips stopStream.
        if (mStarted && mStreamPusher != null) {
            mStarted = false;
            mStreamPusher.stopStream(true);
        }
        if (mChatWithAdapter != null) {
            mChatWithAdapter.releaseAll();
        }
        if (mReceiver != null) {
            mReceiver.destroy(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared whatever the result, so pausing and resuming work normally again.
        if (requestCode == REQUEST_RELEASE_PRODUCT) {
            isPublishPromotion = false;
        }
        // The balance comes back as a string extra and reopens the send dialog; its account link
        // loops back here through the same request code.
        if (RESULT_OK == resultCode && REQUEST_FOR_ACCOUNT == requestCode && data != null) {
            String balance = data.getStringExtra("balance");
            RedEnvelopesDialogHelper.showSendRedDialog(CommonStreamAct.this, 0, mGroupId, "", balance, new RedEnvelopesDialogHelper.OnRedPacketSendListener() {
                @Override
                public void onSending() {
                    showDialog("发送中...");
                }

                @Override
                public void onSendSuccess() {
                    hideDialog();
                    showMsg("红包发送成功");
                }

                @Override
                public void onSendFailed(String msg) {
                    hideDialog();
                    showMsg(msg);
                }

                @Override
                public void toAccountPage() {
                    startActivityForResult(AccountAct.newIntent(CommonStreamAct.this), REQUEST_FOR_ACCOUNT);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDisable(UserDisableEvent userDisableEvent) {
        // A user-disabled event closes the room at once.
        finishRoom();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouldPauseStream(PhoneStateEvent phoneStateEvent) {
        if (phoneStateEvent != null) {
            if (phoneStateEvent.getPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (mStreamPusher != null) {
                    mStreamPusher.stopStream(false);
                    ZhiBoApi.sendGroupMessage("hook_phone", mGroupId, "主播暂时离开~", "CastorHookPhone", null);
                }
            } else if (phoneStateEvent.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
                if (mStreamPusher != null) {
                    KSYStreamer streamPusher = (KSYStreamer) mStreamPusher.getStreamPusher();
                    if (streamPusher != null) {
                        streamPusher.setDisplayPreview(mVideoView);
                        streamPusher.onResume();
                    }
                    mStreamPusher.startStream(mRtmpAddr);
                    ZhiBoApi.sendGroupMessage("hung_up_phone", mGroupId, "主播回来了~", "CastorHungUpPhone", null);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(MessagePostEvent messagePostEvent) {
        StreamChatMessage chatMessage = messagePostEvent.getChatMessage();
        if (chatMessage == null) return;
        // Messages without a type, or for a group other than this room's, are dropped.
        if (messagePostEvent.getType() == null || !TextUtils.equals(chatMessage.getGroupId(), mGroupId))
            return;
        switch (messagePostEvent.getType()) {
            case "Group":
            case "GroupSystemMessage":
            case "ShutUpGroupMemmber":
            case "Follow":
            case "AddGroupMemmber":
            case "Bonus":
            case "getGroupRedPacket":
                updateGroupMsg(chatMessage);
                break;
            case "Barrage":
                // Barrage messages of type BonusTask or Bid reveal the matching viewer-interaction
                // button before showing the barrage.
                if (TextUtils.equals(chatMessage.getType(), "BonusTask")){
                    mIvUserPostTask.setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(chatMessage.getType(), "Bid")){
                    mIvUserPostBid.setVisibility(View.VISIBLE);
                }
                addDanMu(chatMessage.getText(), chatMessage.getUserInfo().getAvatar(),
                        chatMessage.getUserInfo().getNickname(),
                        chatMessage.getUserInfo().getUuid(), "Barrage", chatMessage.getUserInfo().isVip());
                break;
            case "TaskResponse":
                addDanMu(chatMessage.getText(), chatMessage.getUserInfo().getAvatar(),
                        chatMessage.getUserInfo().getNickname(),
                        chatMessage.getUserInfo().getUuid(), "TaskResponse", chatMessage.getUserInfo().isVip());
                mIvTaskTip.setVisibility(chatMessage.canRobTask() ? View.VISIBLE : View.GONE);
                break;
            case "ConnectingRequest":
                if (mToastView != null) {
                    // The highlight set here lasts until the host taps the connect button, which
                    // clears it.
                    ToastHighlightHelper.showToast(mToastView, chatMessage.getUserInfo().getProfile().getNickname(), "发起了连线申请", 3);
                }
                highlightConnection(true);
                break;
            case "ConnectingConfirm":
                //子推流
                SubRoomInfo roomInfo = StreamHelper.createSubRoomInfo(chatMessage.getChildStream());
                if (roomInfo != null) {
                    onAddConnectSuccess(roomInfo);
                    showMsg(getString(R.string.base_cancel_connect_confirm_success));
                    // The headset tip shows only until the host picks the never-ask button.
                    if (UserConfig.shouldShowMicroPhoneTip()) {
                        new AlertDialog.Builder(this)
                                .setMessage("为保证连线效果, 请戴上耳机")
                                .setPositiveButton("确定", null)
                                .setNegativeButton("不再提示", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UserConfig.setMicroPhoneNeverAsk();
                                    }
                                }).show();
                    }
                }
                break;
            case "RoomInfo":
                // Only counts and viewers are refreshed from the message, then a new 20-heart
                // burst starts.
                StreamRoomInfo streamRoomInfo = StreamHelper.createRoomInfo(chatMessage.getRoom());
                if (streamRoomInfo != null) {
                    setRoomInfo(streamRoomInfo, false);
                }

                showCount = 0;
                addHeartList();
                break;
            case "TaskRequest":
                if (mIvTaskTip.getVisibility() != View.VISIBLE) {
                    mIvTaskTip.setVisibility(View.VISIBLE);
                }
                break;
            case "Advertisement":
                if (mIvShopGoods.getVisibility() != View.VISIBLE) {
                    mIvShopGoods.setVisibility(View.VISIBLE);
                }
                break;
            case "ConnectingCancel":
                showMsg(getString(R.string.text_stream_disconnect_tip));
                SubRoomInfo roomInfoDisConnect = StreamHelper.createSubRoomInfo(chatMessage.getChildStream());
                if (roomInfoDisConnect != null) {
                    // The sub-stream is released before it is removed from the adapter.
                    mChatWithAdapter.releaseItem(roomInfoDisConnect);
                    mChatWithAdapter.removeItem(roomInfoDisConnect);
                }
                break;
            case "SendGift":
                updateGroupMsg(chatMessage);
                // Gifts are added to the chat and queued into the gift animation.
                mGiftLayout.add(new Gift(chatMessage));
                mGiftLayout.start();
                break;
            case "GetOutGroupMemmber":
                updateGroupMsg(chatMessage);
                break;
            case "NewOrder":
                doFloatText(chatMessage.getCount());
                break;
            case "groupRedPacket":
                updateGroupMsg(chatMessage);
                break;
            default:
                break;
        }
    }

    private void doFloatText(String count) {
        // When the shop icon is hidden, or the count is null, no float is shown and the icon is
        // only revealed. A later NewOrder then animates over the visible icon.
        if (mIvShopGoods != null && mIvShopGoods.getVisibility() == View.VISIBLE && count != null) {
            // Floats "+count" from the shop icon, offset 40px right and 40px up.
            FloatingText floatingText = new FloatingText.FloatingTextBuilder(this)
                    .textColor(Color.parseColor("#F5E928"))
                    .textSize(DensityUtil.dip2px(20))
                    .textContent("+" + count)
                    .offsetX(40)
                    .offsetY(-40)
                    .build();

            floatingText.attach2Window();
            floatingText.startFloating(mIvShopGoods);
        } else if (mIvShopGoods != null) {
            mIvShopGoods.setVisibility(View.VISIBLE);
        }

    }

    @SuppressLint("HandlerLeak")
    private void addHeartList() {
        if (heartHandler == null) {
            heartHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        //添加点赞动画
                        case 520:
                            showCount++;
                            mHeartLayout.addHeart(R.color.transparent, PraiseConfig.getInst().randomDrawable());
                            if (showCount < 20) {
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
        // Each call sends one message; the count is shared, so a call during a burst adds a second
        // chain counting toward the same 20.
        heartHandler.sendEmptyMessage(520);
    }

    private void highlightConnection(boolean isHighlight) {
        // True shows the highlighted connect icon, false restores the normal one.
        mCivConnect.setImageResource(isHighlight ? R.drawable.main_icon_bottom_connect_hilight : R.drawable.main_icon_bottom_connect);
    }

    /**
     * Shows the sub-stream list on the first linked guest and appends the new guest.
     */
    private synchronized void onAddConnectSuccess(SubRoomInfo roomInfo) {
        if (mRecycleOther.getVisibility() != View.VISIBLE)
            mRecycleOther.setVisibility(View.VISIBLE);
        mChatWithAdapter.addItem(roomInfo);
    }

    /**
     * New messages go in at position 0, the bottom of the reversed list; for red packet messages
     * the scroll waits 600ms, otherwise it is immediate.
     */
    private synchronized void updateGroupMsg(StreamChatMessage streamChatMessage) {
        mChatAdapter.addItem(0, streamChatMessage);
        if (TextUtils.equals(streamChatMessage.getMessageSource(), "groupRedPacket")) {
            if (mainHandler == null) {
                mainHandler = new Handler();
            }
            mainHandler.postDelayed(new Runnable() {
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
    protected String[] getShouldCancelledTags() {
        // Both tags name requests owned by this screen: room entry and viewer paging.
        return new String[]{
                TAG_ENTER_ROOM, TAG_VIEWER_LIST
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Lifting a finger on an area that reaches the activity closes the message box and
        // keyboard.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            hideKeyboardMsg(false);
        }
        return super.onTouchEvent(ev);
    }

}
