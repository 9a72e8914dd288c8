/*
 * Runs the broadcaster side of a live room: it reads launch extras, builds a camera pusher that
 * starts pushing once its init succeeds, then enters the room on the server and joins the room's
 * IM group. Incoming group messages arrive as EventBus events and drive the chat list, bullet
 * comments, viewer strip, connected sub-streams, gifts and heart bursts, all keyed by the group id
 * from the room-entry response. Lifecycle hooks keep the stream alive: pausing switches the pusher
 * to audio-only and tells the group the host left, and resuming restores video. A home press arms
 * a three-minute timer that closes the room unless the activity resumes first. Ending goes through
 * closeStream, release and a summary dialog; onDestroy runs release as well.
 */
package com.seldeno.zhiboapplib.module.stream;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.seldeno.baseapplib.beans.AccountInfo;
import com.seldeno.baseapplib.beans.Advert;
import com.seldeno.baseapplib.beans.ShopInfo;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.im.StreamChatMessage;
import com.seldeno.baseapplib.beans.im.StreamPushUser;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UmengConfig;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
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
import com.seldeno.commonlib.util.TextCopyUtil;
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
import com.seldeno.zhiboapplib.module.shop.ShopGoodsContainerAct;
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
 * 主播界面
 */
public class CloudStreamAct extends BaseActivity implements View.OnClickListener, HomeWatcher.OnHomePressedListener {
    /**
     * Created lazily by whichever method first needs a delayed runnable; release clears its
     * callbacks and nulls it, so later posts build a fresh Handler.
     */
    protected Handler mainHandler;
    /**
     * Set by startStream after the pusher's init succeeds and read by release, which calls
     * stopStream(true) only while it is true.
     */
    private boolean mStarted = false;
    /**
     * Built only in initPusherFailed when an RTMP address exists; in VR mode or after a failed
     * start it stays null, which is why most uses check for null first.
     */
    private IStream mStreamPusher;
    private static final int REQUEST_BIND_SHOP = 1;
    /**
     * onActivityResult clears isPublishPromotion for this request code whatever the result code
     * is.
     */
    private static final int REQUEST_RELEASE_PRODUCT = 2;
    /**
     * The account page's OK result carries a "balance" extra that reopens the red packet dialog
     * with the new balance.
     */
    private static final int REQUEST_FOR_ACCOUNT = 3;
    // 点赞动画的消息类型
    private static final int WHAT_SHOW_HEART_LIST = 520;
    // 控制顶部 底部 消息 点赞 动画显示隐藏
    private View mViewTop, mViewBottom, mViewMessage;
    /**
     * All found in initView; which of them stay visible depends on the BaseAppCons flags checked
     * there.
     */
    private ImageView mCivLvJing, mCivMessage, mCivShare, mCivPostGoods, mCivPostTask, mCivFavorGoods, mCivSwapCam, mIvClose, mIvAdvert;
    private ImageView mIvPlayPause, mCivGift, mCivPureMode, mCivCastorLogo, mImgIsVip, mCivButtonMore, mIvShopGoods, mCivRedPacket;
    private ImageView mIvTaskTip, mCivConnect, mIvYunnvShop, mIvYunnvHome, mIvYunnvMeeting, mIvUserPostTask, mIvUserPostBid;
    private ImageView mCivRoomChat;

    /**
     * mCastorId is always the logged-in user's uid (set in setCastorInfo); mGroupId is null until
     * the room-entry response arrives and is the target of every group message sent from this
     * screen.
     */
    private String mCastorId, mCastorNickName, mGroupId, mCastorAvatar;
    /**
     * Taken from the castor profile in setCastorInfo; only the shop URL is opened, the other two
     * buttons just show a notice.
     */
    private String mYunNvShopUrl, mYunnvHomeUrl, mYunnvMeetingUrl;
    private EditText mEtMsgContent;
    private AppCompatCheckedTextView mTvDanMuChat;
    private TextView mTvShowMsg, mTvSendMsg, mTvErrorTip, mTvMoreViewers;

    /**
     * Room id from the UUID extra; it identifies the room in every server call made here.
     */
    private String mStreamId;
    private ChatWithAdapter mChatWithAdapter;
    private ViewerAdapter mViewerAdapter;
    private ChatAdapter mChatAdapter;
    private GLSurfaceView mVideoView;
    private HomeWatcher mHomeWatcher;
    private HeartLayout mHeartLayout;
    private RecyclerView mRecycleOther, mRecycleViewer, mDanMuView, mRecycleGroupChat;
    /**
     * Assigned only when the extra is non-empty, so an empty or missing address leaves it null and
     * initPusherFailed then ends the screen.
     */
    private String mRtmpAddr;
    /**
     * Both tags are returned by getShouldCancelledTags so the base activity can cancel these
     * requests.
     */
    private static final String TAG_ENTER_ROOM = "enter_room";
    private static final String TAG_VIEWER_LIST = "tag_viewer_list";
    private ShopInfo mShopInfo;
    private GiftLayout mGiftLayout;
    /**
     * Set by onHomePressed and consumed in the next onResume, which cancels the pending close
     * timer.
     */
    private boolean mIsHomeBack = false;
    /**
     * Three-minute timer armed on home press; its task checks this field before closing, and
     * onResume and release null it when cancelling.
     */
    private Timer mFinishRoomTimer;
    private String mShareUrl;
    /**
     * When true, a successful room entry broadcasts a "HostComeback" message to the group.
     */
    private boolean mIsError = false;
    private RelativeLayout vrView;
    private TextView tvStreamVrUrl;
    /**
     * VR mode shows the push address with a copy button instead of a local pusher; no pusher is
     * ever created in this mode.
     */
    private boolean mIsVR;
    private Button btnCopy;
    private NetStatusReceiver mReceiver;
    /**
     * Set only when the advert detail has status 1; it drives the advert click and the share
     * texts.
     */
    private Advert mAdvert;
    /**
     * previousTypeName is the last network type seen by the receiver, so the first callback only
     * records it; mStreamSecret is sent when asking for the playback URL.
     */
    private String previousTypeName, mStreamSecret;
    private LinearLayout mLlTopLayout, mLlRealMsgBox, llProgress;
    private TextView mTvLiveName, mTvLiveUserCount, mTvLikeCount;
    private View mViewScrollView, mToastView;
    /**
     * Optional; when present its resolution type is passed to the stream config.
     */
    private StreamVideoSize mVideoSize;
    private String mStreamTitle;
    /**
     * Replaced by the "cameraId" extra in handleArgs, which also derives mIsFrontCam from it.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean mIsFrontCam = true;
    private int mFilterMode = 1;
    /**
     * True until the first onResume, so the first resume after launch does not announce that the
     * host came back.
     */
    private boolean isInit = true;
    /**
     * True while the product publishing screen is open; onResume and onPause return early
     * meanwhile, so the pusher keeps video and no "host left" message goes out.
     */
    private boolean isPublishPromotion = false;

    /**
     * Extra keys; handleArgs reads the direction key by its literal value, which equals DIRECTION.
     */
    public static final String UUID = "uuid";
    public static final String RTMP_ADDR = "mrtmpaddr";
    public static final String DIRECTION = "direction";

    /**
     * The RTMP push address travels in the "rtmpAddr" argument under RTMP_ADDR. A null or empty value
     * makes the activity finish on start unless it is in VR mode.
     */
    public static Intent newIntent(Context from, boolean direction, int cameraId, String rtmpAddr, String uuid, String shareUrl) {
        // The direction flag chooses portrait (true) or landscape orientation in handleArgs.
        Intent intent = new Intent(from, CloudStreamAct.class);
        intent.putExtra(DIRECTION, direction);
        intent.putExtra(RTMP_ADDR, rtmpAddr);
        intent.putExtra(UUID, uuid);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("cameraId", cameraId);
        return intent;
    }

