/*
 * Drives a one-to-one chat screen for the peer whose id and conversation type arrive in the
 * launching intent. A ChatPresenter loads history and reports sent, received and revoked messages
 * back through the ChatView callbacks. Those callbacks parse each TIMMessage with MessageFactory
 * into the shared messageList, which ChatAdapter renders in the ListView. The input panel calls
 * the send* methods, and picker, camera, preview, product, transfer and favourite screens return
 * through onActivityResult, keyed by request code. A title-bar sheet toggles notification
 * blocking, blacklists or reports the peer, and sets a burn-after-reading interval, using
 * identify, type and overtimeMinutes as read in handleArgs.
 */
package com.seldeno.baseapplib.module.message.im.ui.dada;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.FavorImExt;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.beans.im.CustomMessage;
import com.seldeno.baseapplib.beans.im.FileMessage;
import com.seldeno.baseapplib.beans.im.FriendProfile;
import com.seldeno.baseapplib.beans.im.FriendshipInfo;
import com.seldeno.baseapplib.beans.im.ImageMessage;
import com.seldeno.baseapplib.beans.im.Message;
import com.seldeno.baseapplib.beans.im.MessageFactory;
import com.seldeno.baseapplib.beans.im.TextMessage;
import com.seldeno.baseapplib.beans.im.VideoMessage;
import com.seldeno.baseapplib.beans.im.VoiceMessage;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.helpers.BlackListHelper;
import com.seldeno.baseapplib.common.helpers.DirHelper;
import com.seldeno.baseapplib.common.helpers.dialog.IMActionDialogHelper;
import com.seldeno.baseapplib.common.helpers.im.IMMessageHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.common.recorder.CameraRecordAct;
import com.seldeno.baseapplib.module.content.products.HalfProductPublishDialogAct;
import com.seldeno.baseapplib.module.message.im.adapters.ChatAdapter;
import com.seldeno.baseapplib.module.message.im.ui.ImagePreviewActivity;
import com.seldeno.baseapplib.module.message.im.ui.ProfileUtil;
import com.seldeno.baseapplib.module.message.im.ui.customview.ChatInputView;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.baseapplib.net.HttpUtils;
import com.seldeno.baseapplib.utils.FileUtil;
import com.seldeno.baseapplib.utils.MediaUtil;
import com.seldeno.baseapplib.utils.RecorderUtil;
import com.seldeno.baseapplib.widget.BottomActionSheet;
import com.seldeno.baseapplib.widget.GuidePopup;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.SpUtil;
import com.seldeno.commonlib.util.TextCopyUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.TitleBar;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presention.presenter.ChatPresenter;
import com.tencent.qcloud.presention.viewfeatures.ChatView;
import com.tencent.qcloud.ui.ChatInput;
import com.tencent.qcloud.ui.VoiceSendingView;
import com.tencent.qcloud.utils.ImUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DadaChatActivity extends BaseTitleActivity implements ChatView {

    /**
     * Request codes that onActivityResult uses to tell apart which launched screen is returning;
     * every value must stay distinct from the others.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int IMAGE_STORE = 200;
    private static final int FILE_CODE = 300;
    private static final int IMAGE_PREVIEW = 400;
    private static final int REQUEST_FOR_PRODUCT_SEND = 500; // 发商品
    private static final int REQUEST_FOR_EXCHANGE_SEND = 600; // 发送转账
    private static final int REQUEST_FOR_FAVOR_SEND = 700; // 从收藏发送消息

    private ChatInputView input;
    private ListView listView;
    private VoiceSendingView voiceSendingView;
    private ChatAdapter adapter;
    /**
     * Backing list shared with ChatAdapter: new messages are appended at the end (bottom) and
     * older history pages are inserted at index 0 (top).
     */
    private List<Message> messageList = new ArrayList<>();
    private ChatPresenter presenter;
    /**
     * Peer user id, used for the presenter, notification blocking, blacklisting, reports and burn
     * time; when it equals "systemMessageAccount" or is empty, the input panel is hidden.
     */
    private String identify;
    private TIMConversationType type;
    private RecorderUtil recorder = new RecorderUtil();
    private String titleStr;

    private Handler handler = new Handler();
    private View mEmptyView;
    /**
     * Both counters are read from intent extras with defaults 20 and 1 and handed to the adapter;
     * replyCount grows by one for each single message shown through showMessage(TIMMessage).
     */
    private int totalCount = 20;
    private int replyCount = 1;
    private String avatarStr;
    /**
     * Burn-after-reading minutes; -1 when the extra is absent. A positive value changes the
     * empty-list tip, it filters expired history in showMessage(List), and setBurnTime replaces it
     * after a successful server update.
     */
    private int overtimeMinutes;

    /**
     * Puts the peer name back after a typing notice has replaced it; showMessage reposts it so the
     * title resets 3000 ms after the latest typing signal.
     */
    private Runnable resetTitle = new Runnable() {
        @Override
        public void run() {
            setTitleText(titleStr);
        }
    };


    /**
     * Only identify and type are set here, so replyCount, totalCount and overtimeMinutes fall back
     * to their defaults unless the caller adds those extras.
     */
    public static Intent newIntent(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent(context, DadaChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, so the message list gets the full
        // height.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_dada_activity_chat;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        identify = getIntent().getStringExtra("identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");

        replyCount = getIntent().getIntExtra("replyCount", 1);
        totalCount = getIntent().getIntExtra("totalCount", 20);
        overtimeMinutes = getIntent().getIntExtra("overtimeMinutes", -1);
    }

    @Override
    protected void initViews() {

        // The presenter is created before any listener below, because the long-press menu and the
        // scroll listener call into it.
        presenter = new ChatPresenter(this, identify, type);
        input = (ChatInputView) findViewById(R.id.input_panel);
        input.setChatView(this);
        input.setDefaultData(UserConfig.getUserInfo().isMale());

        View root = findViewById(R.id.root);
        // System accounts get a dark background on the root view.
        if(ImUtil.isSystemUser(identify)){
            root.setBackgroundColor(ContextCompat.getColor(getBaseContext(),R.color.util_lib_black_1e1e1e));
        }

        adapter = new ChatAdapter(this, R.layout.item_message, messageList, UserConfig.getUserInfo().isMale());
        adapter.setReplyCount(replyCount);
        adapter.setTotalCount(totalCount);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        // With NORMAL transcript mode the list follows new rows to the bottom only while the user
        // is already scrolled to the bottom.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A touch on the list collapses the input panel; returning false leaves
                        // the event to scrolling and the item long-click handler.
                        input.setInputMode(ChatInput.InputMode.NONE);
                        break;
                }
                return false;
            }
        });

        setListEmptyView();
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Long-press builds a context menu for the row; returning false when there is no
                // TIMMessage or it cannot be parsed leaves the long-click unconsumed, so no menu
                // appears.
                final TIMMessage timMessage = messageList.get(position).getMessage();
                if (timMessage == null) {
                    return false;
                }

                // The row's TIMMessage is parsed again, and the menu actions below act on this
                // fresh Message object.
                final Message message = MessageFactory.getMessage(timMessage, 0);
                if (message == null) {
                    return false;
                }
                List<IMActionDialogHelper.MenuItem> menuList = new ArrayList<>();
                // Text messages offer copy of their summary; other kinds offer save only when
                // canSave reports true.
                if (message instanceof TextMessage) {
                    IMActionDialogHelper.MenuItem copy = new IMActionDialogHelper.MenuItem("copy", "复制",
                            new IMActionDialogHelper.OnMenuClickListener() {
                        @Override
                        public void onMenuClick(IMActionDialogHelper.MenuItem item) {
                            showMsg("消息已复制");
                            TextCopyUtil.copy(DadaChatActivity.this, message.getSummary());
                        }
                    });
                    menuList.add(copy);
                } else {
                    if (message.canSave()){
                        IMActionDialogHelper.MenuItem save = new IMActionDialogHelper.MenuItem("save", "保存",
                                new IMActionDialogHelper.OnMenuClickListener() {
                            @Override
                            public void onMenuClick(IMActionDialogHelper.MenuItem item) {
                                message.save();
                            }
                        });
                        menuList.add(save);
                    }
                }

                IMActionDialogHelper.MenuItem menuFavor = new IMActionDialogHelper.MenuItem("favor", "收藏",
                        new IMActionDialogHelper.OnMenuClickListener() {
                    @Override
                    public void onMenuClick(IMActionDialogHelper.MenuItem item) {
                        showMsg("收藏中...");
                        // The favourite records its sender as the user's own nickname for self
                        // messages and as titleStr otherwise, which is still empty if the profile
                        // fetch has not finished.
                        String from = message.isSelf() ? UserConfig.getUserInfo().getProfile().getNickname() : DadaChatActivity.this.titleStr;
                        message.favor(from);
                    }
                });
                menuList.add(menuFavor);

                IMActionDialogHelper.MenuItem delete = new IMActionDialogHelper.MenuItem("delete", "删除",
                        new IMActionDialogHelper.OnMenuClickListener() {
                    @Override
                    public void onMenuClick(IMActionDialogHelper.MenuItem item) {
                        // Deletion removes the message from storage and then from the list at the
                        // position captured when the row was long-pressed; refreshUI then shows
                        // the empty layout if nothing is left.
                        message.remove();
                        messageList.remove(position);
                        adapter.notifyDataSetChanged();

                        refreshUI();
                    }
                });
                menuList.add(delete);

                // Revoke is offered only for the user's own messages, and resend only for own
                // messages whose send failed.
                if (message.isSelf()) {
                    IMActionDialogHelper.MenuItem revoke = new IMActionDialogHelper.MenuItem("revoke", "撤回",
                            new IMActionDialogHelper.OnMenuClickListener() {
                        @Override
                        public void onMenuClick(IMActionDialogHelper.MenuItem item) {
                            presenter.revokeMessage(message.getMessage());
                        }
                    });
                    menuList.add(revoke);

                    if (message.isSendFail()) {
                        IMActionDialogHelper.MenuItem resend = new IMActionDialogHelper.MenuItem("resend", "重新发送",
                                new IMActionDialogHelper.OnMenuClickListener() {
                            @Override
                            public void onMenuClick(IMActionDialogHelper.MenuItem item) {
                                // Resend hands the same TIMMessage back to the presenter, whose
                                // result arrives in onSendMessageSuccess or onSendMessageFail.
                                messageList.remove(message);
                                presenter.sendMessage(message.getMessage());
                            }
                        });
                        menuList.add(resend);
                    }
                }

                IMActionDialogHelper dialog = new IMActionDialogHelper();
                dialog.showDialog(DadaChatActivity.this, view, menuList);
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Index of the top visible row, updated on every scroll so the idle check below can
            // see whether the list reached its start.
            private int firstItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //加载更多
                    if (firstItem == 0) {
                        // When scrolling stops with the first row visible, older history is
                        // requested before the oldest loaded message, or with null when the list
                        // is empty; the page arrives in showMessage(List).
                        presenter.getMessage(messageList.size() > 0 ? messageList.get(0).getMessage() : null);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstItem = firstVisibleItem;
            }
        });
        // The system account and an empty id get no input panel, so nothing can be sent from this
        // screen.
        if (TextUtils.equals("systemMessageAccount",identify) || TextUtils.isEmpty(identify)){
            input.setVisibility(View.GONE);
        }

        voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);

        presenter.start();
        // The first-use guide is shown once, and never for system users; posting to the list
        // delays it until the view is laid out. Male users see a tip with a close button and the
        // flag is saved only when it is closed; other users have the flag saved at once and see a
        // popup.
        if (!AppConfig.showDadaChatOnGuide() && !ImUtil.isSystemUser(identify)){
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if (UserConfig.getUserInfo().isMale()) {
                        final View close = findViewById(R.id.iv_close);
                        final View tip = findViewById(R.id.iv_chat_tip);
                        close.setVisibility(View.VISIBLE);
                        tip.setVisibility(View.VISIBLE);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppConfig.setDadaChatOnGuide();
                                close.setVisibility(View.GONE);
                                tip.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        AppConfig.setDadaChatOnGuide();
                        new GuidePopup(DadaChatActivity.this, R.drawable.dada_guide_female_chat_on_tip).showPopupWindow();
                    }
                }
            });
        }

        // setTitle runs last; it also adds the settings action to the title bar.
        setTitle();
    }

    /**
     * Toggles the empty layout from the current list; for a system user the tip text is replaced
     * by a no-system-messages notice.
     */
    private void refreshUI() {
        if(CommonOtherUtils.isEmpty(messageList)) {
            if (ImUtil.isSystemUser(identify)) {
                TextView tip = (TextView) findViewById(R.id.tv_tips);
                if (tip != null) {
                    tip.setText("暂无系统消息");
                }
            }
            mEmptyView.setVisibility(View.VISIBLE);
        }else{
            mEmptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Uses the cached FriendProfile when present; otherwise the title stays empty while the
     * profile is fetched, the nickname and avatar are filled in on success, and the title is
     * cleared on error. The settings action is added for every peer except "systemMessageAccount".
     */
    private void setTitle() {
        FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
        this.titleStr = profile == null ? "" : profile.getName();
        setTitleText(this.titleStr);

        if (profile == null) {
            //如进入聊天界面之前未拉取到资料，则立即拉取用户资料
            ProfileUtil.getUserProfile(identify, new ProfileUtil.ProfileCallBack() {
                @Override
                public void onSuccess(TIMUserProfile userProfile) {
                    DadaChatActivity.this.setTitleText(DadaChatActivity.this.titleStr = userProfile.getNickName());
                    DadaChatActivity.this.avatarStr = userProfile.getFaceUrl();
                }

                @Override
                public void onError(String desc) {
                    DadaChatActivity.this.setTitleText("");
                }
            });
        } else {
            DadaChatActivity.this.avatarStr = profile.getAvatarUrl();
        }

        if (! TextUtils.equals("systemMessageAccount",identify)){
            getTitleBar().addAction(new TitleBar.ImageAction(R.drawable.base_lib_dada_icon_message_setting) {
                @Override
                public void performAction(View view) {
                    showSettingDialog();
                }
            });
        }
    }

    /**
     * Picks the empty-state tip: a positive overtimeMinutes gets the history-burned text, while 0
     * or -1 gets the burn-after-reading reassurance.
     */
    private void setListEmptyView() {
        mEmptyView = findViewById(R.id.empty_layout);
        TextView tip = (TextView) findViewById(R.id.tv_tips);
        if (overtimeMinutes > 0){
            tip.setText("聊天记录已焚毁");
        } else {
            tip.setText("聊天消息将阅后即焚，\n放心使用：）");
        }
    }

    private void showSettingDialog() {

        // The blocked state is read once when the sheet opens; both the label and the action are
        // based on it, so tapping while blocked unblocks and tapping while unblocked blocks.
        final boolean hasBlocked = IMMessageHelper.isNotifyBlocked(identify);
        new BottomActionSheet
                .Builder(this)
                .appendMenuItem(hasBlocked ? "消息通知 (关)" : "消息通知 (开)", "message",
                        true, getResources().getColor(R.color.util_lib_gray_828282), "", new BottomActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(BottomActionSheet.MenuItem item) {
                        if (hasBlocked) {
                            showMsg("消息通知已开启");
                            AppConfig.removeImBlockUser(identify);
                        } else {
                            showMsg("消息通知已关闭");
                            AppConfig.saveImBlockUser(identify);
                        }
                    }
                })
                .appendMenuItem("屏蔽/加黑", "black",
                        true, getResources().getColor(R.color.util_lib_gray_828282), "", new BottomActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(BottomActionSheet.MenuItem item) {
                        BlackListHelper.addUser2BlackList(true, identify, new BlackListHelper.BlackListListener() {
                            @Override
                            public void onBlackListResult(boolean actionSuccess) {
                                showMsg(actionSuccess ? "拉黑成功" : "拉黑失败，请重试");
                            }
                        });
                    }
                })
                .appendMenuItem("举报", "judge",
                        true, getResources().getColor(R.color.util_lib_gray_828282), "", new BottomActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(BottomActionSheet.MenuItem item) {
                        showJudgeDialog();
                    }
                })
                .appendMenuItem("对他单独对话", "delete",
                        true, getResources().getColor(R.color.util_lib_gray_828282),
                        "设置阅后即焚时间(" + IMMessageHelper.getCurrentBurnTime(overtimeMinutes) +")", new BottomActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(BottomActionSheet.MenuItem item) {
                        showTimeDialog();
                    }
                })
                .show();
    }

    /**
     * Each of the four report reasons sends its action key ("first" to "fourth") as the report
     * content, not the visible label.
     */
    private void showJudgeDialog(){
        new BottomActionSheet
                .Builder(this)
                .appendMenuItem("辱 骂", "first",
                        true, getResources().getColor(R.color.util_lib_gray_828282), "", new BottomActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(BottomActionSheet.MenuItem item) {
                        reportSend(item.getAction().toString());
                    }
                })
                .appendMenuItem("色 情", "second",
                        true, getResources().getColor(R.color.util_lib_gray_828282), "", new BottomActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(BottomActionSheet.MenuItem item) {
                        reportSend(item.getAction().toString());
                    }
                })
                .appendMenuItem("赌 博", "third",
                        true, getResources().getColor(R.color.util_lib_gray_828282), "", new BottomActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(BottomActionSheet.MenuItem item) {
                        reportSend(item.getAction().toString());
                    }
                })
                .appendMenuItem("其 他", "fourth",
                        true, getResources().getColor(R.color.util_lib_gray_828282), "", new BottomActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(BottomActionSheet.MenuItem item) {
                        reportSend(item.getAction().toString());
                    }
                })
                .show();
    }

    /**
     * Sends a report about the peer through DadaApi and only shows a toast for success or failure;
     * no local state changes.
     */
    private void reportSend(String content) {
        DadaApi.userReportSend("report", identify, content, new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                showMsg("举报成功");
            }

            @Override
            public void onError(int code, String msg) {
                showMsg("举报失败，请重试");
            }
        });
    }

    /**
     * Each item's tag is its interval in minutes (10, 60, 360, or 0 for no clearing), read back as
     * an Integer and passed to setBurnTime.
     */
    private void showTimeDialog() {
        new BottomActionSheet
                .Builder(this)
                .setTipTitle("设置阅后即焚时间")
                .setTipMessage("你和朋友的聊天消息内容系统会帮你自动清除，\n请放心畅所欲言!")
                .appendMenuItem("10分钟", 10,
                        true, getResources().getColor(R.color.util_lib_gray_828282), "", new BottomActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(BottomActionSheet.MenuItem item) {
                        setBurnTime((Integer) item.getTag());
                    }
                })
                .appendMenuItem("1小时", 60,
                        true, getResources().getColor(R.color.util_lib_gray_828282), "", new BottomActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(BottomActionSheet.MenuItem item) {
                        setBurnTime((Integer) item.getTag());
                    }
                })
                .appendMenuItem("6小时", 360,
                        true, getResources().getColor(R.color.util_lib_gray_828282), "", new BottomActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(BottomActionSheet.MenuItem item) {
                        setBurnTime((Integer) item.getTag());
                    }
                })
                .appendMenuItem("我不需要自动清除", 0,
                        true, getResources().getColor(R.color.util_lib_gray_828282), "", new BottomActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(BottomActionSheet.MenuItem item) {
                        setBurnTime((Integer) item.getTag());
                    }
                })
                .show();
    }

    /**
     * overtimeMinutes and the cached burn time are updated only after the server accepts the
     * value; on error both stay as they were.
     */
    private void setBurnTime(final int time) {
        DadaApi.userChatBurnTimeSet("set_burn_time", identify, String.valueOf(time), new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                showMsg("设置成功");
                overtimeMinutes = time;
                IMMessageHelper.updateBurnTime(identify,time);
            }

            @Override
            public void onError(int code, String msg) {
                showMsg("设置失败，请重试");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any media playing from the chat when the screen leaves the foreground.
        MediaUtil.getInstance().stop();
    }

    @Override
    public void finish() {
        // Hides the keyboard before the activity closes so it does not linger over the previous
        // screen.
        InputMethodUtils.hide(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the conversation read before the presenter stops.
        presenter.readMessages();
        presenter.stop();
    }

    @Override
    public void showMessage(TIMMessage message) {
        // A null message only redraws the list; an unparseable message returns early and skips
        // refreshUI.
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            Message parsedMessage = MessageFactory.getMessage(message, 0);
            if (parsedMessage == null) return;
            // A typing notice from the peer changes only the title and is never added to the list.
            if (parsedMessage instanceof CustomMessage && ((CustomMessage) parsedMessage).getType() == CustomMessage.Type.TYPING) {
                // 对方正在输入时暂时替换标题
                setTitleText(getString(R.string.chat_typing));
                handler.removeCallbacks(resetTitle);
                handler.postDelayed(resetTitle, 3000);
            } else {

                //新消息显示在尾部
                if (messageList.size() == 0) {
                    // The first message in an empty list gets a time header; later ones get one
                    // based on the time of the message above them.
                    parsedMessage.setHasTime(null);
                } else {
                    //消息的时间，与上一条消息时间比较
                    Message lastMessage = messageList.get(messageList.size() - 1);
                    parsedMessage.setHasTime(lastMessage.getMessage());
                }

                //更新回复次数
                replyCount ++;
                adapter.setReplyCount(replyCount);

                IMMessageHelper.updateReplyCount(identify,replyCount);
                LogUtil.e("最新的回复次数： --- " + replyCount);

                messageList.add(parsedMessage);
                adapter.notifyDataSetChanged();
                // Jumps to the newly appended last row.
                listView.setSelection(adapter.getCount() - 1);
            }
        }

        refreshUI();
    }

    @Override
    public void showMessage(List<TIMMessage> messages) {
        if (!CommonOtherUtils.isEmpty(messages)){
            int newMsgNum = 0;
            for (int i = 0 ; i < messages.size() ; i ++){
                TIMMessage message = messages.get(i);
                if (IMMessageHelper.isMessageOvertime(identify,message,overtimeMinutes)){
                    continue;
                }
                Message parsedMessage = MessageFactory.getMessage(message, 0);
                if (parsedMessage == null || message.status() == TIMMessageStatus.HasDeleted
                        || (parsedMessage instanceof CustomMessage &&
                        (((CustomMessage) parsedMessage).getType() == CustomMessage.Type.TYPING
                                || ((CustomMessage) parsedMessage).getType() == CustomMessage.Type.INVALID)))
                    continue;
                newMsgNum++;
                // Every kept message is inserted at index 0, so the input element i+1 ends up
                // displayed directly above element i. The time header is decided against that raw
                // neighbour, even if the neighbour itself was skipped above. The last input
                // element has no neighbour and always gets a time header.
                if (i != messages.size() - 1) {
                    parsedMessage.setHasTime(messages.get(i + 1));
                    messageList.add(0, parsedMessage);
                } else {
                    parsedMessage.setHasTime(null);
                    messageList.add(0, parsedMessage);
                }

            }
            adapter.notifyDataSetChanged();
            // Selecting newMsgNum keeps the row that was on top before the page arrived in view;
            // for example, 5 inserted messages push the old top row to index 5.
            listView.setSelection(newMsgNum);
            refreshUI();
        }
    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {
        for (Message message : messageList) {
            TIMMessageExt ext = new TIMMessageExt(message.getMessage());
            if (ext.checkEquals(locator)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void clearAllMessage() {
        messageList.clear();
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        showMessage(message);
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        // The failed message is matched by its unique id; only code 80001 sets a description on it
        // and redraws, and other codes leave the row as it is.
        long id = message.getMsgUniqueId();
        for (Message msg : messageList) {
            if (msg.getMessage().getMsgUniqueId() == id) {
                switch (code) {
                    case 80001:
                        //发送内容包含敏感词
                        msg.setDesc(getString(R.string.chat_content_bad));
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }


    @Override
    public void sendImage() {
        IntentsUtil.toImagePickerActivity(this, IMAGE_STORE);
    }

    @Override
    public void sendPhoto() {
        // The camera is refused while the "stream_live" preference holds a non-empty value.
        String streamStr = SpUtil.getInstance().getKey("stream_live");
        if(!TextUtils.isEmpty(streamStr)){
            new AlertDialog.Builder(this)
                    .setMessage("直播过程中, 不支持拍摄照片~")
                    .setPositiveButton("确定", null)
                    .show();
        }else{
            startCamera();
        }


    }

    private void startCamera() {
        startActivityForResult(CameraRecordAct.newIntent(this, CameraRecordAct.TYPE_PHOTO), CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }


    @Override
    public void sendText() {
        // Sends the typed text and then clears the input box.
        Message message = new TextMessage(input.getText());
        presenter.sendMessage(message.getMessage());
        input.setText("");
    }

    // 从收藏取文本
    private void sendText(String text){
        Message message = new TextMessage(text);
        presenter.sendMessage(message.getMessage());
    }

    // 从收藏取图片，先下载到缓存目录再发送
    private void sendImage(String url){
        showDialog("下载中");
        // The file goes into the cache directory and is sent as an original-quality image; the
        // progress dialog is hidden on both success and error.
        HttpUtils.downLoadFile(this, url, DirHelper.getCacheDir(this), new BaseCallback<File>() {
            @Override
            public void onSuccess(File file) {
                hideDialog();
                Message message = new ImageMessage(file.getAbsolutePath(), true);
                presenter.sendMessage(message.getMessage());
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg("发送出错了，请重试");
            }
        });

    }

    // 从收藏取语音
    private void sendVoice(final long duration, String voiceUrl){
        showDialog("下载中");
        // The duration comes from the favourite record, not from the downloaded file.
        HttpUtils.downLoadFile(this, voiceUrl, DirHelper.getCacheDir(this), new BaseCallback<File>() {
            @Override
            public void onSuccess(File file) {
                hideDialog();
                Message message = new VoiceMessage(duration, file.getAbsolutePath());
                presenter.sendMessage(message.getMessage());
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg("发送出错了，请重试");
            }
        });
    }

    @Override
    public void sendFile() {
        // Lets the user pick a file of any MIME type; the result returns under FILE_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, FILE_CODE);
    }

    @Override
    public void startSendVoice() {
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        // Shows the recording overlay and starts the recorder; endSendVoice or cancelSendVoice
        // must follow to stop it.
        recorder.startRecording();
    }

    @Override
    public void endSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        // A recording whose time interval is below 1 is rejected with a toast and not sent.
        if (recorder.getTimeInterval() < 1) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else {
            Message message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath());
            presenter.sendMessage(message.getMessage());
        }
    }

    @Override
    public void sendVideo(String videoPath) {
        Message message = new VideoMessage(videoPath);
        presenter.sendMessage(message.getMessage());
    }

    @Override
    public void onClickTaolu() {
        // avatarStr may still be null here if the profile fetch has not completed.
        startActivity(DadaTaoluAct.newIntent(this, identify, titleStr, avatarStr));
    }

    @Override
    public void onClickShouCang() {
        // The chosen favourite comes back as a FavorImExt under REQUEST_FOR_FAVOR_SEND.
        startActivityForResult(CollectMessageAct.newIntent(this, titleStr), REQUEST_FOR_FAVOR_SEND);
    }

    @Override
    public void sendProduct() {
        startActivityForResult(HalfProductPublishDialogAct.newIntent(this, "", ""), REQUEST_FOR_PRODUCT_SEND);
    }

    @Override
    public void sendExchange() {
        // The peer id and name are escaped with Uri.encode for the query string; for example a
        // name "a b" becomes "a%20b".
        startActivityForResult(WebViewActivity.newIntent(this,"转账",
                Api.getExchangeAccountH5Url()+"?transferedUserId=" + Uri.encode(identify) + "&transferedUserName=" + Uri.encode(titleStr)), REQUEST_FOR_EXCHANGE_SEND);
    }

    @Override
    public void cancelSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        // Stops the recorder without sending and tells the user the voice message was cancelled.
        recorder.stopRecording();
        Toast.makeText(this, "已取消发送", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sending() {
        // Typing notices are sent only in C2C conversations, as online messages.
        if (type == TIMConversationType.C2C) {
            Message message = new CustomMessage(CustomMessage.Type.TYPING);
            presenter.sendOnlineMessage(message.getMessage());
        }
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
    }

    @Override
    public void showToast(String content) {
        showMsg(content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera screen returns the photo path under the "avatar" extra, and the path goes to
        // the preview screen before anything is sent.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                return;
            }
            String pic = data.getStringExtra("avatar");
            showImagePreview(pic);
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            showImagePreview(IntentsUtil.getChoosedImagePath(this, data));
        } else if (requestCode == FILE_CODE) {
            if (resultCode != RESULT_OK) {
                return;
            }
            // The picked content URI is turned into a file path; sendFile ignores a null path.
            sendFile(FileUtil.getFilePath(this, data.getData()));
        } else if (requestCode == IMAGE_PREVIEW) {
            if (resultCode != RESULT_OK) {
                return;
            }
            boolean isOri = data.getBooleanExtra("isOri", false);
            String path = data.getStringExtra("path");
            File file = new File(path);
            // Missing or empty files are rejected; the size cap is 10 * 1024 * 1024 = 10,485,760
            // bytes, and a file of exactly that size is still sent.
            if (!file.exists() || !(file.length() > 0)) {
                Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!(file.length() > 10 * 1024 * 1024)) {
                Message message = new ImageMessage(path, isOri);
                presenter.sendMessage(message.getMessage());
            } else {
                Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_FOR_PRODUCT_SEND){
            if(resultCode != RESULT_OK || data == null) return;
            // Products selected in the publish dialog come back as a serialized ArrayList and are
            // sent one message each.
            ArrayList<ProductNew> productList = (ArrayList<ProductNew>) data.getSerializableExtra("productList");
            sendProduct(productList);
        } else if (requestCode == REQUEST_FOR_EXCHANGE_SEND){
            // A fixed transfer notice is sent and anything typed in the box is
            // cleared.
            if(RESULT_OK == resultCode){
                Message message = new TextMessage("我给你转了一笔钱，可以到『我的钱包』查看哦~");
                presenter.sendMessage(message.getMessage());
                input.setText("");
            }
        } else if (requestCode == REQUEST_FOR_FAVOR_SEND){
            if(resultCode != RESULT_OK ) return;
            FavorImExt favorImExt = (FavorImExt)data.getSerializableExtra("favor_ext");
            sendFavorMesage(favorImExt);
        }

    }

    /**
     * Dispatches on the favourite's type: TEXT and any unknown type send its text content, while
     * IMAGE and VOICE download the play URL first.
     */
    private void sendFavorMesage(FavorImExt favorImExt) {
        if (TextUtils.equals(favorImExt.getType(), "TEXT")){
            sendText(favorImExt.getContent());
        }else if (TextUtils.equals(favorImExt.getType(), "IMAGE")){
            sendImage(favorImExt.getPlayUrl());
        }else if (TextUtils.equals(favorImExt.getType(), "VOICE")){
            sendVoice(favorImExt.getDuration(), favorImExt.getPlayUrl());
        }else {
            sendText(favorImExt.getContent());
        }
    }

    /**
     * Each product gets the current user's id as recommender and is sent as its own custom message
     * whose data is the product's JSON bytes, described as "Product". A failed addElement is only
     * logged, and the message is still sent.
     */
    private void sendProduct(ArrayList<ProductNew> productList){

        if(CommonOtherUtils.isEmpty(productList)) return;
        for (int i = 0; i < productList.size(); i++){
            TIMMessage msg = new TIMMessage();

            ProductNew productNew = productList.get(i);

            // 加上分享者的Id
            productNew.setRecommenderUserId(UserConfig.getUid());

            String sampleJson =  GsonUtil.bean2json(productNew);

            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(sampleJson.getBytes());
            elem.setDesc("Product");

            //将elem添加到消息
            if(msg.addElement(elem) != 0) {
                LogUtil.e("addElement failed");
            }

            presenter.sendMessage(msg);
        }
    }

    /**
     * A null path is ignored without any notice; a missing or empty file shows a centred toast;
     * otherwise the preview screen returns under IMAGE_PREVIEW.
     */
    private void showImagePreview(String path) {
        LogUtil.e(path);
        if (path != null) {
            File file = new File(path);
            if (!file.exists() || !(file.length() > 0)) {
                ToastUtil.showShort( Gravity.CENTER, "图片无法加载，请重试");
                return;
            }
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, IMAGE_PREVIEW);
        }
    }

    /**
     * Unlike images, an empty file passes the existence check here; only files up to 10,485,760
     * bytes are sent, and larger ones get a toast.
     */
    private void sendFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (!file.exists()) {
                Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!(file.length() > 10 * 1024 * 1024)) {
                Message message = new FileMessage(path);
                presenter.sendMessage(message.getMessage());
            } else {
                Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
