/*
 * Runs the broadcaster's side of a live room. It configures a camera pusher to an RTMP address, or
 * for VR rooms only shows that address for copying, then joins the room through the API and the IM
 * group. After that it reacts to IM events delivered over EventBus to update chat, barrage,
 * viewers, linked sub-streams, gifts and hearts. handleArgs fills the intent fields before
 * initViewsAndEvents builds the pusher, preview and lists and starts streaming. mGroupId is only
 * set once the enter-room reply arrives, so group messages sent earlier carry a null group.
 * release tears down timers, handlers, pusher, group membership and the network receiver, and both
 * the exit dialog and onDestroy call it.
 */
package com.seldeno.zhiboapplib.module.stream;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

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
import com.seldeno.baseapplib.common.helpers.dialog.ProductPostDialogHelper;
import com.seldeno.baseapplib.common.helpers.dialog.RedEnvelopesDialogHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.message.im.MessageLoginService;
import com.seldeno.baseapplib.module.message.im.ui.MessageListActivity;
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
import com.seldeno.commonlib.util.TextCopyUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.BottomDialog;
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
import com.seldeno.zhiboapplib.module.shop.ShopGoodsContainerAct;
import com.seldeno.zhiboapplib.module.users.adapter.ChatAdapter;
import com.seldeno.zhiboapplib.module.users.adapter.ViewerAdapter;
import com.seldeno.zhiboapplib.widget.AspectTextureView;
import com.seldeno.zhiboapplib.widget.GiftLayout;
import com.seldeno.zhiboapplib.widget.danmuview.barrage.BarrageEntity;
import com.seldeno.zhiboapplib.widget.danmuview.barrage.Config;
import com.seldeno.zhiboapplib.widget.danmuview.barrage.DanMu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.lake.librestreaming.StreamPusher;
import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.model.RESConfig;
import me.lake.librestreaming.model.Size;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 推流类
 */