    /**
     * Adds the stream secret that getPlayback later sends when fetching the playback URL.
     */
    public static Intent newIntent(Context from, boolean direction, int cameraId, String rtmpAddr, String uuid, String shareUrl, String streamSecret) {
        Intent intent = newIntent(from, direction, cameraId, rtmpAddr, uuid, shareUrl);
        intent.putExtra("secret", streamSecret);
        return intent;
    }

    /**
     * Launches with the front camera and records whether the previous stream ended in error, which
     * makes the room entry announce the host's return.
     */
    public static Intent newIntent(Context from, boolean direction, String rtmpAddr, String uuid, boolean isError, String shareUrl) {
        Intent intent = newIntent(from, direction, Camera.CameraInfo.CAMERA_FACING_FRONT, rtmpAddr, uuid, shareUrl);
        intent.putExtra("isError", isError);
        return intent;
    }

    /**
     * Always portrait with the front camera; the VR flag makes the screen show the push address
     * instead of a preview.
     */
    public static Intent newIntent(Context from, String rtmpAddr, String uuid, boolean isVr, String shareUrl) {
        Intent intent = newIntent(from, true, Camera.CameraInfo.CAMERA_FACING_FRONT, rtmpAddr, uuid, shareUrl);
        intent.putExtra("isVR", isVr);
        return intent;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.zhibo_lib_act_cloud_live_stream;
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
        Window mWindow = getWindow();
        // Keeps the display on for the whole broadcast and hides the status bar before the layout
        // is set.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        // A missing extra defaults to portrait.
        final boolean isPortrait = intent.getBooleanExtra("direction", true);
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The field is left null for an empty address so initPusherFailed can detect it.
        if (!TextUtils.isEmpty(intent.getStringExtra(RTMP_ADDR))) {
            mRtmpAddr = intent.getStringExtra(RTMP_ADDR);
        }
        mStreamId = intent.getStringExtra(UUID);
        mShareUrl = intent.getStringExtra("shareUrl");
        mIsVR = intent.getBooleanExtra("isVR", false);
        mIsError = intent.getBooleanExtra("isError", false);
        mCameraId = intent.getIntExtra("cameraId", Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Any camera id other than CAMERA_FACING_FRONT is treated as the back camera.
        mIsFrontCam = mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
        mStreamSecret = intent.getStringExtra("secret");
        // None of the newIntent builders above set "title" or "video_size", so both stay null
        // unless the launching intent carries them.
        mStreamTitle = intent.getStringExtra("title");
        mVideoSize = (StreamVideoSize) intent.getSerializableExtra("video_size");
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; after the branch, every id except the four that open or use the
        // input box also closes the input box.
        int id = view.getId();
        if (id == R.id.civ_castor_logo) {
            DialogZhiBoHelper.showUserInfo(this, mCastorId, mGroupId, mStreamId, true);

        } else if (id == R.id.iv_close) {
            confirmExit();

        } else if (id == R.id.civ_lvjing) {
            if (mIsVR) {
                showMsg("VR直播不支持滤镜");
                return;
            }
            // The filter dialog needs the underlying KSYStreamer, so the pusher's wrapped object
            // is cast to it.
            FilterDialogHelper.showFilterList(this, (KSYStreamer) mStreamPusher.getStreamPusher());

        } else if (id == R.id.civ_message) {
            startActivity(MessageListActivity.newIntent(this));

        } else if (id == R.id.civ_swap_cam) {
            if (mIsVR) {
                showMsg("VR直播不支持摄像头切换");
                return;
            }
            if (mStreamPusher != null) {
                // The null check covers the case where no pusher was built.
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
            // Opening the review list clears the highlight set when a "ConnectingRequest" message
            // arrived.
            highlightConnection(false);
            reviewConnections();

        } else if (id == R.id.iv_shop_goods) {
            showShopGoods();

        } else if (id == R.id.iv_task_tip) {
            showTaskList();

        } else if (id == R.id.tv_show_msg_input) {
            showChatKeyboard();

        } else if (id == R.id.tv_send_msg) {
            // Ignores a second tap that comes too soon after the first, so one message is not sent
            // twice.
            if (DoubleClickUtil.isFastDoubleClick(mTvSendMsg)) return;
            sendMsg();

        } else if (id == R.id.tv_danMu_chat) {
            // The checked state chooses the message type in sendMsg: checked sends a bullet
            // comment, unchecked a normal group chat line.
            mTvDanMuChat.setChecked(!mTvDanMuChat.isChecked());
            toggleChatType();

        } else if (id == R.id.iv_advert) {
            // The advert icon is made visible only after mAdvert is stored in getAdvertDetail; the
            // third argument is a fixed code when the advert allows sharing and empty otherwise.
            startActivity(WebViewActivity.newIntent(this, mAdvert.getTitle(), mAdvert.getContent(), mAdvert.isCanShare() ? "0199" : "")
                    .putExtra("shareTitle", mAdvert.getShareTitle())
                    .putExtra("shareContent", mAdvert.getShareDesc()));

        } else if (id == R.id.iv_yunnv_shop) {
            if (!TextUtils.isEmpty(mYunNvShopUrl))
                startActivity(WebViewActivity.newIntent(this, getString(R.string.text_castor_shop), mYunNvShopUrl));

        } else if (id == R.id.iv_yunnv_home) {
            showMsg("该功能暂未开通");

        } else if (id == R.id.iv_yunnv_meeting) {
            showMsg("该功能暂未开通");

        } else if (id == R.id.iv_user_post_task) {
            DialogInteractionHelper.showInteractionList(this, mCastorId, mStreamId, 0);

        } else if (id == R.id.iv_user_post_bid) {
            DialogInteractionHelper.showInteractionList(this, mCastorId, mStreamId, 1);

        } else if (id == R.id.iv_more_viewers) {
            // With no viewers loaded the list dialog is not opened and a notice is shown instead.
            if (mViewerAdapter.getAllData().size() <= 0) {
                showMsg("当前没有观众");
                return;
            }
            DialogZhiBoHelper.showUserList(this, mStreamId, mGroupId, mViewerAdapter.getAllData(), true);

        } else if (id == R.id.civ_button_more) {
            // The popup repeats actions that also have their own buttons (messages, filter, share,
            // product, red packet), routed to the same methods.
            DialogZhiBoHelper.showHostButtonDialog(this, mCivButtonMore, new DialogZhiBoHelper.OnHostButtonClickListener() {

                @Override
                public void onMessage() {
                    startActivity(MessageListActivity.newIntent(CloudStreamAct.this));
                }

                @Override
                public void onFilter() {
                    if (mIsVR) {
                        showMsg("VR直播不支持滤镜");
                        return;
                    }
                    FilterDialogHelper.showFilterList(CloudStreamAct.this, (KSYStreamer) mStreamPusher.getStreamPusher());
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
        // Taps on the send, bullet toggle and input-opening controls keep the input box open; any
        // other tap closes it.
        if (!(view.getId() == R.id.tv_send_msg || view.getId() == R.id.tv_danMu_chat || view.getId() == R.id.tv_show_msg_input || view.getId() == R.id.civ_room_chat)) {
            hideKeyboardMsg(false);
        }
    }

    /**
     * 获取余额，发送红包
     */
    private void getAvailableBalance() {
        // Flow: show a progress dialog, fetch the balance, then open the send-red-packet dialog
        // with it; choosing the account page leads back through onActivityResult with
        // REQUEST_FOR_ACCOUNT.
        showDialog("获取余额中...");
        Api.getBalance("balance", new BaseCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo response) {
                hideDialog();
                RedEnvelopesDialogHelper.showSendRedDialog(CloudStreamAct.this, 0,
                        mGroupId, "", response.balance, new RedEnvelopesDialogHelper.OnRedPacketSendListener() {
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
                                // The account page's result reopens this dialog in
                                // onActivityResult with the balance it returns.
                                startActivityForResult(AccountAct.newIntent(CloudStreamAct.this), REQUEST_FOR_ACCOUNT);
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String msg) {
                hideDialog();
                showMsg("获取余额失败，请重试");
            }
        });
    }

    /**
     * 点击发送按钮后事件处理
     */
    private void sendMsg() {
        // Whitespace-only input counts as empty and only shows a notice.
        if (TextUtils.isEmpty(mEtMsgContent.getText().toString().trim())) {
            showMsg(getString(R.string.base_im_content_empty));
        } else {
            // Type string sent to the server: "Barrage" when the bullet toggle is checked, else
            // "Group".
            String barrage_type = mTvDanMuChat.isChecked() ? "Barrage" : "Group";
            ZhiBoApi.sendGroupMessage("send_msg", mGroupId, mEtMsgContent.getText().toString().trim(),
                    barrage_type, new BaseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            LogUtil.e(errorCode + "---" + msg);
                            showMsg(msg);
                        }
                    });
            // The input is cleared right after the request is queued, without waiting for the
            // result, so a failed send only shows up as a toast.
            mEtMsgContent.setText("");
        }
    }

    /**
     * 隐藏底部聊天输入框
     *
     * @param isTouch 是否是触摸事件
     */
    private void hideKeyboardMsg(boolean isTouch) {
        // Does nothing when the box is already hidden, so it is safe to call from every click and
        // touch.
        if (mLlRealMsgBox.getVisibility() != View.GONE) {
            mLlRealMsgBox.setVisibility(View.GONE);
            InputMethodUtils.hide(mEtMsgContent);
            // With isTouch false the chat list also jumps to position 0, the newest item in the
            // reversed layout; every caller here passes false.
            if (mRecycleGroupChat != null && !isTouch) mRecycleGroupChat.scrollToPosition(0);
        }
    }

    /**
     * 显示底部聊天输入框
     */
    private void showChatKeyboard() {
        // Opening the box always resets the toggle to plain chat before the keyboard appears.
        mLlRealMsgBox.setVisibility(View.VISIBLE);
        mEtMsgContent.requestFocus();
        mTvDanMuChat.setChecked(false);
        toggleChatType();
        InputMethodUtils.showInputMethod(mEtMsgContent);
        if (mRecycleGroupChat != null)
            mRecycleGroupChat.scrollToPosition(0);
    }

    /***
     * 添加弹幕
     * @param content 弹幕内容
     * @param avatarUrl 用户头像
     * @param userName 用户名字
     * @param userId 用户id
     */
    private void addDanMu(String content, String avatarUrl, String userName, String userId,String barrageType,boolean isVip) {
        // The bullet view is revealed on the first comment and stays visible afterwards.
        if (mDanMuView.getVisibility() != View.VISIBLE) {
            mDanMuView.setVisibility(View.VISIBLE);
        }
        // barrageType and isVip go to DanMu.call, which builds the item from the avatar, text and
        // name.
        DanMu.call(userId,barrageType,isVip).picUrl(avatarUrl).msg(content).name(userName).show();
    }

    /**
     * 聊天栏切换
     */
    private void toggleChatType() {
        if (mTvDanMuChat.isChecked()) {
            // The 7dp side padding sits opposite the drawable: on the left when checked (icon on
            // the right), on the right when unchecked (icon on the left).
            mTvDanMuChat.setPadding(DensityUtil.dip2px(7), DensityUtil.dip2px(2), DensityUtil.dip2px(2), DensityUtil.dip2px(2));
            mTvDanMuChat.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.danmu_control_on), null);
        } else {
            mTvDanMuChat.setPadding(DensityUtil.dip2px(2), DensityUtil.dip2px(2), DensityUtil.dip2px(7), DensityUtil.dip2px(2));
            mTvDanMuChat.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.danmu_control_off), null, null, null);
        }
    }

    /**
     * 跳转到发布商品页面
     */
    private void jump2publishGoods() {
        // Set before starting the screen so the onPause that follows skips the audio-only switch
        // and the "host left" message.
        isPublishPromotion = true;
        // Without shop info the publishing screen gets an empty shop id.
        String shopId = mShopInfo == null ? "" : mShopInfo.getUuid();
        startActivityForResult(HalfProductPublishDialogAct.newIntent(this, mStreamId, shopId), REQUEST_RELEASE_PRODUCT);
    }

    /**
     * 审核申请连线列表
     */
    private void reviewConnections() {
        // Accepting a request only asks the server to connect; the sub-stream tile is added later
        // when the "ConnectingConfirm" group message arrives.
        DialogZhiBoHelper.showConnectionDialog(this, mStreamId, false, new DialogZhiBoHelper.ConnectionAdapter() {
            @Override
            public void onAccept(RequestUserList.RequestUser requestUser) {
                super.onAccept(requestUser);
                addNewConnection(requestUser);
            }
        });
    }

    /***
     * 添加新的连线连接
     * @param requestUser
     */
    private void addNewConnection(RequestUserList.RequestUser requestUser) {
        // Success is only logged; a failure shows the server message.
        ZhiBoApi.acceptRequests("accept", requestUser.getUuid(), mStreamId, new BaseCallback<SubRoomInfo>() {
            @Override
            public void onSuccess(SubRoomInfo response) {
                LogUtil.e("确认连线成功");
            }

            @Override
            public void onError(int errorCode, String msg) {
                showMsg(msg);
                LogUtil.e(msg + "---" + errorCode);
            }
        });
    }

    /**
     * 直播分享
     */
    private void share() {
        // Without an advert, or with one that has no share settings, sharing falls back to the
        // helper's generic stream share.
        if (mAdvert == null || ShareConfigHelper.noShareConfig(mAdvert)) {
            ShareConfigHelper.shareNetMixInfo(this, mCivShare, mStreamId);
        } else {
            // The same id is appended to the share URL and sent with the success report.
            final String traceId = StringUtil.genUUID(); // 生成随机ID，用于追踪分享
            String contentText;
            if (ShareConfigHelper.noShareConfig(mAdvert)) {
                contentText = getString(R.string.text_share_stream_content, mStreamTitle);
            } else {
                // In this branch the advert has share settings, so text and title come from its
                // share fields with the castor nickname substituted.
                contentText = ShareConfigHelper.replaceAll(mAdvert.getShareDesc(), mCastorNickName);
            }
            String shareTitle = ShareConfigHelper.noShareConfig(mAdvert) ? getString(R.string.text_share_title_streaming, mCastorNickName,
                    AppInfoUtil.getApplicationName()) : ShareConfigHelper.replaceAll(mAdvert.getShareTitle(), mCastorNickName);
            ShareDialog.showShareDialog(this, mCivShare, null, new ShareDialog.OnShareClickListener<ShareBean>() {
                @Override
                public void onItemClick(int shareId, ShareBean shareBean, String commentText) {
                    // The trace id is joined with "&", so mShareUrl is expected to already contain
                    // a query part.
                    ShareUtils.share(CloudStreamAct.this, shareId, contentText, mCastorAvatar, mShareUrl + "&traceUUID=" + traceId, shareTitle,
                            new ShareUtils.ShareResultListener() {
                                @Override
                                public void onSuccess() {
                                    ToastUtil.showTaost(CloudStreamAct.this, "分享成功");
                                    // 回传分享结果
                                    Api.shareSuccess("share", "ShareStream", "分享直播间", "Stream",
                                            mStreamId, traceId, null, null);
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    LogUtil.e("分享失败:" + errorCode);
                                }
                            });
                }
            });
        }
    }