public class LiveStreamAct extends BaseActivity implements TextureView.SurfaceTextureListener,
        View.OnClickListener, RESConnectionListener, HomeWatcher.OnHomePressedListener {
    /**
     * Intent extra keys read back in handleArgs. The other extras ("shareUrl", "cameraId",
     * "secret", "isError", "isVR", "video_size") use literal keys, so the builders below and
     * handleArgs must be kept in step by hand.
     */
    public static final String DIRECTION = "direction";
    public static final String RTMP_ADDR = "mrtmpaddr";
    public static final String UUID = "uuid";
    /**
     * Request tags returned by getShouldCancelledTags, so the enter-room call and viewer paging
     * calls carry a tag the base activity can cancel them by.
     */
    private static final String TAG_ENTER_ROOM = "enter_room";
    private static final String TAG_VIEWER_LIST = "tag_viewer_list";
    /**
     * Request code for the shop-binding web page; onActivityResult acts only on this code together
     * with RESULT_OK and a non-null data intent.
     */
    private static final int REQUEST_BIND_SHOP = 1;

    private View mViewTop;
    private View mViewBottom;
    /**
     * True only after startStream has run. release stops the pusher only while this is set, and
     * onOpenConnectionResult shows the restart tip only while it is set.
     */
    private boolean mStarted = false;
    private int mFilterMode = RESConfig.FilterMode.HARD;
    private boolean mIsFrontCam = true;
    private View mViewScrollView;
    private View mViewMessage;
    /**
     * Overwritten from the "cameraId" extra in handleArgs and handed to RESConfig as the default
     * camera; the VR and error builders always pass the front camera.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;//前置摄像头
    private HeartLayout mHeartLayout;
    private AspectTextureView mAtvPreview;
    private GiftLayout mGiftLayout;
    private StreamPusher mStreamPusher;
    private RecyclerView mDanMuView;
    private ImageView mCivCastorLogo, mIvUserPostBid;
    private ImageView mImgIsVip;
    private LinearLayout mLlTopLayout;
    private TextView mTvLiveName;
    private TextView mTvLiveUserCount;
    private TextView mTvLikeCount;
    private RecyclerView mRecycleViewer, mRecycleOther;
    private ImageView mCivMessage;
    private ImageView mCivConnect;
    private ImageView mCivSwapCam;
    private ImageView mCivShare;
    private ImageView mCivFavorGoods;
    private ImageView mCivPostGoods;
    private ImageView mCivPostTask;
    private ImageView mCivGift;
    private ImageView mCivPureMode;
    private ImageView mCivLvJing;
    private ImageView mIvPlayPause;
    private ImageView mIvClose;
    private LinearLayout llProgress;
    private ImageView mIvShopGoods, mIvTaskTip, mIvUserPostTask;
    private LinearLayout mLlRealMsgBox;
    private AppCompatCheckedTextView mTvDanMuChat;
    private EditText mEtMsgContent;
    private TextView mTvShowMsg, mTvSendMsg;
    private RecyclerView mRecycleGroupChat;
    private RelativeLayout vrView;
    private TextView tvStreamVrUrl;
    private Button btnCopy;
    private TextView mTvErrorTip;
    /**
     * Hearts emitted in the current burst; addHeartList stops rescheduling at 20, and each
     * RoomInfo message resets it to 0 before starting a new burst.
     */
    private int showCount;
    private String mCastorId, mCastorAvatar, mCastorNickName;
    private String mStreamId;
    private String mGroupId;
    /**
     * Page URLs taken from the castor profile in setCastorInfo; the matching buttons open a web
     * page only when the URL is non-empty, so a tap before the room data arrives does nothing.
     */
    private String mYunNvShopUrl, mYunnvHomeUrl, mYunnvMeetingUrl;
    private ImageView mIvAdvert;
    private ImageView mIvYunnvShop, mIvYunnvHome, mIvYunnvMeeting;

    /**
     * Time of the last pusher restart in onWriteError. It starts at 0, so the first write error
     * always triggers a restart, and later ones restart at most once per 5 seconds.
     */
    private long mPreRestartTime;
    private ChatWithAdapter mChatWithAdapter;
    /**
     * Armed by onHomePressed to end the room after three minutes; onResume and release cancel it
     * and null the field, which the timer task re-checks before finishing.
     */
    private Timer mFinishRoomTimer;
    private HomeWatcher mHomeWatcher;
    private boolean mIsVR;
    private ChatAdapter mChatAdapter;
    private ViewerAdapter mViewerAdapter;
    private String mRtmpAddr;
    private String mShareUrl;
    /**
     * Set when the home key is pressed and cleared in onResume after the return message is sent,
     * so the return is announced only after a home-key exit.
     */
    private boolean mIsHomeBack = false;
    /**
     * Comes from the "isError" extra; when true, a successful room entry sends the "HostComeback"
     * group message so viewers learn the broadcaster is back.
     */
    private boolean mIsError = false;
    /**
     * Refreshed every 3 seconds by the mainHandler poll and attached to every streaming-error
     * report; both stay null until the first poll runs.
     */
    private String mByteSpeed;
    private String mDropBufferPercent;
    /**
     * Built in initPusherFailed as the 3-second stats poller. The VR path never builds it, so the
     * other users create a plain Handler when it is null. release clears it and nulls it.
     */
    protected Handler mainHandler;
    /**
     * Created lazily by addHeartList to pace heart animations; release removes its pending
     * messages and nulls it.
     */
    private Handler heartHandler;
    /**
     * Time the weak-network tip last fired, limiting it to once per 15 seconds; it starts at 0 so
     * the first qualifying poll fires immediately.
     */
    private long previousTime;
    /**
     * Passed to getSecretUrl when the end dialog asks for the playback URL.
     */
    private String mStreamSecret;
    private Advert mAdvert;
    /**
     * Optional encoder size, bitrate and fps read from the "video_size" extra. None of the
     * builders below set that extra, so it stays null unless a caller adds it, and then
     * initPusherFailed uses its defaults.
     */
    private StreamVideoSize mVideoSize;

    /**
     * Network type name from the previous callback. The first callback only records it, so the
     * initial broadcast never restarts the pusher.
     */
    private String previousTypeName;
    private NetStatusReceiver mReceiver;

    /**
     * Packs orientation, camera id, RTMP push address, stream uuid and share URL; the overloads
     * below all delegate here and add one extra each.
     */
    public static Intent newIntent(Context context, boolean directionIsPortrait, int cameraId, String publishUri, String uuid, String shareUrl) {
        Intent intent = new Intent(context, LiveStreamAct.class);
        intent.putExtra(LiveStreamAct.DIRECTION, directionIsPortrait);
        intent.putExtra(LiveStreamAct.RTMP_ADDR, publishUri);
        intent.putExtra(LiveStreamAct.UUID, uuid);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("cameraId", cameraId);
        return intent;
    }

    /**
     * Adds the stream secret that getPlayback later sends to fetch the playback URL.
     */
    public static Intent newIntent(Context context, boolean directionIsPortrait, int cameraId, String publishUri, String uuid, String shareUrl, String secret) {
        Intent intent = newIntent(context, directionIsPortrait, cameraId, publishUri, uuid, shareUrl);
        intent.putExtra("secret", secret);
        return intent;
    }

    /**
     * Forces the front camera and sets the error flag, which makes the room entry announce that
     * the host is back.
     */
    public static Intent newIntent(Context context, boolean directionIsPortrait, String publishUri, String uuid, boolean isError, String shareUrl) {
        Intent intent = newIntent(context, directionIsPortrait, Camera.CameraInfo.CAMERA_FACING_FRONT, publishUri, uuid, shareUrl);
        intent.putExtra("isError", isError);
        return intent;
    }

    /**
     * VR rooms are always portrait with the front camera; isVR skips the pusher and preview
     * entirely and shows the push address instead.
     */
    public static Intent newIntent(Context context, String publishUri, String uuid, boolean isVR, String shareUrl) {
        return newIntent(context, true, Camera.CameraInfo.CAMERA_FACING_FRONT, publishUri, uuid, shareUrl).putExtra("isVR", isVR);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.zhibo_lib_act_live_stream;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//显示为全屏
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        // Orientation defaults to portrait when the extra is absent.
        if (intent.getBooleanExtra(DIRECTION, true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The address is replaced only by a non-empty extra; otherwise mRtmpAddr stays null and is
        // still passed to RESConfig and shown in the VR view.
        if (!TextUtils.isEmpty(intent.getStringExtra(RTMP_ADDR))) {
            mRtmpAddr = intent.getStringExtra(RTMP_ADDR);
        }
        mStreamId = intent.getStringExtra(UUID);
        mShareUrl = intent.getStringExtra("shareUrl");
        mIsVR = intent.getBooleanExtra("isVR", false);
        mIsError = intent.getBooleanExtra("isError", false);
        mCameraId = intent.getIntExtra("cameraId", Camera.CameraInfo.CAMERA_FACING_FRONT);
        mStreamSecret = intent.getStringExtra("secret");
        mVideoSize = (StreamVideoSize) intent.getSerializableExtra("video_size");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.civ_castor_logo) {
            //弹出用户信息框
            DialogZhiBoHelper.showUserInfo(this, mCastorId, mGroupId, mStreamId, true);
        } else if (id == R.id.iv_close) {
            confirmExit();
        } else if (id == R.id.civ_lvjing) {
            if (mIsVR) {
                showMsg("VR直播不支持滤镜");
                return;
            }
            //滤镜
            DialogZhiBoHelper.showFilterList(this, mStreamPusher.getRESClient());
        } else if (id == R.id.civ_message) {//消息
            startActivity(MessageListActivity.newIntent(this));
        } else if (id == R.id.civ_swap_cam) {
            if (mIsVR) {
                showMsg("VR直播不支持摄像头切换");
                return;
            }
            if (!mStreamPusher.switchCamera()) {
                showMsg("切换摄像头失败");
            }
        } else if (id == R.id.civ_share) {//分享
            share();
        } else if (id == R.id.civ_post_goods) {//商品上架
            jump2publishGoods();
        } else if (id == R.id.civ_post_task) {//发布任务
            showPublishTask();
        } else if (id == R.id.civ_connect) {//连线
            // Clears the highlight set by a "ConnectingRequest" message before opening the request
            // list.
            highlightConnection(false);
            reviewConnections();
        } else if (id == R.id.tv_danMu_chat) {
            mTvDanMuChat.setChecked(!mTvDanMuChat.isChecked());
            toggleChatType();
        } else if (id == R.id.iv_advert) {//广告
            // The shareable flag picks the third argument: "0199" when the advert allows sharing,
            // otherwise an empty string; the share title and text ride along as extras.
            startActivity(WebViewActivity.newIntent(this, mAdvert.getTitle(), mAdvert.getContent(), mAdvert.isCanShare() ? "0199" : "")
                    .putExtra("shareTitle", mAdvert.getShareTitle())
                    .putExtra("shareContent", mAdvert.getShareDesc()));
        } else if (id == R.id.iv_shop_goods) {//商铺商品挂件
            showShopGoods();
        } else if (id == R.id.iv_yunnv_shop) {
            if (!TextUtils.isEmpty(mYunNvShopUrl))
                startActivity(WebViewActivity.newIntent(this, getString(R.string.text_castor_shop), mYunNvShopUrl));
        } else if (id == R.id.iv_yunnv_home) {
            if (!TextUtils.isEmpty(mYunnvHomeUrl))
                startActivity(WebViewActivity.newIntent(this, getString(R.string.text_castor_home), mYunnvHomeUrl));
        } else if (id == R.id.iv_yunnv_meeting) {
            if (!TextUtils.isEmpty(mYunnvMeetingUrl))
                startActivity(WebViewActivity.newIntent(this, getString(R.string.text_castor_meeting), mYunnvMeetingUrl));
        } else if (id == R.id.iv_task_tip) {//主播任务挂件
            showTaskList();
        } else if (id == R.id.tv_show_msg_input) {
            showChatKeyboard();
        } else if (id == R.id.tv_send_msg) {
            // Rapid repeat taps on send are dropped so one message is not posted twice.
            if (DoubleClickUtil.isFastDoubleClick(mTvSendMsg)) {
                return;
            }
            sendMsg();
        } else if (id == R.id.iv_user_post_task) {
            DialogInteractionHelper.showInteractionList(this, mCastorId, mStreamId, 0);
        } else if (id == R.id.iv_user_post_bid) {
            DialogInteractionHelper.showInteractionList(this, mCastorId, mStreamId, 1);
        }

        // Any tap other than the send, chat-type and open-input controls collapses the input box
        // and keyboard, so using another control closes a half-typed message.
        if (R.id.tv_send_msg != id &&
                R.id.tv_danMu_chat != id &&
                R.id.tv_show_msg_input != id) {
            hideKeyboardMsg(false);
        }
    }

    /**
     * 点击发送消息按键
     */
    private void sendMsg() {
        // Blank or whitespace-only input only shows a prompt and sends nothing.
        if (TextUtils.isEmpty(mEtMsgContent.getText().toString().trim())) {
            showMsg(getString(R.string.base_im_content_empty));
        } else {
            // The toggle state picks the message type; "Barrage" and "Group" are the same names
            // onMessageReceived switches on when the message comes back.
            String chatType = mTvDanMuChat.isChecked() ? "Barrage" : "Group";
            ZhiBoApi.sendGroupMessage("send_msg", mGroupId,
                    mEtMsgContent.getText().toString().trim(),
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
            // The box is cleared as soon as the request is issued, not on success, so text from a
            // failed send is not kept.
            mEtMsgContent.setText("");
        }
    }

    /**
     * Does nothing when the box is already gone. isListEvent true skips scrolling the chat back to
     * the newest item; every caller shown passes false.
     */
    private void hideKeyboardMsg(boolean isListEvent) {
        if (mLlRealMsgBox.getVisibility() != View.GONE) {
            mLlRealMsgBox.setVisibility(View.GONE);
            //隐藏软键盘
            InputMethodUtils.hide(mEtMsgContent);

            if (mRecycleGroupChat != null && !isListEvent) {
                mRecycleGroupChat.scrollToPosition(0);
            }
        }
    }

    private void showChatKeyboard() {
        // Each opening resets the chat type to plain group chat, whatever was chosen last time.
        mLlRealMsgBox.setVisibility(View.VISIBLE);
        mEtMsgContent.requestFocus();
        //默认切换为普通消息
        mTvDanMuChat.setChecked(false);
        toggleChatType();
        //显示软键盘
        InputMethodUtils.showInputMethod(mEtMsgContent);

        if (mRecycleGroupChat != null)
            mRecycleGroupChat.scrollToPosition(0);
    }

    /**
     * 增加弹幕
     */
    private void addDanMu(String msg, String headImg
            , String name, String userId, String barrageType, boolean isVip) {
        // The barrage list starts hidden and is revealed on first use. DanMu must already be
        // initialised by initDanMu, which runs before the room data and IM messages arrive.
        if (mDanMuView.getVisibility() != View.VISIBLE)
            mDanMuView.setVisibility(View.VISIBLE);
        DanMu.call(userId, barrageType, isVip)
                .picUrl(headImg)
                .msg(msg)
                .name(name)
                .show();
    }

    /**
     * 切换弹幕/群发样式
     */
    private void toggleChatType() {
        // The icon moves between sides and the wider 7dp padding moves with it: checked puts the
        // "on" icon at the right with 7dp on the left, and unchecked puts the "off" icon at the
        // left with 7dp on the right.
        if (mTvDanMuChat.isChecked()) {
            mTvDanMuChat.setPadding(DensityUtil.dip2px(7), DensityUtil.dip2px(2), DensityUtil.dip2px(2), DensityUtil.dip2px(2));
            mTvDanMuChat.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.danmu_control_on), null);
        } else {
            mTvDanMuChat.setPadding(DensityUtil.dip2px(2), DensityUtil.dip2px(2), DensityUtil.dip2px(7), DensityUtil.dip2px(2));
            mTvDanMuChat.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.danmu_control_off),
                    null, null, null);
        }
    }

    private void jump2publishGoods() {
        // Without a shop token the user first binds an account through a web page for result;
        // onActivityResult stores the returned token and then opens the goods page.
        if (TextUtils.isEmpty(UserConfig.getShopToken())) {
            startActivityForResult(WebViewActivity.newIntent(this, "绑定商城账号", Api.H5_AUTH_SHOP)
                    .putExtra("is_auth", true), REQUEST_BIND_SHOP);
        } else {
            startActivity(ShopGoodsContainerAct.newIntent(LiveStreamAct.this, 1, mStreamId));
        }
    }

    /**
     * 展示连线申请
     */
    private void reviewConnections() {
        // Accepting a request here only calls the accept API. The sub-stream appears in the list
        // when the "ConnectingConfirm" IM message arrives, not when the API succeeds.
        DialogZhiBoHelper.showConnectionDialog(this, mStreamId, false, new DialogZhiBoHelper.ConnectionAdapter() {
            @Override
            public void onAccept(RequestUserList.RequestUser requestUser) {
                super.onAccept(requestUser);
                addNewConnection(requestUser);
            }
        });
    }

    /**
     * @param requestUser 连线的用户
     */
    private void addNewConnection(RequestUserList.RequestUser requestUser) {
        // Success is only logged; failures surface as a toast with the server message.
        ZhiBoApi.acceptRequests("accept", requestUser.getUuid(),
                mStreamId, new BaseCallback<SubRoomInfo>() {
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


    /**
     * 分享
     */
    private void share() {
        // A fresh trace id is generated for each share. It is appended to the share URL as
        // traceUUID with "&" and sent again in the success report, so opens can be matched to this
        // share.
        final String uuid = StringUtil.genUUID();
        final String titleText;
        final String contentText;
        // Without a share configuration on the advert, title and text fall back to string
        // resources; otherwise the advert's templates have their placeholders replaced with the
        // castor nickname.
        if (ShareConfigHelper.noShareConfig(mAdvert)) {
            contentText = getString(R.string.text_share_content);
        } else {
            contentText = ShareConfigHelper.replaceAll(mAdvert.getShareDesc(), mCastorNickName);
        }

        if (ShareConfigHelper.noShareConfig(mAdvert)) {
            titleText = getString(R.string.text_share_title_streaming, mCastorNickName, AppInfoUtil.getApplicationName());
        } else {
            titleText = ShareConfigHelper.replaceAll(mAdvert.getShareTitle(), mCastorNickName);
        }

        ShareDialog.showShareDialog(LiveStreamAct.this, mCivShare, null, new ShareDialog.OnShareClickListener<ShareBean>() {
            @Override
            public void onItemClick(int shareId, ShareBean shareBean, String commentText) {
                ShareUtils.share(LiveStreamAct.this, shareId, contentText, mCastorAvatar, mShareUrl + "&traceUUID=" + uuid
                        , titleText, new ShareUtils.ShareResultListener() {
                            @Override
                            public void onSuccess() {
                                ToastUtil.showTaost(LiveStreamAct.this, "分享成功");
                                Api.shareSuccess("share", "ShareStream", "分享直播间", "Stream", mStreamId, uuid, null, null);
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
     * 显示商店商品列表
     */
    private void showShopGoods() {
        ProductPostDialogHelper.showShopGoods(this, true, mStreamId);
    }

    /**
     * 发布任务
     */
    private void showPublishTask() {
        // A blocking progress dialog spans the publish call; both the success and error callbacks
        // close it.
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
     * 显示任务列表
     */
    private void showTaskList() {
        TaskDialogHelper.showTaskList(this, mCastorId, mStreamId, false);
    }

    @Override
    protected void initViewsAndEvents() {
        // Order matters: initView reads mIsVR and mRtmpAddr from handleArgs, and the pusher must
        // exist before initPreview reads its video size. Lists and barrage are ready before
        // getData so room data and IM messages have somewhere to go. If the pusher config fails,
        // the method returns early and skips the lists, room entry and network receiver.
        super.initViewsAndEvents();
        initView();
        mStarted = false;
        if (!mIsVR) {
            if (initPusherFailed()) return;

            initPreview();
        }
        initViewers();
        initDanMu();
        if (!mIsVR) {
            startStream();
        }
        getData();
        registNetReceiver();
    }

    // 监听网络变化广播
    private void registNetReceiver() {
        // The first callback only records the type. Afterwards, when the type name changes and a
        // pusher client exists, a reconnect restarts the pusher and a disconnect is only reported,
        // so a loss without a type change does nothing.
        mReceiver = new NetStatusReceiver(this, new NetStatusReceiver.OnNetChangeListener() {
            @Override
            public void onNetChange(String typeName, boolean isConnect) {
                LogUtil.e(previousTypeName + "---" + typeName);
                if (!TextUtils.isEmpty(previousTypeName) && !TextUtils.equals(typeName, previousTypeName) &&
                        mStreamPusher != null && mStreamPusher.getRESClient() != null) {
                    if (isConnect) {
                        mStreamPusher.restartPusher();
                        UmengConfig.reportStreamingError(mStreamId, "主播网络切换", mByteSpeed, mDropBufferPercent);
                    } else {
                        UmengConfig.reportStreamingError(mStreamId, "主播网络中断", mByteSpeed, mDropBufferPercent);
                    }
                }
                // Updated on every callback, including ignored ones, so the next comparison is
                // always against the latest type.
                previousTypeName = typeName;
            }
        });
    }

    private void initView() {
        mViewTop = findViewById(R.id.top_layout);
        mViewBottom = findViewById(R.id.bottom_layout);
        mViewScrollView = findViewById(R.id.scrollView);
        mViewMessage = findViewById(R.id.message_layout);
        mHeartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        mAtvPreview = (AspectTextureView) findViewById(R.id.atv_preview);
        mDanMuView = (RecyclerView) findViewById(R.id.sv_danmu);

        mCivCastorLogo = (ImageView) findViewById(R.id.civ_castor_logo);
        mImgIsVip = (ImageView) findViewById(R.id.imgIsVip);
        mLlTopLayout = (LinearLayout) findViewById(R.id.ll_top_layout);
        mTvLiveName = (TextView) findViewById(R.id.tv_live_name);
        mTvLiveUserCount = (TextView) findViewById(R.id.tv_viewer_count);
        mTvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        mRecycleViewer = (RecyclerView) findViewById(R.id.recycleViewer);
        mIvClose = (ImageView) findViewById(R.id.iv_close);

        //连线列表
        mRecycleOther = (RecyclerView) findViewById(R.id.recycleOther);
        // The follow button is shared with the viewer layout; the broadcaster cannot follow
        // themselves, so it is hidden.
        TextView mFollowCastor = (TextView) findViewById(R.id.btn_favor);
        mFollowCastor.setVisibility(View.GONE);
        //底部菜单
        mCivMessage = (ImageView) findViewById(R.id.civ_message);   //消息
        mCivConnect = (ImageView) findViewById(R.id.civ_connect);   //连线
        mCivSwapCam = (ImageView) findViewById(R.id.civ_swap_cam);   //前置/后置摄像头
        mCivShare = (ImageView) findViewById(R.id.civ_share);   //分享
        mCivFavorGoods = (ImageView) findViewById(R.id.civ_favor_goods);   //喜欢的商品--不展示
        mCivPostGoods = (ImageView) findViewById(R.id.civ_post_goods);   //发布商品
        mCivPostTask = (ImageView) findViewById(R.id.civ_post_task);   //发布任务
        mCivGift = (ImageView) findViewById(R.id.civ_gift);   //礼物
        mCivPureMode = (ImageView) findViewById(R.id.civ_pure_mode);   //纯净模式
        mCivLvJing = (ImageView) findViewById(R.id.civ_lvjing);   //滤镜
        mIvPlayPause = (ImageView) findViewById(R.id.play_or_pause);   //暂停按钮-不展示
        llProgress = (LinearLayout) findViewById(R.id.ll_progress);
        //商品及任务挂件
        mIvShopGoods = (ImageView) findViewById(R.id.iv_shop_goods);
        mIvTaskTip = (ImageView) findViewById(R.id.iv_task_tip);

        //消息输入框
        mLlRealMsgBox = (LinearLayout) findViewById(R.id.ll_real_msg_box);
        //消息/弹幕选择
        mTvDanMuChat = (AppCompatCheckedTextView) findViewById(R.id.tv_danMu_chat);
        //输入框内容
        mEtMsgContent = (EditText) findViewById(R.id.et_msg_content);
        //点击输入消息
        mTvShowMsg = (TextView) findViewById(R.id.tv_show_msg_input);
        //消息发送
        mTvSendMsg = (TextView) findViewById(R.id.tv_send_msg);
        //群聊消息
        mRecycleGroupChat = (RecyclerView) findViewById(R.id.recycleGroupChat);
        //礼物显示
        mGiftLayout = (GiftLayout) findViewById(R.id.gift_layout);
        vrView = findViewById(R.id.vrView);
        tvStreamVrUrl = findViewById(R.id.tv_stream_vr_url);
        btnCopy = findViewById(R.id.btn_copy);
        mTvErrorTip = findViewById(R.id.tv_progress_tip);
        mIvAdvert = findViewById(R.id.iv_advert);
        mIvYunnvShop = findViewById(R.id.iv_yunnv_shop);
        mIvYunnvHome = findViewById(R.id.iv_yunnv_home);
        mIvYunnvMeeting = findViewById(R.id.iv_yunnv_meeting);
        mIvUserPostTask = findViewById(R.id.iv_user_post_task);
        mIvUserPostBid = findViewById(R.id.iv_user_post_bid);

        mIvUserPostTask.setImageResource(R.drawable.zhibo_live_button_task);

        RelativeLayout rootView = findViewById(R.id.rl_root);
        // VR rooms dim the background and show the push address with a copy button in place of the
        // camera preview.
        if (mIsVR) {
            rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.util_lib_black_alpha50));
            vrView.setVisibility(View.VISIBLE);
            tvStreamVrUrl.setText(mRtmpAddr);
            btnCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextCopyUtil.copy(LiveStreamAct.this, tvStreamVrUrl.getText().toString());
                    showMsg("复制成功");
                }
            });
        } else {
            vrView.setVisibility(View.GONE);
        }
        final KPSwitchFSPanelLinearLayout panelLinearLayout = (KPSwitchFSPanelLinearLayout) findViewById(R.id.panel_root);
        final View inputView = findViewById(R.id.input_view);
        // When the keyboard hides, the message box, panel and input view collapse. When it shows,
        // the input view appears, the panel height is set to 13dp but the panel stays gone, and
        // the chat jumps to the newest item.
        KeyboardUtil.attach(this, panelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (!isShowing) {
                    hideKeyboardMsg(false);
                    panelLinearLayout.setVisibility(View.GONE);
                    inputView.setVisibility(View.GONE);
                } else {
                    inputView.setVisibility(View.VISIBLE);
                    panelLinearLayout.getLayoutParams().height = DensityUtil.dip2px(13.00f);
                    panelLinearLayout.setVisibility(View.GONE);

                    if (mRecycleGroupChat != null)
                        mRecycleGroupChat.scrollToPosition(0);
                }
            }
        });

        // Gift, favourite goods, pure mode, play/pause and progress are viewer-only controls,
        // hidden for the broadcaster.
        setViewVisible(false, mCivGift, mCivFavorGoods, mCivPureMode, mIvPlayPause, llProgress);
        setOnViewClickListener(this, mCivMessage, mCivConnect, mCivLvJing, mCivShare
                , mCivPostGoods, mCivPostTask, mCivSwapCam, mIvClose, mIvShopGoods, mIvTaskTip
                , mTvShowMsg, mTvSendMsg, mTvDanMuChat, mIvAdvert, mIvYunnvShop, mIvYunnvHome
                , mIvYunnvMeeting, mIvUserPostTask, mIvUserPostBid, mCivCastorLogo);
    }

    private void initDanMu() {
        // Two barrage rows using the item layout and its name, message and avatar ids; item clicks
        // are only logged.
        Config config = new Config(R.layout.zhibo_lib_danmu_item,
                R.id.tvName, R.id.tvMsg, R.id.imgHead);
        config.setRowNum(2);
        config.setOnItemClickListener(new Config.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BarrageEntity data) {
                LogUtil.e(data);
            }
        });
        DanMu.init(mDanMuView, config);
    }

    /**
     * 观看者
     */
    private void initViewers() {
        //房主/房间信息
        mRecycleViewer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecycleViewer.setHasFixedSize(true);
        mRecycleViewer.setItemAnimator(new NoAlphaItemAnimator());
        //初始化适配器
        mViewerAdapter = new ViewerAdapter();
        mRecycleViewer.setAdapter(mViewerAdapter);
        mViewerAdapter.setOnItemClickListener(new EasyRecyclerViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (DoubleClickUtil.isFastDoubleClick(view)) {
                    return;
                }
                StreamPushUser streamPushUser = mViewerAdapter.getItem(position);
                DialogZhiBoHelper.showUserInfo(LiveStreamAct.this, streamPushUser.getUuid(), mGroupId, mStreamId, true);
            }
        });
        mRecycleViewer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires a page load when the last visible child touches the right edge inside
                // padding and is the adapter's last item. getViewerList has its own count and
                // loading-flag guards, so repeated scroll events at the end do not stack requests.
                View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                int lastChildRight = lastChildView.getRight();
                int recyclerViewRight = recyclerView.getRight() - recyclerView.getPaddingRight();
                int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);
                if (lastChildRight == recyclerViewRight && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    getViewerList();
                }
            }
        });

        //连线列表
        mRecycleOther.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        mRecycleOther.setHasFixedSize(true);
        mRecycleOther.setItemAnimator(new NoAlphaItemAnimator());
        mChatWithAdapter = new ChatWithAdapter(this, true, false);
        mRecycleOther.setAdapter(mChatWithAdapter);
        mChatWithAdapter.setStreamListener(new ChatWithAdapter.OnCloseSubStreamListener() {
            @Override
            public void onCloseStream(String subStreamId) {
                //关闭子主播
                closeStream(3, subStreamId);
            }
        });

        //群聊
        mRecycleGroupChat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        mRecycleGroupChat.setHasFixedSize(true);
        mRecycleGroupChat.setItemAnimator(new NoAlphaItemAnimator());
        mChatAdapter = new ChatAdapter();
        mRecycleGroupChat.setAdapter(mChatAdapter);
        mChatAdapter.setChatUserClickListener(new ChatAdapter.OnChatUserClickListener() {
            @Override
            public void onChatUserClick(String uuid) {
                DialogZhiBoHelper.showUserInfo(LiveStreamAct.this, uuid, mGroupId, mStreamId, true);
            }

            @Override
            public void onChatRedPacketClick(String redPacketId, int position) {
                // Tapping a red packet in chat opens the rob dialog with autoRob set to true.
                onReceiveRedPacket(redPacketId, true);
            }
        });
    }


    /**
     * 收到红包
     */
    private void onReceiveRedPacket(String redPacketId, boolean autoRob) {
        // Shows a progress dialog while robbing and toasts the amount or the error. After the
        // dialog closes it waits 600 ms and then pins the newest chat item to offset 0.
        RedEnvelopesDialogHelper.showRobRedDialog(this, autoRob, redPacketId, new RedEnvelopesDialogHelper.OnRobResultListener() {
            @Override
            public void onRobSending() {
                showDialog("抢红包中...");
            }

            @Override
            public void onRobbed(int totalPrice) {
                hideDialog();
                showMsg("恭喜抢到了" + totalPrice + WordTextCons.getAccountName());
            }

            @Override
            public void onRobFailed(String error) {
                hideDialog();
                showMsg(error);
            }

            @Override
            public void onDialogDismissed() {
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
        });
    }

    /**
     * Prevents overlapping page requests; it is reset on both success and error.
     */
    private boolean mIsLoadingViewers = false;

    /**
     * 获取观看者列表
     */
    private void getViewerList() {
        // Paging starts only once more than 20 viewers are loaded, and the last item's uuid is the
        // cursor. With 21 items, the request passes item 20's uuid, and an empty reply toasts that
        // no more data exists.
        if (mViewerAdapter.getItemCount() > 20 && !mIsLoadingViewers) {
            mIsLoadingViewers = true;
            ZhiBoApi.getViewersList(TAG_VIEWER_LIST,
                    mViewerAdapter.getItem(mViewerAdapter.getItemCount() - 1).getUuid(),
                    mStreamId, new BaseCallback<List<StreamPushUser>>() {
                        @Override
                        public void onSuccess(List<StreamPushUser> streamPushUsers) {
                            mIsLoadingViewers = false;
                            //刷新数据
                            if (!CommonOtherUtils.isEmpty(streamPushUsers)) {
                                mViewerAdapter.addAll(streamPushUsers);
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
     * Returns true when setup fails. On failure it shows a non-cancellable dialog whose OK clears
     * the saved stream, closes it with type 1 and finishes, and it reports the error. On success
     * it registers the connection listener and starts the 3-second stats poll.
     */
    private boolean initPusherFailed() {
        mStreamPusher = new StreamPusher(this);
        RESConfig resConfig = RESConfig.obtain();
        resConfig.setFilterMode(mFilterMode);
        if (mVideoSize == null) {
            // Defaults when no size extra was given: 960x540, 1024*1000 = 1,024,000 bits per
            // second, and 24 fps.
            resConfig.setTargetVideoSize(new Size(960, 540));
            resConfig.setBitRate(1024 * 1000);
            resConfig.setVideoFPS(24);
        } else {
            resConfig.setTargetVideoSize(mVideoSize.getSize());
            resConfig.setBitRate(mVideoSize.getBitrate());
            resConfig.setVideoFPS(mVideoSize.getFps());
        }
        resConfig.setRenderingMode(2);
        resConfig.setDefaultCamera(mCameraId);
        resConfig.setRtmpAddr(mRtmpAddr);

        if (!mStreamPusher.setConfig(resConfig)) {
            new AlertDialog.Builder(this).setCancelable(false).setMessage("直播创建失败, 请检查相机是否可用, 尝试清理手机应用~").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    StreamAppConfig.clearStream();
                    closeStream(1, mStreamId);
                    release2finish();
                }
            }).show();
            UmengConfig.reportStreamingError(mStreamId, "相机可能被占用, 或其他问题导致的初始化失败");
            return true;
        } else {
            mStreamPusher.setPushListener(this);

            // Each poll stores speed as getAVSpeed divided by 1024 and the used buffer as 1 minus
            // the free fraction; a free fraction of 0.3 gives "0.7". It reschedules itself only
            // while a client exists. The else branch hides the tip on every poll that does not
            // fire, so the tip normally shows for about one 3-second cycle.
            mainHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 每3秒采集一次推流速度和缓冲占用, 用于上报
                    if (mStreamPusher != null && mStreamPusher.getRESClient() != null) {
                        mByteSpeed = String.valueOf(mStreamPusher.getRESClient().getAVSpeed() / 1024);
                        mDropBufferPercent = String.valueOf(1.0f - mStreamPusher.getRESClient().getSendBufferFreePercent());

                        sendEmptyMessageDelayed(0, 3 * 1000);

                        // 配置顺畅度提示文字
                        long currentTime = System.currentTimeMillis();
                        // Fires only when at most 5% of the send buffer is free and more than 15
                        // seconds have passed since the last firing. It then shows the tip, tells
                        // the group the host's network is weak and reports the error.
                        if (mStreamPusher.getRESClient().getSendBufferFreePercent() <= 0.05
                                && currentTime - previousTime > 15 * 1000) {

                            showProgressTip("您当前网络不稳定", true);
                            previousTime = currentTime;
                            ZhiBoApi.sendGroupMessage("send_msg", mGroupId, "主播网络不稳定", "CastorNetWeak", null);

                            UmengConfig.reportStreamingError(mStreamId, "主播网络不稳定", mByteSpeed, mDropBufferPercent);
                        } else {
                            showProgressTip(null, false);
                        }
                    }
                }
            };
            mainHandler.sendEmptyMessageDelayed(0, 3 * 1000);
            return false;
        }
    }

    /**
     * 初始化camerasurface
     */
    private void initPreview() {
        // The preview keeps the encoder's aspect ratio; 960x540 gives 960/540 ≈ 1.78, scaled with
        // MODE_OUTSIDE. A null size leaves the ratio unset.
        mAtvPreview.setKeepScreenOn(true);
        mAtvPreview.setSurfaceTextureListener(this);
        Size size = mStreamPusher.getVideoSize();
        if (size != null) {
            mAtvPreview.setAspectRatio(AspectTextureView.MODE_OUTSIDE, (double) size.getWidth() / size.getHeight());
        }
    }

    /**
     * Back and close both pass through this confirmation; only the positive button ends the
     * stream.
     */
    private void confirmExit() {
        new AlertDialog.Builder(this).setMessage(R.string.text_tip_castor_confirm_exit).setPositiveButton("结束", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showExitTip();
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Clears the saved stream, closes it with type 1 and releases the pusher before showing the
     * summary, so broadcasting stops while the end dialog is up. Viewer and like counts are read
     * from the text views as last displayed.
     */
    private void showExitTip() {
        StreamAppConfig.clearStream();
        closeStream(1, mStreamId);
        release();
        DialogStreamEndedHelper.showDialog(this, mTvLiveUserCount.getText().toString().trim()
                , mTvLikeCount.getText().toString().trim(), mCastorNickName, mCastorAvatar, mShareUrl, true
                , new DialogStreamEndedHelper.OnActionDialogListener() {
                    @Override
                    public void onFinishPage(BottomDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onPlayback(BottomDialog dialog) {
                        //回放
                        getPlayback(mStreamId, dialog);
                    }

                    @Override
                    public void onDelete(final BottomDialog dialog) {
                        //删除
                        showDialog("删除中");
                        // Deleting the recording closes the dialog and the screen only on success;
                        // on error the end dialog stays for another choice.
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
     * An empty playback URI means it is still generating, so the dialog stays open.
     */
    private void getPlayback(String streamId, final BottomDialog dialog) {
        showDialog("加载中...");
        ZhiBoApi.getSecretUrl("get_stream", streamId, mStreamSecret, new BaseCallback<StreamInfo>() {
            @Override
            public void onSuccess(StreamInfo streamInfo) {
                hideDialog();
                if (TextUtils.isEmpty(streamInfo.getPlaybackUri())) {
                    showMsg(getString(R.string.base_get_playback_url_generating));
                } else {
                    // Only a ready playback URI leaves the room: the dialog is dismissed, the
                    // player opens with the stream info and share URL, and this screen finishes.
                    dialog.dismiss();
                    PlayerJumpHelper.jump2Player(LiveStreamAct.this, streamInfo, mShareUrl);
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
     * Used by the room-ended dialog, the home timeout and the disable event; the release itself
     * happens later in onDestroy.
     */
    private void finishRoom() {
        StreamAppConfig.clearStream();
        closeStream(1, mStreamId);
        finish();
    }

    /**
     * @param closeType 关闭类型
     */
    private void closeStream(int closeType, String subStreamId) {
        ZhiBoApi.closeStream("close", String.valueOf(closeType), subStreamId, new BaseCallback<JSONObject>() {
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
     * 主播/主播的子主播退出群组接口
     */
    private void exitRoom(String streamId) {
        //从群组中删除自己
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
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * The tip shows only when the flag is set and the text is non-null; any other combination
     * hides it.
     */
    private void showProgressTip(String tip, boolean isShowTip) {
        if (mTvErrorTip != null) {
            if (isShowTip && tip != null) {
                mTvErrorTip.setVisibility(View.VISIBLE);
                mTvErrorTip.setText(tip);
            } else {
                mTvErrorTip.setVisibility(View.GONE);
            }
        }
    }

    private void release2finish() {
        finish();
    }

    /**
     * Flips mStarted rather than setting it, so it relies on initViewsAndEvents having set it to
     * false just before.
     */
    protected void startStream() {
        mStreamPusher.startPusher();
        mStarted = !mStarted;
    }


    /**
     * Success runs the full enter-room path of setRoomInfo. On failure only the bottom bar is
     * forced visible and the scroll area hidden, so the broadcaster can still reach close and
     * other controls.
     */
    private void getData() {
        //加入房间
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

    /**
     * An empty banner id hides the advert without a request. The image shows only when the advert
     * has status 1 and its type is not "6"; every other reply or an error hides it.
     */
    private void getAdvertDetail(String bannerId) {
        if (TextUtils.isEmpty(bannerId)) {
            mIvAdvert.setVisibility(View.GONE);
        } else {
            Api.getAdvertDetail("advert_detail", bannerId, new BaseCallback<Advert>() {
                @Override
                public void onSuccess(Advert t) {
                    if (t != null && t.getStatus() == 1) {
                        mAdvert = t;
                        if (TextUtils.equals(t.getType(), "6")) {
                            mIvAdvert.setVisibility(View.GONE);
                        } else {
                            mIvAdvert.setVisibility(View.VISIBLE);
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.ic_load_pic_error)
                                    .showImageOnFail(R.drawable.ic_load_pic_error)
                                    .imageScaleType(ImageScaleType.EXACTLY)
                                    .build();
                            ImageLoader.getInstance().displayImage(t.getPicUrl(), mIvAdvert, options);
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
     * Serves both the enter-room reply (isEnterRoom true) and "RoomInfo" IM updates (false).
     * Counts, the task tip and the viewer list refresh on both. The ended check, advert, group id,
     * castor info, sub-streams and IM join run only on entry.
     */
    private synchronized void setRoomInfo(StreamRoomInfo streamRoomInfo, boolean isEnterRoom) {
        if (streamRoomInfo != null) {
            //设置观看人群
            mTvLiveUserCount.setText(streamRoomInfo.getOnLineCount());
            mTvLikeCount.setText(streamRoomInfo.getPraiseCount());
            //任务tip
            mIvTaskTip.setVisibility(streamRoomInfo.canRobTask() ? View.VISIBLE : View.GONE);
            //设置在线观看
            setViewersInfo(streamRoomInfo.getListUser());
            if (isEnterRoom) {
                //检查是否是已经录播状态
                if (streamRoomInfo.isStreamEnded()) {
                    // A room the server already marks as ended cannot be resumed; confirming the
                    // dialog ends it through finishRoom.
                    new AlertDialog.Builder(this).setMessage(R.string.text_tip_castor_leave_too_long)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finishRoom();
                                }
                            }).show();

                } else {
                    //设置广告
                    getAdvertDetail(streamRoomInfo.getBannerId());

                    // Must be set before loginGroup and before any group message, since all of
                    // them use mGroupId.
                    mGroupId = streamRoomInfo.getGroupId();

                    setViewVisible(true, mViewTop, mViewBottom, mViewMessage);

                    //设置主播信息
                    setCastorInfo(streamRoomInfo);
                    //子主播
                    setChildStreamInfo(streamRoomInfo.getChildStreams());
                    mIvShopGoods.setVisibility(streamRoomInfo.hasGoodsShow() ? View.VISIBLE : View.GONE);

                    // Only a room re-entered through the error builder announces the host's
                    // return.
                    if (mIsError) {
                        ZhiBoApi.sendGroupMessage("send_msg", mGroupId, "主播回来啦~", "HostComeback", null);
                    }

                    // IM login happens only when the SDK's current user differs from the app user;
                    // either way, joining the group follows. A failed login is silently ignored,
                    // so the group is not joined.
                    if (!TextUtils.equals(TIMManager.getInstance().getLoginUser(), UserConfig.getUid())) {
                        MessageLoginService.login(this, UserConfig.getUid(), UserConfig.getUserSig(), new MessageLoginService.LoginHandler() {
                            @Override
                            public void onSuccess() {
                                loginGroup();
                            }

                            @Override
                            public void onFail(String errorMsg) {
                            }
                        });
                    } else {
                        loginGroup();
                    }
                }
            }
        }
    }

    /**
     * Joins mGroupId with the reason "default"; results are only logged.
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

    private void setCastorInfo(StreamRoomInfo streamRoomInfo) {
        // The castor is always the logged-in user, whatever user the room data carries.
        mCastorId = UserConfig.getUid();
        if (streamRoomInfo != null) {
            StreamPushUser castorUser = streamRoomInfo.getUser();
            if (castorUser != null) {
                if (castorUser.getProfile() != null) {
                    mYunNvShopUrl = castorUser.getProfile().getStoreUrl();
                    mYunnvHomeUrl = castorUser.getProfile().getHomeUrl();
                    mYunnvMeetingUrl = castorUser.getProfile().getHouseUrl();
                    // Nickname and avatar are stored while being displayed, because sharing and
                    // the end dialog reuse them later.
                    mTvLiveName.setText(mCastorNickName = castorUser.getProfile().getNickname());
                    ImageLoadUtil.loadImageCircle(this, mCivCastorLogo, mCastorAvatar = castorUser.getProfile().getAvatar());//加载主播头像
                }

                mTvLiveUserCount.setText(streamRoomInfo.getOnLineCount());
                mImgIsVip.setVisibility(castorUser.isVip() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * A null or empty list leaves the current viewers untouched instead of clearing them.
     */
    private void setViewersInfo(List<StreamPushUser> listUser) {
        if (!CommonOtherUtils.isEmpty(listUser)) {
            mViewerAdapter.clear();
            mViewerAdapter.addAll(listUser);
        }
    }

    /**
     * Same rule as the viewer list: a null or empty list keeps whatever sub-streams are already
     * shown.
     */
    private void setChildStreamInfo(List<SubRoomInfo> childStreams) {
        if (!CommonOtherUtils.isEmpty(childStreams)) {
            if (mRecycleOther.getVisibility() != View.VISIBLE) {
                mRecycleOther.setVisibility(View.VISIBLE);
            }
            mChatWithAdapter.clear();
            mChatWithAdapter.addAll(childStreams);
        }
    }

    /**
     * Camera preview follows the TextureView surface: start when it appears, resize with it, and
     * stop when it goes. The null guards cover VR rooms and failed setup.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mStreamPusher != null) {
            mStreamPusher.startCameraPreview(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mStreamPusher != null) {
            mStreamPusher.updateCameraPreview(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mStreamPusher != null) {
            mStreamPusher.stopCameraPreview(true);
        }
        // Returning true lets the TextureView release the SurfaceTexture itself once preview has
        // stopped.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onOpenConnectionResult(int result) {
        //0表示success
        LogUtil.e(result == 0 ? "success" : "failed");
        // A failed open shows the restart tip and a weak-network group message only after
        // streaming has started and the activity is still usable; any other result hides the tip.
        if (result != 0 && mStarted && CommonOtherUtils.contextUseful(LiveStreamAct.this)) {
            showProgressTip(getString(R.string.text_tip_stream_restart), true);
            ZhiBoApi.sendGroupMessage("send_msg", mGroupId, "主播网络不稳定", "CastorNetWeak", null);

            UmengConfig.reportStreamingError(mStreamId, "推流服务器连接失败, 可能是网络切换了");
        } else {
            showProgressTip(null, false);
        }
    }

    @Override
    public void onWriteError(int errno) {
        // 9, bad file descriptor
        if (9 == errno) {
            // Throttles restarts. If the last restart was at 10,000 ms, an error at 12,000 ms only
            // shows the tip, while one at 15,001 ms restarts and records the new time.
            long curRestartTime = System.currentTimeMillis();
            // 5s内最多重启一次
            if (curRestartTime - mPreRestartTime > 5000) {
                if (mStreamPusher != null) {
                    mStreamPusher.restartPusher();
                }
                UmengConfig.reportStreamingError(mStreamId, "推流异常或主播网络不稳定", mByteSpeed, mDropBufferPercent);
                mPreRestartTime = curRestartTime;
            }
            showProgressTip(getString(R.string.text_tip_stream_restart), true);
        }

        LogUtil.d(String.format(Locale.CHINA, "writeError=%d", errno));
    }

    @Override
    public void onCloseConnectionResult(int result) {
        LogUtil.e(String.format(Locale.CHINA, "close=%d", result));
    }

    /**
     * Back goes through the same exit confirmation as the close button instead of leaving the room
     * directly.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The watcher is made once and then started on every resume, and onPause stops it, so home
        // presses are only caught while this screen is in front.
        if (mHomeWatcher == null) {
            mHomeWatcher = new HomeWatcher(this);
        }
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();

        // Coming back after home cancels the pending three-minute shutdown, announces the return
        // and scrolls the chat to the newest item after 600 ms.
        if (mIsHomeBack) {
            //主播回到直播，停止倒计时
            if (mFinishRoomTimer != null) {
                mFinishRoomTimer.cancel();
                mFinishRoomTimer = null;
            }
            ZhiBoApi.sendGroupMessage("send_msg", mGroupId, "主播回来啦~", "HostComeback", null);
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
        // Unregisters and stops the watcher so home presses from other screens are not credited to
        // this room.
        if (mHomeWatcher != null) {
            mHomeWatcher.setOnHomePressedListener(null);
            mHomeWatcher.stopWatch();
        }
        hideKeyboardMsg(false);
    }

    @Override
    public void onHomePressed() {
        //主播点击了home键
        mIsHomeBack = true;
        ZhiBoApi.sendGroupMessage("send_msg", mGroupId, "主播暂时离开,请稍作等待~", "HostLeft", null);

        mFinishRoomTimer = new Timer();
        mFinishRoomTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mFinishRoomTimer != null)
                    finishRoom();
            }
        }, 3 * 60 * 1000);
        showMsg(getString(R.string.base_castor_home_pressed));
    }

    @Override
    public void onHomeLongPressed() {
        LogUtil.e();
    }

    /**
     * Resets the filter dialog's default index for the next room, then runs the shared release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogZhiBoHelper.resetDefFilterIndex();
        release();
    }

    /**
     * Each step is null- or flag-guarded and nulls or clears its field, so showExitTip and
     * onDestroy can both call it. Clearing mStarted before stopPusher makes the second call skip
     * the pusher.
     */
    private void release() {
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
        if (mStarted && mStreamPusher != null) {
            mStarted = false;
            mStreamPusher.stopPusher();
        }
        exitRoom(mStreamId);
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
        // The bind page returns the shop token in "token"; it is saved and the goods page is
        // opened right away.
        if (Activity.RESULT_OK == resultCode && REQUEST_BIND_SHOP == requestCode && data != null) {
            String token = data.getStringExtra("token");
            UserConfig.setShopToken(token);
            startActivity(ShopGoodsContainerAct.newIntent(this, 1, mStreamId));
        }
    }


    /**
     * 用户被禁用，结束直播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDisable(UserDisableEvent event) {
        finishRoom();
    }

    /**
     * 是否应该暂停推流
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouldPauseStream(PhoneStateEvent event) {
        if (event != null) {
            if (event.getPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (mStreamPusher != null) {
                    mStreamPusher.stopPusher();

                    ZhiBoApi.sendGroupMessage("hook_phone", mGroupId, "主播暂时离开~", "CastorHookPhone", null);
                }
            } else if (event.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
                if (mStreamPusher != null) {
                    mStreamPusher.restartPusher();

                    ZhiBoApi.sendGroupMessage("hung_up_phone", mGroupId, "主播回来了~", "CastorHungUpPhone", null);
                }
            }
        }
    }

    /**
     * 收到消息-处理各种类型的IM消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(MessagePostEvent event) {
        StreamChatMessage streamChatMessage = event.getChatMessage();
        if (streamChatMessage != null && event.getType() != null && TextUtils.equals(streamChatMessage.getGroupId(), mGroupId)) {
            switch (event.getType()) {
                case "Group":
                case "GroupSystemMessage":
                case "ShutUpGroupMemmber":
                case "Follow":
                case "Bonus":
                case "AddGroupMemmber":
                    updateGroupMsg(streamChatMessage);
                    break;
                case "GetOutGroupMemmber":
                    updateGroupMsg(streamChatMessage);
                    break;
                case "Barrage":
                    // Barrage messages of type "BonusTask" or "Bid" also reveal the matching user
                    // interaction button, which then stays visible.
                    if (TextUtils.equals(streamChatMessage.getType(), "BonusTask")) {
                        mIvUserPostTask.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.equals(streamChatMessage.getType(), "Bid")) {
                        mIvUserPostBid.setVisibility(View.VISIBLE);
                    }
                    addDanMu(streamChatMessage.getText()
                            , streamChatMessage.getUserInfo().getAvatar()
                            , streamChatMessage.getUserInfo().getNickname(),
                            streamChatMessage.getUserInfo().getUuid()
                            , "Barrage", streamChatMessage.getUserInfo().isVip());
                    break;
                case "ConnectingRequest"://连线回复-有人申请连线
                    highlightConnection(true);
                    break;
                case "ConnectingConfirm"://连线确认
                    // A confirmed link adds the sub-stream to the list. Until the user chooses
                    // never ask again, it also suggests wearing earphones.
                    SubRoomInfo confirmSub = StreamHelper.createSubRoomInfo(streamChatMessage.getChildStream());
                    if (confirmSub != null) {
                        onAddConnectSuccess(confirmSub);
                        showMsg(getString(R.string.base_cancel_connect_confirm_success));
                        if (UserConfig.shouldShowMicroPhoneTip()) {
                            new AlertDialog.Builder(this).setMessage("为保证连线效果, 请戴上耳机")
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
                case "RoomInfo"://房间信息
                    StreamRoomInfo streamRoomInfo = StreamHelper.createRoomInfo(streamChatMessage.getRoom());
                    if (streamRoomInfo != null) {
                        setRoomInfo(streamRoomInfo, false);
                    }
                    // Every room update restarts the heart burst from zero.
                    showCount = 0;
                    addHeartList();
                    break;
                case "TaskResponse"://主播任务--抢单
                    addDanMu(streamChatMessage.getText(), streamChatMessage.getUserInfo().getAvatar(),
                            streamChatMessage.getUserInfo().getNickname(), streamChatMessage.getUserInfo().getUuid(),
                            "TaskResponse", streamChatMessage.getUserInfo().isVip());

                    mIvTaskTip.setVisibility(streamChatMessage.canRobTask() ? View.VISIBLE : View.GONE);
                    break;
                case "TaskRequest"://主播任务--发单
                    if (mIvTaskTip.getVisibility() != View.VISIBLE) {
                        mIvTaskTip.setVisibility(View.VISIBLE);
                    }
                    break;
                case "Advertisement"://广告
                    if (mIvShopGoods.getVisibility() != View.VISIBLE) {
                        mIvShopGoods.setVisibility(View.VISIBLE);
                    }
                    break;
                case "ConnectingCancel"://取消连线(取消确认)
                    showMsg(getString(R.string.text_stream_disconnect_tip));
                    SubRoomInfo cancelSub = StreamHelper.createSubRoomInfo(streamChatMessage.getChildStream());
                    if (cancelSub != null) {
                        // The item's resources are released before it is removed from the list.
                        mChatWithAdapter.releaseItem(cancelSub);
                        mChatWithAdapter.removeItem(cancelSub);
                    }
                    break;
                case "SendGift"://礼物
                    updateGroupMsg(streamChatMessage);
                    // A gift both appears in chat and is queued into the gift animation layout.
                    mGiftLayout.add(new Gift(streamChatMessage));
                    mGiftLayout.start();
                    break;
                case "groupRedPacket"://红包
                    updateGroupMsg(streamChatMessage);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each call sends message 520, which adds one heart and schedules the next after 200 ms while
     * showCount is below 20. That gives 20 hearts over about 3.8 seconds.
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
                            mHeartLayout.addHeart(R.color.transparent,
                                    PraiseConfig.getInst().randomDrawable());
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
        heartHandler.sendEmptyMessage(520);
    }


    /**
     * 高亮连线按钮
     *
     * @param isHighlight 是否高亮
     */
    private void highlightConnection(boolean isHighlight) {
        // Swaps the connect icon between its highlighted and normal drawables.
        mCivConnect.setImageResource(
                isHighlight ? R.drawable.main_icon_bottom_connect_hilight : R.drawable.main_icon_bottom_connect);
    }

    /**
     * Reveals the sub-stream list on the first link and appends the new sub-stream.
     */
    private synchronized void onAddConnectSuccess(SubRoomInfo confirmSub) {
        if (mRecycleOther.getVisibility() != View.VISIBLE) {
            mRecycleOther.setVisibility(View.VISIBLE);
        }
        mChatWithAdapter.addItem(confirmSub);
    }

    /**
     * 更新群组聊天数据
     */
    private synchronized void updateGroupMsg(StreamChatMessage streamChatMessage) {
        // New messages go to position 0, which the reversed layout draws at the bottom. Red-packet
        // messages scroll there after a 600 ms delay with zero offset; all others scroll at once.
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
        // Both tags name requests this screen issues, so the base activity can cancel them by tag.
        return new String[]{TAG_ENTER_ROOM, TAG_VIEWER_LIST};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A finger lift on an area no child view consumed closes the message box and keyboard.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideKeyboardMsg(false);
        }
        return super.onTouchEvent(event);
    }
}