    /**
     * 显示/上架商品
     */
    private void showShopGoods() {
        // The true flag and stream id go to the shared goods dialog.
        ProductPostDialogHelper.showShopGoods(this, true, mStreamId);
    }

    /**
     * 发布悬赏
     */
    private void showPublishTask() {
        // The listener only shows and hides the progress dialog; success and error both just close
        // it.
        TaskDialogHelper.showPublishTaskDialog(this, mStreamId, new TaskDialogHelper.OnPublishListener() {
            @Override
            public void onPublishStart() {
                CloudStreamAct.this.showDialog("发布中...");
            }

            @Override
            public void onPublishSuccess() {
                CloudStreamAct.this.hideDialog();
            }

            @Override
            public void onPublishError() {
                CloudStreamAct.this.hideDialog();
            }
        });
    }


    /**
     * 悬赏信息
     */
    private void showTaskList() {
        TaskDialogHelper.showTaskList(this, mCastorId, mStreamId, false);
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        initView();
        mStarted = false;
        if (mIsVR || !initPusherFailed()) {
            initViewers();
            initDanMu();
            getData();
            registNetReceiver();
        }
    }

    /***
     * 注册网络变化监听器
     */
    private void registNetReceiver() {
        // The first callback only records the network type. Later, a changed type name while
        // connected restarts the push on the same address; a change while disconnected is only
        // reported. Example: "WIFI" then "MOBILE" with connect true restarts the stream.
        mReceiver = new NetStatusReceiver(this, new NetStatusReceiver.OnNetChangeListener() {
            @Override
            public void onNetChange(String typeName, boolean connect) {
                LogUtil.e(previousTypeName + " --- " + typeName);
                if (!TextUtils.isEmpty(previousTypeName)) {
                    if (!TextUtils.equals(typeName, previousTypeName) && mStreamPusher != null) {
                        if (connect) {
                            mStreamPusher.restartStream(mRtmpAddr);
                            // Passing false hides the tip view whatever the text, so this call
                            // clears any earlier network warning.
                            showProgressTip("网络切换了", false);
                            UmengConfig.reportStreamingError(mStreamId, "主播网络切换", "0", "0");
                        } else {
                            UmengConfig.reportStreamingError(mStreamId, "主播网络中断", "0", "0");
                        }
                    }
                }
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
        TextView btnFavor = (TextView) findViewById(R.id.btn_favor);
        // The follow button is never used by the broadcaster and is hidden up front.
        btnFavor.setVisibility(View.GONE);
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
        vrView = (RelativeLayout) findViewById(R.id.vrView);
        tvStreamVrUrl = (TextView) findViewById(R.id.tv_stream_vr_url);
        btnCopy = (Button) findViewById(R.id.btn_copy);
        mTvErrorTip = (TextView) findViewById(R.id.tv_progress_tip);
        mIvAdvert = (ImageView) findViewById(R.id.iv_advert);
        mIvYunnvShop = (ImageView) findViewById(R.id.iv_yunnv_shop);
        mIvYunnvHome = (ImageView) findViewById(R.id.iv_yunnv_home);
        mIvYunnvMeeting = (ImageView) findViewById(R.id.iv_yunnv_meeting);
        mIvUserPostTask = (ImageView) findViewById(R.id.iv_user_post_task);
        mIvUserPostBid = (ImageView) findViewById(R.id.iv_user_post_bid);
        mIvUserPostTask.setImageResource(R.drawable.zhibo_live_button_task);

        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_root);
        mToastView = findViewById(R.id.toast_view);
        // VR mode dims the root and shows the push address; the copy button puts the shown text on
        // the clipboard.
        if (mIsVR) {
            rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.util_lib_black_alpha50));
            vrView.setVisibility(View.VISIBLE);
            tvStreamVrUrl.setText(mRtmpAddr);
            btnCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextCopyUtil.copy(CloudStreamAct.this, tvStreamVrUrl.getText().toString());
                    showMsg("复制成功");
                }
            });
        } else {
            vrView.setVisibility(View.GONE);
        }
        final KPSwitchFSPanelLinearLayout panelLinearLayout = (KPSwitchFSPanelLinearLayout) findViewById(R.id.panel_root);
        final View input_view = findViewById(R.id.input_view);
        // Keyboard hidden: closes the input box, hides the panel and input strip, and adds one
        // heart. Keyboard shown: reveals the input strip, sets the panel height to 13dp but leaves
        // it hidden, and scrolls chat to the newest item.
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
        // Build flavour flags pick the hidden icons. In the first branch mCivShare is in both
        // lists, and the second call wins, so it ends up visible.
        if (BaseAppCons.IS_LVSHANG || BaseAppCons.IS_ZHONGPIN) {
            setViewVisible(false, mCivGift, mCivFavorGoods, mCivPureMode, mIvPlayPause, llProgress,
                    mCivLvJing, mCivPostGoods, mCivShare, mCivMessage, mTvShowMsg);
            setViewVisible(true, mCivRoomChat, mCivRedPacket, mCivShare, mCivButtonMore);
        } else if (BaseAppCons.IS_SHUANGCHUANG) {
            setViewVisible(false, mCivGift, mCivFavorGoods, mCivPureMode, mIvPlayPause, llProgress,
                    mCivLvJing, mCivMessage, mCivPostGoods, mCivConnect);
        } else if (BaseAppCons.IS_GAME) {
            setViewVisible(false, mCivGift, mCivFavorGoods, mIvPlayPause, llProgress, mCivPostGoods, mCivConnect, mCivPureMode);
        } else {
            setViewVisible(false, mCivGift, mCivFavorGoods, mCivPureMode, mIvPlayPause, llProgress);
        }
        // mCivPostTask is registered here although no flavour branch hides it, so its click always
        // reaches showPublishTask.
        setOnViewClickListener(this, mCivMessage, mCivConnect, mCivLvJing, mCivShare, mCivPostGoods, mCivPostTask, mCivSwapCam, mIvClose, mIvShopGoods,
                mIvTaskTip, mTvShowMsg, mTvSendMsg, mTvDanMuChat, mIvAdvert, mIvYunnvShop, mIvYunnvHome, mIvYunnvMeeting,
                mIvUserPostTask, mIvUserPostBid, mCivCastorLogo, mCivButtonMore, mCivRoomChat, mCivRedPacket, mTvMoreViewers);
    }

    private void initDanMu() {
        // Item layout and the ids of its name, text and avatar views; two rows of bullets.
        Config config = new Config(R.layout.zhibo_lib_danmu_item, R.id.tvName, R.id.tvMsg, R.id.imgHead);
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
        // Horizontal viewer strip; tapping a viewer opens their profile dialog unless the tap
        // repeats too fast.
        mRecycleViewer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecycleViewer.setHasFixedSize(true);
        mRecycleViewer.setItemAnimator(new NoAlphaItemAnimator());
        mViewerAdapter = new ViewerAdapter();
        mRecycleViewer.setAdapter(mViewerAdapter);
        mViewerAdapter.setOnItemClickListener(new EasyRecyclerViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (DoubleClickUtil.isFastDoubleClick(view)) return;
                String uid = mViewerAdapter.getItem(position).getUuid();
                DialogZhiBoHelper.showUserInfo(CloudStreamAct.this, uid, mGroupId, mStreamId, true);
            }
        });

        mRecycleViewer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 最后一个可见的子view
                View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                int lastChildRight = lastChildView.getRight();
                // RecyclerView内容区的右边界
                int recyclerRight = recyclerView.getRight() - recyclerView.getPaddingRight();
                int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);
                // 最后一项完全显示在最右侧时加载更多观众
                if (lastChildRight == recyclerRight && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    getViewerList();
                }
            }
        });

        // Reverse layout puts adapter position 0 at the bottom, so items inserted at 0 show as the
        // newest.
        mRecycleOther.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        mRecycleOther.setHasFixedSize(true);
        mRecycleOther.setItemAnimator(new NoAlphaItemAnimator());
        mChatWithAdapter = new ChatWithAdapter(this, true, false);
        mRecycleOther.setAdapter(mChatWithAdapter);
        mChatWithAdapter.setStreamListener(new ChatWithAdapter.OnCloseSubStreamListener() {
            @Override
            public void onCloseStream(String streamId) {
                // Closing a connected sub-stream uses close type 3 with that sub-stream's id.
                closeStream(3, streamId);
            }
        });
        // Group chat uses the same reversed layout; updateGroupMsg inserts at 0.
        mRecycleGroupChat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        mRecycleGroupChat.setHasFixedSize(true);
        mRecycleGroupChat.setItemAnimator(new NoAlphaItemAnimator());
        mChatAdapter = new ChatAdapter();
        mRecycleGroupChat.setAdapter(mChatAdapter);
        mChatAdapter.setChatUserClickListener(new ChatAdapter.OnChatUserClickListener() {
            @Override
            public void onChatUserClick(String uuid) {
                DialogZhiBoHelper.showUserInfo(CloudStreamAct.this, uuid, mGroupId, mStreamId, true);
            }

            @Override
            public void onChatRedPacketClick(String groupUUID, final int position) {
                // The offset restores the tapped red packet's place after the dialog: 144dp minus
                // the item's bottom. With 144dp = 432px and an item bottom at 300px, offset is
                // 132px; if the holder is off screen it stays 0.
                int offset = 0;
                RecyclerView.ViewHolder holder = mRecycleGroupChat.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    View itemView = holder.itemView;
                    if (itemView != null) {
                        offset = DensityUtil.dip2px(144) - itemView.getBottom();
                    }
                }
                LogUtil.e(position + " --- " + offset);
                onReceiveRedPacket(groupUUID, true, position, offset);
            }
        });
    }

    /**
     * autoRob and the position/offset pair come from the tap in the chat list; the dialog reports
     * progress, result and dismissal through the listener.
     */
    private void onReceiveRedPacket(String groupUUID, boolean autoRob, final int position, final int offset) {
        RedEnvelopesDialogHelper.showRobRedDialog(this, autoRob, groupUUID, new RedEnvelopesDialogHelper.OnRobResultListener() {
            @Override
            public void onRobSending() {
                showDialog("抢红包中...");
            }

            @Override
            public void onRobbed(int rmb) {
                hideDialog();
                showMsg("恭喜抢到了" + rmb + WordTextCons.getAccountName());
            }

            @Override
            public void onRobFailed(String msg) {
                hideDialog();
                showMsg(msg);
            }

            @Override
            public void onDialogDismissed() {
                // A position of -1 means nothing to restore; otherwise the scroll is reapplied
                // 600ms after the dialog closes.
                if (position != -1) {
                    if (mainHandler == null)
                        mainHandler = new Handler();
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecycleGroupChat.getLayoutManager();
                            layoutManager.scrollToPositionWithOffset(position, offset);
                        }
                    }, 600);
                }
            }
        });
    }

    /**
     * Guards against starting a second page request before the first returns; both callbacks reset
     * it.
     */
    private boolean mIsLoadingViewers = false;

    private void getViewerList() {
        // Pages only when more than 20 viewers are already loaded; the last item's uuid is the
        // cursor. With 21 items, item 20's uuid is sent; an empty response only shows a "no more
        // data" notice.
        if (mViewerAdapter.getItemCount() > 20 && !mIsLoadingViewers) {
            mIsLoadingViewers = true;
            String beforeViewerUuid = mViewerAdapter.getItem(mViewerAdapter.getItemCount() - 1).getUuid();
            ZhiBoApi.getViewersList(TAG_VIEWER_LIST, beforeViewerUuid, mStreamId, new BaseCallback<List<StreamPushUser>>() {
                @Override
                public void onSuccess(List<StreamPushUser> response) {
                    mIsLoadingViewers = false;
                    if (!CommonOtherUtils.isEmpty(response)) {
                        mViewerAdapter.addAll(response);
                    } else {
                        showMsg("没有数据了");
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    mIsLoadingViewers = false;
                }
            });
        }
    }

    /**
     * Returns true only on failure, after clearing the saved stream state and finishing; on
     * success it builds, configures and starts previewing the pusher and returns false.
     */
    private boolean initPusherFailed() {
        if (TextUtils.isEmpty(mRtmpAddr)) {
            showMsg("直播出错了，请重新发起直播");
            LogUtil.e("publishUri 为空了 === ");
            StreamAppConfig.clearStream();
            finish();
            return true;
        } else {
            // Uses the KSY backend; the filter and lifecycle code cast the wrapped pusher back to
            // KSYStreamer.
            mStreamPusher = QuaroNiaStreamFactory.getStreamPusher(QuaroNiaStreamFactory.KSY_SDK);
            StreamConfig config = StreamConfig.obtain();
            config.setRtmpUrl(mRtmpAddr);
            config.setCameraView(mVideoView);
            config.setFrontCamera(mIsFrontCam);
            // Hardware encoding only for devices StreamHelper lists; all others use software
            // encoding.
            config.setEncodeMode(StreamHelper.isInHWList() ? StreamConfig.EncodeMode.HARD : StreamConfig.EncodeMode.SOFT);
            if (mVideoSize != null) {
                config.setVideoResolutionType(mVideoSize.getVideoResolutionType());
            }
            // Preview starts right after init on the same surface; pushing begins only when
            // onInitSuccess calls startStream.
            mStreamPusher.init(CloudStreamAct.this, config);
            mStreamPusher.startPreview(mVideoView, 0, 0);
            mStreamPusher.setStreamListener(new StreamListenerAdapter() {
                @Override
                public void onInitFailed(String desc, int errorCode) {
                    // Error code -99 retries on the same address and reports the retry; any other
                    // code shows a blocking dialog whose button finishes the screen, unless the
                    // activity is already destroyed.
                    if (errorCode == -99) {
                        if (mStreamPusher != null) {
                            mStreamPusher.restartStream(mRtmpAddr);
                            UmengConfig.reportStreamingError(mStreamId, "推流失败，重试", "0", "0");
                        }
                    } else {
                        if (!isActivityDestroyed()) {
                            new AlertDialog.Builder(CloudStreamAct.this)
                                    .setMessage("推流失败了，请稍后重试")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                        UmengConfig.reportStreamingError(mStreamId, "推流失败，提示主播结束直播重新推流", "0", "0");
                    }
                }

                @Override
                public void onInitSuccess() {
                    super.onInitSuccess();
                    // Only this callback starts the push, so nothing is sent before init succeeds.
                    startStream();
                }

                @Override
                public void onPushSuccess() {

                }

                @Override
                public void onPushFailed(String desc, int errorCode) {
                    // Only code -103 shows a persistent tip and is reported; other push failures
                    // are ignored here.
                    if (errorCode == -103) {
                        showProgressTip("网络可能断开了， 请检查网络~", true);
                        UmengConfig.reportStreamingError(mStreamId, "主播网络中断", "0", "0");
                    }
                }
            });
            mStreamPusher.setNetStatusListener(new NetworkStatusListener() {
                @Override
                public void onNetworkChanged(int netType, Bundle bundle) {
                    // Any network type change clears the tip.
                    showProgressTip(null, false);
                }

                @Override
                public void onNetworkWeak(int netStrength, final Bundle bundle) {
                    // A weak network shows the tip, hides it 3000ms later, tells the group with
                    // type "CastorNetWeak" and reports the "NET_SPEED" value from the bundle.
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
                    UmengConfig.reportStreamingError(mStreamId, "主播网络不稳定~",
                            String.valueOf(bundle.getInt("NET_SPEED")), "0");
                }
            });
            return false;
        }
    }

    private void confirmExit() {
        // The back key also goes through this dialog; only the positive button ends the broadcast.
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

    private void showExitTip() {
        // Order: clear the saved stream, close the room on the server (type 1), release resources,
        // then show the summary. Viewer and like counts are read from the text views, so they show
        // the last room info received.
        StreamAppConfig.clearStream();
        closeStream(1, mStreamId);
        // onDestroy calls release again; its timer, handler and stream-stop steps null or reset
        // their state, so those parts run only once.
        release();
        DialogStreamEndedHelper.showDialog(this, mTvLiveUserCount.getText().toString().trim(), mTvLikeCount.getText().toString().trim(),
                mCastorNickName, mCastorAvatar, mShareUrl, true, new DialogStreamEndedHelper.OnActionDialogListener() {
                    @Override
                    public void onFinishPage(BottomDialog bottomDialog) {
                        bottomDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onPlayback(BottomDialog bottomDialog) {
                        getPlayback(mStreamId, bottomDialog);
                    }

                    @Override
                    public void onDelete(final BottomDialog bottomDialog) {
                        showDialog("删除中");
                        // Deleting the recording finishes the screen only on success; on error the
                        // summary dialog stays.
                        Api.deletePersonalLive("delete_live", mStreamId, new BaseCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                hideDialog();
                                showMsg(getString(R.string.base_delete_personal_live_success));
                                bottomDialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                                hideDialog();
                                showMsg(msg);
                            }
                        });
                    }
                });
    }

    /**
     * 获取回放地址
     *
     * @param streamId
     * @param bottomDialog
     */
    private void getPlayback(String streamId, final BottomDialog bottomDialog) {
        showDialog("加载中...");
        // The stream secret from the launch extras is sent with the id; the response's playback
        // URI may still be empty while it is being produced.
        ZhiBoApi.getSecretUrl("get_stream", streamId, mStreamSecret, new BaseCallback<StreamInfo>() {
            @Override
            public void onSuccess(StreamInfo response) {
                hideDialog();
                // An empty URI keeps the summary dialog open with a "still generating" notice;
                // otherwise the player opens and this screen finishes.
                if (TextUtils.isEmpty(response.getPlaybackUri())) {
                    showMsg(getString(R.string.base_get_playback_url_generating));
                } else {
                    bottomDialog.dismiss();
                    PlayerJumpHelper.jump2Player(CloudStreamAct.this, response, mShareUrl);
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                hideDialog();
                showMsg(getString(R.string.base_get_playback_url_error));
            }
        });
    }

    /**
     * Ends the room without the summary dialog; used by the home-press timer, the user-disabled
     * event and the "ended" notice on entry.
     */
    private void finishRoom() {
        StreamAppConfig.clearStream();
        closeStream(1, mStreamId);
        finish();
    }

    /**
     * 反注册房间
     *
     * @param closeType 关闭类型  3.关闭连线直播  1.关闭主播直播
     * @param streamId  关闭直播间id
     */
    private void closeStream(int closeType, String streamId) {
        // The close type is sent as text; results are only logged.
        ZhiBoApi.closeStream("close", String.valueOf(closeType), streamId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.e("关闭直播请求成功");
            }

            @Override
            public void onError(int errorCode, String msg) {
                LogUtil.e(msg);
            }
        });
    }

    /**
     * 退出直播间 服务器账号房间退出,IM退群
     *
     * @param streamId 退出直播间id
     */
    private void exitRoom(String streamId) {
        // Leaves both the IM group and the server room; failures are only logged or ignored.
        TIMGroupManager.getInstance().quitGroup(mGroupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.e(i + "---" + s);
            }

            @Override
            public void onSuccess() {
                LogUtil.e(mGroupId + " --- " + "success ");
            }
        });

        Api.exitRoom("exit", streamId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    /**
     * 显示/隐藏网络不稳定
     *
     * @param tipDesc
     * @param showTip
     */
    private void showProgressTip(String tipDesc, boolean showTip) {
        if (mTvErrorTip != null) {
            // Hidden when showTip is false or the text is null; e.g. (null, true) hides, ("weak",
            // true) shows "weak".
            if (!showTip || tipDesc == null) {
                mTvErrorTip.setVisibility(View.GONE);
            } else {
                mTvErrorTip.setVisibility(View.VISIBLE);
                mTvErrorTip.setText(tipDesc);
            }
        }
    }

    protected void startStream() {
        mStreamPusher.startStream(mRtmpAddr);
        // Inverts the flag, so the first call after init sets it to true for release to check.
        mStarted = !mStarted;
    }

    /**
     * 获取房间信息
     */
    private void getData() {
        // Room entry drives the rest of setup through setRoomInfo; on error only the bottom bar
        // stays visible and the scroll area is hidden.
        ZhiBoApi.enterRoom(TAG_ENTER_ROOM, mStreamId, new BaseCallback<StreamRoomInfo>() {
            @Override
            public void onSuccess(StreamRoomInfo response) {
                setRoomInfo(response, true);
            }

            @Override
            public void onError(int errorCode, String msg) {
                showMsg(msg);
                setViewVisible(true, mViewBottom);
                setViewVisible(false, mViewScrollView);
            }
        });
    }

    /**
     * 获取广告信息
     */
    private void getAdvertDetail(String bannerId) {
        // An empty banner id hides the advert icon without a request.
        if (TextUtils.isEmpty(bannerId)) {
            mIvAdvert.setVisibility(View.GONE);
        } else {
            Api.getAdvertDetail("advert_detail", bannerId, new BaseCallback<Advert>() {
                @Override
                public void onSuccess(Advert advert) {
                    // Only status 1 stores the advert. Type "6" is stored but not shown, so it
                    // still feeds the share texts while the icon stays hidden.
                    if (advert != null && advert.getStatus() == 1) {
                        mAdvert = advert;
                        if (TextUtils.equals(advert.getType(), "6")) {
                            mIvAdvert.setVisibility(View.GONE);
                        } else {
                            mIvAdvert.setVisibility(View.VISIBLE);
                            DisplayImageOptions showImage = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.ic_load_pic_error)
                                    .showImageOnFail(R.drawable.ic_load_pic_error)
                                    .imageScaleType(ImageScaleType.EXACTLY)
                                    .build();
                            ImageLoader.getInstance().displayImage(advert.getPicUrl(), mIvAdvert, showImage);
                        }
                    } else {
                        mIvAdvert.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    mIvAdvert.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 填充房间内的数据
     *
     * @param streamRoomInfo
     */
    private synchronized void setRoomInfo(StreamRoomInfo streamRoomInfo, boolean enterRoom) {
        // Called with enterRoom true after room entry and false for "RoomInfo" messages. Both
        // paths refresh counts, the task tip and viewers; only entry checks for an ended stream,
        // takes the group id, shows the bars and joins IM.
        if (streamRoomInfo != null) {
            mTvLiveUserCount.setText(streamRoomInfo.getOnLineCount());
            mTvLikeCount.setText(streamRoomInfo.getPraiseCount());
            mIvTaskTip.setVisibility(streamRoomInfo.canRobTask() ? View.VISIBLE : View.GONE);
            setViewersInfo(streamRoomInfo.getListUser());
            if (enterRoom) {
                // An already-ended stream shows a notice whose button closes the room and finishes
                // the screen.
                if (streamRoomInfo.isStreamEnded()) {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.text_tip_castor_leave_too_long)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finishRoom();
                                }
                            })
                            .show();
                } else {
                    getAdvertDetail(streamRoomInfo.getBannerId());
                    // Must be set before the comeback message and loginGroup below, which both use
                    // it.
                    mGroupId = streamRoomInfo.getGroupId();
                    setViewVisible(true, mViewTop, mViewBottom, mViewMessage);
                    setCastorInfo(streamRoomInfo);
                    setChildStreamInfo(streamRoomInfo.getChildStreams());
                    mIvShopGoods.setVisibility(streamRoomInfo.hasGoodsShow() ? View.VISIBLE : View.GONE);
                    if (mIsError) {
                        ZhiBoApi.sendGroupMessage("send_msg", mGroupId, "主播回来啦~", "HostComeback", null);
                    }
                    // Logs into IM first when the current IM user is not this account, then joins
                    // the group; a login failure is silent and no group is joined.
                    String currentUserId = TIMManager.getInstance().getLoginUser();
                    if (!TextUtils.equals(currentUserId, UserConfig.getUid())) {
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
    }

    private void loginGroup() {
        // Results of the join request are only logged.
        TIMGroupManager.getInstance().applyJoinGroup(mGroupId, "default", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.e(i + "---" + s + "---" + mGroupId);
            }

            @Override
            public void onSuccess() {
                LogUtil.e(mGroupId + " --- " + "success ");
            }
        });
    }


    /**
     * 填充主播信息显示
     *
     * @param roomInfo
     */
    private void setCastorInfo(StreamRoomInfo roomInfo) {
        // The castor is always the logged-in user, regardless of the room data.
        mCastorId = UserConfig.getUid();
        if (roomInfo != null) {
            mShopInfo = roomInfo.getSellerDetail();
            StreamPushUser castorUser = roomInfo.getUser();
            if (castorUser != null) {
                if (castorUser.getProfile() != null) {
                    mYunNvShopUrl = castorUser.getProfile().getStoreUrl();
                    mYunnvHomeUrl = castorUser.getProfile().getHomeUrl();
                    mYunnvMeetingUrl = castorUser.getProfile().getHouseUrl();
                    mCastorNickName = castorUser.getProfile().getNickname();
                    mCastorAvatar = castorUser.getProfile().getAvatar();
                }
                // With a null profile the nickname and avatar keep their earlier values, which are
                // null on first entry.
                mTvLiveName.setText(mCastorNickName);
                mTvLiveUserCount.setText(roomInfo.getOnLineCount());
                mImgIsVip.setVisibility(castorUser.isVip() ? View.VISIBLE : View.GONE);
                ImageLoadUtil.loadImageCircle(this, mCivCastorLogo, mCastorAvatar);
            }
        }
    }

    private void setViewersInfo(List<StreamPushUser> list) {
        // An empty or null list keeps the current viewers rather than clearing them; the "more"
        // button shows only while the adapter holds at least one viewer.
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

    private void setChildStreamInfo(List<SubRoomInfo> list) {
        // An empty list leaves the sub-stream panel and adapter unchanged.
        if (!CommonOtherUtils.isEmpty(list)) {
            if (mRecycleOther.getVisibility() != View.VISIBLE) {
                mRecycleOther.setVisibility(View.VISIBLE);
            }
            mChatWithAdapter.clear();
            mChatWithAdapter.addAll(list);
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the publishing screen is open, the resume and pause handling are both skipped.
        if (isPublishPromotion)
            return;

        if (mHomeWatcher == null) {
            mHomeWatcher = new HomeWatcher(this);
        }
        // VR直播时没有创建推流器
        KSYStreamer streamer = mStreamPusher == null ? null : (KSYStreamer) mStreamPusher.getStreamPusher();
        if (streamer != null) {
            streamer.setDisplayPreview(mVideoView);
            streamer.setAudioOnly(false);
            streamer.onResume();
        }
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        // Every resume after the first announces the host's return, including a return from the
        // home screen.
        if (!isInit) {
            ZhiBoApi.sendGroupMessage("send_msg", mGroupId, "主播回来啦~", "HostComeback", null);
        }
        isInit = false;
        // Returning after a home press cancels the close timer and, 600ms later, scrolls chat back
        // to the newest item.
        if (mIsHomeBack) {
            if (mFinishRoomTimer != null) {
                mFinishRoomTimer.cancel();
                mFinishRoomTimer = null;
            }
            mIsHomeBack = false;
            if (mRecycleGroupChat != null) {
                if (mainHandler == null)
                    mainHandler = new Handler();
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
        if (isPublishPromotion)
            return;
        if (mHomeWatcher != null) {
            mHomeWatcher.setOnHomePressedListener(null);
            mHomeWatcher.stopWatch();
        }
        // Switching to audio-only keeps sound going while the preview is paused; any exception
        // from the streamer is swallowed.
        KSYStreamer streamer = mStreamPusher == null ? null : (KSYStreamer) mStreamPusher.getStreamPusher();
        if (streamer != null) {
            try {
                streamer.setAudioOnly(true);
                streamer.onPause();
            } catch (Exception e) {
            }
        }
        // Told to the group with type "HostLeft" on every pause outside publishing.
        ZhiBoApi.sendGroupMessage("send_msg", mGroupId, "主播暂时离开,请稍作等待~", "HostLeft", null);
        hideKeyboardMsg(false);
    }

    @Override
    public void onHomePressed() {
        mIsHomeBack = true;
        // 3 * 60 * 1000 = 180000ms. The task runs on the Timer's own thread and closes the room
        // only if the field is still set, so onResume's cancel-and-null prevents it.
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
        LogUtil.e();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared filter choice so the next broadcast starts with the default filter.
        DialogZhiBoHelper.resetDefFilterIndex();
        release();
        ToastHighlightHelper.destroyToast();
    }

    /***
     * 释放资源
     */
    private void release() {
        // Leaves the IM group and server room, cancels the close timer and pending runnables,
        // stops the push if it started, releases sub-stream players and unregisters the network
        // receiver.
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
        if (mStarted && mStreamPusher != null) {
            mStarted = false;
            mStreamPusher.stopStream(true);
            LogUtil.e(" --- ");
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
        // The flag is cleared whatever the result, so the next pause and resume handle the stream
        // again.
        if (requestCode == REQUEST_RELEASE_PRODUCT)
            isPublishPromotion = false;
        if (RESULT_OK == resultCode) {
            // A shop binding result saves its token and opens the shop goods container for this
            // stream.
            if (REQUEST_BIND_SHOP == requestCode && data != null) {
                String token = data.getStringExtra("token");
                UserConfig.setShopToken(token);
                startActivity(ShopGoodsContainerAct.newIntent(this, 1, mStreamId));
            } else if (REQUEST_FOR_ACCOUNT == requestCode && data != null) {
                String balance = data.getStringExtra("balance");
                // Reopens the red packet dialog with the balance returned from the account page.
                RedEnvelopesDialogHelper.showSendRedDialog(this, 0, mGroupId, "", balance, new RedEnvelopesDialogHelper.OnRedPacketSendListener() {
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
                        startActivityForResult(AccountAct.newIntent(CloudStreamAct.this), REQUEST_FOR_ACCOUNT);
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDisable(UserDisableEvent event) {
        // A disabled account ends the room at once, without the summary dialog.
        finishRoom();
    }

    /***
     * 来电时暂停推流，挂断后恢复
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouldPauseStream(PhoneStateEvent event) {
        // Off-hook stops the push and tells the group; idle reattaches the preview, resumes the
        // streamer and restarts the push on the same address. Other states are ignored.
        if (event != null && event.getPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (mStreamPusher != null) {
                mStreamPusher.stopStream(false);
                ZhiBoApi.sendGroupMessage("hook_phone", mGroupId,
                        "主播暂时离开~", "CastorHookPhone", null);
            }
        } else if (event != null && event.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
            if (mStreamPusher != null) {
                KSYStreamer streamer = (KSYStreamer) mStreamPusher.getStreamPusher();
                if (streamer != null) {
                    streamer.setDisplayPreview(mVideoView);
                    streamer.onResume();
                }
                mStreamPusher.startStream(mRtmpAddr);
                ZhiBoApi.sendGroupMessage("hung_up_phone", mGroupId, "主播回来了~",
                        "CastorHungUpPhone", null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(MessagePostEvent event) {
        StreamChatMessage message = event.getChatMessage();
        // Only messages for this room's group are handled; before room entry mGroupId is null and
        // matches no real group id.
        if (message != null && event.getType() != null && TextUtils.equals(message.getGroupId(), mGroupId)) {
            switch (event.getType()) {
                case "Group":
                case "GroupSystemMessage":
                case "ShutUpGroupMemmber":
                case "Follow":
                case "AddGroupMemmber":
                case "Bonus":
                case "getGroupRedPacket":
                    updateGroupMsg(message);
                    break;
                case "Barrage":
                    // A bullet whose inner type is "BonusTask" or "Bid" also reveals the matching
                    // interaction button.
                    if (TextUtils.equals(message.getType(), "BonusTask")) {
                        mIvUserPostTask.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.equals(message.getType(), "Bid")) {
                        mIvUserPostBid.setVisibility(View.VISIBLE);
                    }
                    addDanMu(message.getText(), message.getUserInfo().getAvatar(),
                            message.getUserInfo().getNickname(), message.getUserInfo().getUuid(),"Barrage",message.getUserInfo().isVip());
                    break;
                case "TaskResponse":
                    addDanMu(message.getText(), message.getUserInfo().getAvatar(),
                            message.getUserInfo().getNickname(), message.getUserInfo().getUuid(),"TaskResponse",message.getUserInfo().isVip());
                    // Task responses also decide whether the task tip stays visible.
                    mIvTaskTip.setVisibility(message.canRobTask() ? View.VISIBLE : View.GONE);
                    break;
                case "ConnectingRequest":
                    //Toast发布申请连线
                    if (mToastView != null) {
                        ToastHighlightHelper.showToast(mToastView, message.getUserInfo().getProfile().getNickname(), "发起了连线申请", 3);
                    }
                    // Highlights the connect button until the host opens the review list.
                    highlightConnection(true);
                    break;
                case "ConnectingConfirm":
                    // A confirmed connection adds the sub-stream tile and, unless the user chose
                    // never to be asked, suggests headphones.
                    SubRoomInfo newSubRoom = StreamHelper.createSubRoomInfo(message.getChildStream());
                    if (newSubRoom != null) {
                        onAddConnectSuccess(newSubRoom);
                        showMsg(getString(R.string.base_cancel_connect_confirm_success));
                        if (UserConfig.shouldShowMicroPhoneTip()) {
                            new AlertDialog.Builder(this)
                                    .setMessage("为保证连线效果, 请戴上耳机")
                                    .setPositiveButton("确定", null)
                                    .setNegativeButton("不再提示", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            UserConfig.setMicroPhoneNeverAsk();
                                        }
                                    })
                                    .show();
                        }
                    }
                    break;
                case "ConnectingCancel":
                    showMsg(getString(R.string.text_stream_disconnect_tip));
                    SubRoomInfo disConnectSubRoom = StreamHelper.createSubRoomInfo(message.getChildStream());
                    if (disConnectSubRoom != null) {
                        // The sub-stream's player is released before its tile is removed.
                        mChatWithAdapter.releaseItem(disConnectSubRoom);
                        mChatWithAdapter.removeItem(disConnectSubRoom);
                    }
                    break;
                case "RoomInfo":
                    StreamRoomInfo streamRoomInfo = StreamHelper.createRoomInfo(message.getRoom());
                    if (streamRoomInfo != null) {
                        setRoomInfo(streamRoomInfo, false);
                    }
                    // Each room update restarts the heart burst from zero, so it adds 20 hearts.
                    showCount = 0;
                    addHeartList();
                    break;
                case "TaskRequest":
                    if (mIvTaskTip.getVisibility() != View.VISIBLE)
                        mIvTaskTip.setVisibility(View.VISIBLE);
                    break;
                case "Advertisement":
                    if (mIvShopGoods.getVisibility() != View.VISIBLE)
                        mIvShopGoods.setVisibility(View.VISIBLE);
                    break;
                case "SendGift":
                    updateGroupMsg(message);
                    // Gifts appear both as a chat line and in the gift animation.
                    mGiftLayout.add(new Gift(message));
                    mGiftLayout.start();
                    break;
                case "GetOutGroupMemmber":
                    updateGroupMsg(message);
                    break;
                case "NewOrder":
                    doFloatText(message.getCount());
                    break;
                case "groupRedPacket":
                    updateGroupMsg(message);
                    break;
            }
        }
    }

    private void doFloatText(String count) {
        // With the goods icon visible and a count, "+count" floats up from it, e.g. "3" shows
        // "+3"; otherwise the icon is only made visible, without the animation.
        if (mIvShopGoods != null && mIvShopGoods.getVisibility() == View.VISIBLE && count != null) {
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

    private void showToastHighlight(final String nick, final String msg, int duration) {
    }

    /**
     * Counts hearts in the current burst; "RoomInfo" messages reset it to zero.
     */
    private int showCount;
    private Handler heartHandler;

    private void addHeartList() {
        // The handler is built once and reused. Each message adds a heart and, while the count is
        // below 20, schedules the next one 200ms later, so a burst from 0 adds 20 hearts over
        // about 3.8s. An update during a burst resets the count and starts a second chain
        // alongside the first.
        if (heartHandler == null) {
            heartHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case WHAT_SHOW_HEART_LIST:
                            showCount++;
                            mHeartLayout.addHeart(R.color.transparent, PraiseConfig.getInst().randomDrawable());
                            if (showCount < 20)
                                heartHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        heartHandler.sendEmptyMessage(WHAT_SHOW_HEART_LIST);
                                    }
                                }, 200);
                            break;
                    }
                }
            };
        }
        heartHandler.sendEmptyMessage(WHAT_SHOW_HEART_LIST);
    }

    private void highlightConnection(boolean isHighlight) {
        // Highlighted on a connection request, plain again once the host opens the review list.
        mCivConnect.setImageResource(isHighlight ? R.drawable.main_icon_bottom_connect_hilight : R.drawable.main_icon_bottom_connect);
    }

    private synchronized void onAddConnectSuccess(SubRoomInfo newSubRoom) {
        if (mRecycleOther.getVisibility() != View.VISIBLE) {
            mRecycleOther.setVisibility(View.VISIBLE);
        }
        // Confirmed connections are appended without a duplicate check.
        mChatWithAdapter.addItem(newSubRoom);
    }

    private synchronized void updateGroupMsg(StreamChatMessage message) {
        // Inserted at 0 so the newest line is at the bottom of the reversed list. Red packet
        // messages scroll to it after 600ms; all others scroll at once.
        mChatAdapter.addItem(0, message);
        if (TextUtils.equals(message.getMessageSource(), "groupRedPacket")) {
            if (mainHandler == null)
                mainHandler = new Handler();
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
        // Pending room-entry and viewer-page requests with these tags can be cancelled by the base
        // activity.
        return new String[]{TAG_ENTER_ROOM, TAG_VIEWER_LIST};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A finger lift on a part of the screen that no child consumed closes the input box.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideKeyboardMsg(false);
        }
        return super.onTouchEvent(event);
    }


}
