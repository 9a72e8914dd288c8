/*
 * Shows the signed-in user's one-to-one IM conversations in a list and, for non-male users, a
 * horizontal strip of marked users inside a pull-down header with a filler footer. The
 * conversation presenter pushes data in through the ConversationView callbacks: initView rebuilds
 * conversationList from SDK conversations, updateMessage moves or adds one conversation,
 * removeConversation drops one, and refresh sorts that shared list and hands it to the adapter.
 * getData runs on setup and each time the fragment becomes visible; it asks the presenter for
 * conversations and reloads the marked users from the server. Swiping a row either deletes its
 * conversation or marks its user, and the title bar opens push and burn-time settings.
 */
package com.seldeno.baseapplib.module.message.im.ui.dada;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.UserLike;
import com.seldeno.baseapplib.beans.UserLikeList;
import com.seldeno.baseapplib.beans.im.Conversation;
import com.seldeno.baseapplib.beans.im.CustomMessage;
import com.seldeno.baseapplib.beans.im.MessageFactory;
import com.seldeno.baseapplib.beans.im.NormalConversation;
import com.seldeno.baseapplib.beans.im.ReadMessageEvent;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.common.config.PushConfig;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.events.MainTabChangeEvent;
import com.seldeno.baseapplib.common.helpers.im.IMMessageHelper;
import com.seldeno.baseapplib.module.message.im.adapters.dada.ConversationRecycleAdapter;
import com.seldeno.baseapplib.module.message.im.adapters.dada.StickConversationAdapter;
import com.seldeno.baseapplib.module.message.im.ui.ProfileUtil;
import com.seldeno.baseapplib.module.usercenter.profile.dada.interfaces.IOnItemConfirmListener;
import com.seldeno.baseapplib.module.usercenter.profile.dada.interfaces.IOnItemDeleteListener;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.baseapplib.utils.PushUtil;
import com.seldeno.baseapplib.widget.BottomActionSheet;
import com.seldeno.baseapplib.widget.CustomRecyclerView;
import com.seldeno.baseapplib.widget.extend.ExtendListHeaderNew;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.TitleBar;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.qcloud.presention.presenter.ConversationPresenter;
import com.tencent.qcloud.presention.viewfeatures.ConversationView;
import com.tencent.qcloud.utils.ImUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DadaMessageFrag extends BaseFragment implements
        ConversationView, IOnItemDeleteListener<Conversation>, IOnItemConfirmListener<Conversation>, BaseQuickAdapter.OnItemClickListener {
    private TitleBar mTitleBar;

    /**
     * Shared list read and changed by initView, updateMessage, removeConversation and
     * onItemDelete; refresh sorts it in place and passes this same object to the adapter.
     */
    private List<Conversation> conversationList = new LinkedList<>();
    private ConversationRecycleAdapter mConversationAdapter;
    private ConversationPresenter presenter;
    private CustomRecyclerView mRecycleView;
    /**
     * Created only for non-male users in getHeadView, so it stays null for male users; refresh and
     * onItemConfirm check for this.
     */
    private ExtendListHeaderNew mExtendListHeader;
    private LinearLayoutManager layoutManager;
    private StickConversationAdapter mStickAdapter;
    /**
     * Footer whose inner view is resized in refresh so that a short list still fills the
     * recycler's height; null for male users.
     */
    private View mFootView;

    /**
     * Read from arguments in handleArgs; -1 is kept when newInstance() is used or the key is
     * missing.
     */
    private int fromPage = -1;

    /**
     * The value is stored under "fromPage" and read back in handleArgs.
     */
    public static DadaMessageFrag newInstance(int from) {
        Bundle args = new Bundle();
        args.putInt("fromPage", from);
        DadaMessageFrag fragment = new DadaMessageFrag();
        fragment.setArguments(args);
        return fragment;
    }

    public static DadaMessageFrag newInstance() {
        return new DadaMessageFrag();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_dada_message_conversation;
    }

    @Override
    protected void handleArgs(Bundle bundle) {
        super.handleArgs(bundle);
        // The -1 default matches the field default when the key is absent.
        fromPage = bundle.getInt("fromPage", -1);
    }

    @Override
    public void initView(List<TIMConversation> conversationList) {
        this.conversationList.clear();
        for (TIMConversation item: conversationList) {
            switch (item.getType()) {
                case C2C:
                    if (!ImUtil.shouldBlock(item)) {
                        this.conversationList.add(new NormalConversation(item));
                    }
                    break;
            }
        }
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mRecycleView = (CustomRecyclerView) findById(R.id.recycle_list);
        mTitleBar = (TitleBar) findById(R.id.title_bar);
        layoutManager = new LinearLayoutManager(mActivity);
        mRecycleView.setLayoutManager(layoutManager);

        // The signed-in user's gender is given to the adapter here and again by the fallback in
        // refresh.
        mConversationAdapter = new ConversationRecycleAdapter(UserConfig.getUserInfo().isMale());
        presenter = new ConversationPresenter(this);
        // Keeps the header visible while the empty view shows, so the marked-user strip can still
        // be pulled down when there are no conversations.
        mConversationAdapter.setHeaderAndEmpty(true);
        //绑定adapter到RecyclerView
        mConversationAdapter.bindToRecyclerView(mRecycleView);
        mConversationAdapter.setEmptyView(R.layout.util_lib_load_empty_common);
        mConversationAdapter.setOnItemClickListener(this);
        mConversationAdapter.setDeleteListener(this);
        mConversationAdapter.setConfirmListener(this);
        //小仙女头部布局
        if (!UserConfig.getUserInfo().isMale()) {
            mConversationAdapter.addHeaderView(getHeadView());
        }


        initTitleBar(mTitleBar);
        getData(true);
    }

    /**
     * Builds the non-male header. It inflates the header, adds the footer to the conversation
     * adapter, puts mStickAdapter into the header's horizontal recycler and registers the header
     * with the custom recycler. It then installs the scroll, long-click, delete and click
     * handlers.
     */
    private View getHeadView() {
        View view = View.inflate(mActivity, R.layout.base_lib_dada_message_head_view, null);
        mFootView = View.inflate(mActivity, R.layout.base_lib_dada_message_foot_view, null);
        mConversationAdapter.addFooterView(mFootView);

        mExtendListHeader = (ExtendListHeaderNew) view.findViewById(R.id.extend_header);
        mExtendListHeader.getRecyclerView().setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mStickAdapter =  new StickConversationAdapter();
        mExtendListHeader.getRecyclerView().setAdapter(mStickAdapter);


        mRecycleView.setExtendListHeader(mExtendListHeader);

        // Drives the pull-down header from scrolling. Whenever adapter position 0, which is the
        // header, is not the first visible item, the header is reset; while it is first, the top
        // of the next child gives the distance pulled.
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Child index 1 is the view laid out just below the first visible one. With the
                // header first, this is the top conversation row, or the footer when the list is
                // empty.
                View firstVisibleItemView = layoutManager.getChildAt(1);
                if (firstVisibleItem != 0) {
                    mExtendListHeader.onReset();
                }
                if (firstVisibleItem == 0 && firstVisibleItemView != null) {
                    // Only non-negative tops are reported; for example, a top of 120 px calls
                    // onPull(120).
                    if (firstVisibleItemView.getTop() >= 0) {
                        mExtendListHeader.onPull(firstVisibleItemView.getTop());
                    }

                    // Once the exposed height reaches getListSize, the header is told it has been
                    // pulled fully open.
                    if (firstVisibleItemView.getTop() >= mExtendListHeader.getListSize()) {
                        mExtendListHeader.onArrivedListHeight();
                    }
                }
            }
        });
        //长按
        mStickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Long press marks one item by position and redraws only that item; a tap or a
                // reload of the strip resets the mark to -1.
                mStickAdapter.setLongClickPosition(position);
                mStickAdapter.notifyItemChanged(position);
                return true;
            }
        });
        //删除
        mStickAdapter.setDeleteListener(new IOnItemDeleteListener<UserLike>() {
            @Override
            public void onItemDelete(UserLike data, int position) {
                // The item is removed only after the server confirms, at its position in the
                // list at that time.
                DadaApi.userChatUnMark("chat_un_mark", data.getUserId(), new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // If the item has already left the list, indexOf gives -1 and nothing is
                        // removed.
                        int index = mStickAdapter.getData().indexOf(data);
                        if (index >= 0) {
                            mStickAdapter.remove(index);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        showMsg(msg);
                    }
                });
            }
        });

        mStickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap clears any long-press mark across the whole strip before the chat opens.
                mStickAdapter.setLongClickPosition(-1);
                mStickAdapter.notifyDataSetChanged();
                UserLike item = mStickAdapter.getItem(position);
                if (item != null) {
                    // The chat opens in both cases: with the server's burn time as overtimeMinutes
                    // when the lookup succeeds, and without that extra on error.
                    IMMessageHelper.getUserBurnTime(item.getUserId(), new IMMessageHelper.OnReplyCountListener() {
                        @Override
                        public void onReplyCountGet(int burnTime, int totalCount) {
                            startActivity(DadaChatActivity.newIntent(mActivity, item.getUserId(), TIMConversationType.C2C)
                                    .putExtra("overtimeMinutes", burnTime));
                        }

                        @Override
                        public void onError(String errorMsg) {
                            startActivity(DadaChatActivity.newIntent(mActivity, item.getUserId(), TIMConversationType.C2C));
                        }
                    });
                }
            }
        });

        return view;
    }

    /**
     * Gives the title bar a fixed look, a back button whose behaviour depends on fromPage, and a
     * settings action.
     */
    private void initTitleBar(TitleBar titleBar) {
        titleBar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.util_common_title_bg));
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle("消息");
        titleBar.setLeftVisible(true);
        titleBar.setLeftImageResource(R.drawable.base_lib_ic_back_yellow);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fromPage 1, back posts a switch to main tab 0 and leaves the host activity
                // open; any other value finishes it.
                if (fromPage == 1) {
                    EventHelper.post(new MainTabChangeEvent(0));
                } else {
                    mActivity.finish();
                }
            }
        });

        titleBar.addAction(new TitleBar.ImageAction(R.drawable.base_lib_dada_icon_message_setting) {
            @Override
            public void performAction(View view) {
                showSettingDialog();
            }
        });
    }

    private void showSettingDialog() {
        // The push state is read once when the sheet is built, so the item's label and the toggle
        // both use this snapshot; selecting the item stores the opposite value and reports the new
        // state.
        final boolean pushOn = PushConfig.isPushOn();
        new BottomActionSheet.Builder(mActivity)
                .appendMenuItem(pushOn? "消息通知 (开)" : "消息通知 (关)", "cam", true, getResources().getColor(R.color.util_lib_gray_828282),
                        "", new BottomActionSheet.GPopupMenuListener() {
                            @Override
                            public void onMenuSelected(BottomActionSheet.MenuItem item) {
                                PushConfig.setPushOn(!pushOn);
                                if (pushOn) {
                                    showMsg("消息通知已关闭");
                                } else {
                                    showMsg("消息通知已开启");
                                }
                            }
                        })
                .appendMenuItem("设置阅后即焚时间(" + IMMessageHelper.getCurrentBurnTime(IMMessageHelper.getBurnTime()) + ")", "pic", true, getResources().getColor(R.color.util_lib_gray_828282),
                        "", new BottomActionSheet.GPopupMenuListener() {
                            @Override
                            public void onMenuSelected(BottomActionSheet.MenuItem item) {
                                showTimeDialog();
                            }
                        })
                .show();
    }

    /**
     * Each option carries its duration in minutes as its tag, for example 6 * 60 = 360 for six
     * hours and 0 for no clearing; every listener reads the tag back and passes it to setBurnTime.
     */
    private void showTimeDialog() {
        new BottomActionSheet.Builder(mActivity)
                .setTipTitle("设置阅后即焚时间")
                .setTipMessage("你和朋友的聊天消息内容系统会帮你自动清除，\n请放心畅所欲言!")
                .appendMenuItem("10分钟", 10, true, getResources().getColor(R.color.util_lib_gray_828282),
                        "", new BottomActionSheet.GPopupMenuListener() {
                            @Override
                            public void onMenuSelected(BottomActionSheet.MenuItem item) {
                                setBurnTime((int) item.getTag());
                            }
                        })
                .appendMenuItem("1小时", 60, true, getResources().getColor(R.color.util_lib_gray_828282),
                        "", new BottomActionSheet.GPopupMenuListener() {
                            @Override
                            public void onMenuSelected(BottomActionSheet.MenuItem item) {
                                setBurnTime((int) item.getTag());
                            }
                        })
                .appendMenuItem("6小时", 6 * 60, true, getResources().getColor(R.color.util_lib_gray_828282),
                        "", new BottomActionSheet.GPopupMenuListener() {
                            @Override
                            public void onMenuSelected(BottomActionSheet.MenuItem item) {
                                setBurnTime((int) item.getTag());
                            }
                        })
                .appendMenuItem("我不需要自动清除", 0, true, getResources().getColor(R.color.util_lib_gray_828282),
                        "", new BottomActionSheet.GPopupMenuListener() {
                            @Override
                            public void onMenuSelected(BottomActionSheet.MenuItem item) {
                                setBurnTime((int) item.getTag());
                            }
                        })
                .show();
    }

    /**
     * The minutes go to the server first; IMMessageHelper's local value changes only on success,
     * so a failed request leaves the setting shown in the menu unchanged.
     */
    private void setBurnTime(final int time) {
        DadaApi.userChatBurnTimeSet("set_burn_time", "", String.valueOf(time), new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                showMsg("设置成功");
                IMMessageHelper.updateBurnTime(time);
            }

            @Override
            public void onError(int code, String msg) {
                showMsg("设置失败，请重试");
            }
        });
    }

    /**
     * Asks the presenter to reload, redraws at once with the list as it stands, and for non-male
     * users also reloads the marked-user strip. Before initViewAndEvents has created the
     * presenter, it does nothing.
     */
    private void getData(boolean isInit) {
        if (presenter != null) {
            presenter.getConversation();
            refresh();
            if (!UserConfig.getUserInfo().isMale()) {
                getStickUserList();
            }
        }
    }

    /**
     * A non-empty result replaces the strip's data and hides the empty tip, while a null or empty
     * result shows the tip. Errors are ignored, so the previous strip stays.
     */
    private void getStickUserList() {
        DadaApi.userTypeList("sticky", "CHAT_MARK", "",
                new BaseCallback<UserLikeList>() {
                    @Override
                    public void onSuccess(UserLikeList userLikeList) {
                        if (userLikeList != null && !CommonOtherUtils.isEmpty(userLikeList.getList())) {
                            // The long-press mark is cleared because a position in the new data
                            // may belong to a different user.
                            mStickAdapter.setLongClickPosition(-1);
                            mStickAdapter.setNewData(userLikeList.getList());
                            mExtendListHeader.showEmptyTip(false);
                        } else {
                            mExtendListHeader.showEmptyTip(true);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        if (!UserConfig.getUserInfo().isMale() && !AppConfig.showDinggeGuide()) {
            ToastUtil.showLong(Gravity.CENTER, "下拉列表有新发现");
            AppConfig.setDinggeGuide();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        PushUtil.getInstance().reset();
        getData(true);
    }

    @Override
    public void updateMessage(TIMMessage msg) {
        if (msg == null || ImUtil.shouldBlock(msg.getConversation()) || MessageFactory.getMessage(msg, 0) == null) {
            return;
        }
        if (MessageFactory.getMessage(msg, 0) instanceof CustomMessage){
            return;
        }
        NormalConversation conversation = new NormalConversation(msg.getConversation());
        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()){
            Conversation c = iterator.next();
            if (conversation.equals(c)){
                // Reusing the stored object keeps whatever state it already holds, and the fresh
                // wrapper is used only for a conversation not yet in the list.
                conversation = (NormalConversation) c;
                iterator.remove();
                break;
            }
        }
        conversation.setLastMessage(MessageFactory.getMessage(msg, 0));
        // Only C2C conversations with a non-empty identify are re-added, so any other conversation
        // removed above leaves the list.
        if (conversation.getType().equals(TIMConversationType.C2C)&&!TextUtils.isEmpty(conversation.getIdentify())){
            conversationList.add(conversation);
        }
        refresh();
    }


    @Override
    public void updateFriendshipMessage() {

    }

    @Override
    public void removeConversation(String identify) {
        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()){
            Conversation conversation = iterator.next();
            if (conversation.getIdentify()!=null&&conversation.getIdentify().equals(identify)){
                iterator.remove();
                mConversationAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {

    }

    @Override
    public void refresh() {
        Collections.sort(conversationList);
        if (mConversationAdapter == null) {
            mConversationAdapter = new ConversationRecycleAdapter(UserConfig.getUserInfo().isMale());
        }
        mConversationAdapter.closeOpenedSwipeItemLayoutWithAnim();
        mConversationAdapter.setNewData(conversationList);
        EventHelper.post(new ReadMessageEvent());

        if (!UserConfig.getUserInfo().isMale() && mExtendListHeader != null && mFootView != null) {
            final View inner = mFootView.findViewById(R.id.inner);
            mRecycleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Each row is counted as 67 dp. If the rows are shorter than the recycler, the
                    // footer's inner view fills the gap; for example, 3 rows of 67 px in a 1000 px
                    // recycler at density 1 give 1000 - 201 = 799 px. Otherwise the inner view
                    // gets 0.
                    if (DensityUtil.dip2px(67) * conversationList.size() < mRecycleView.getHeight()) {
                        ViewGroup.LayoutParams innerParams = inner.getLayoutParams();
                        innerParams.height = mRecycleView.getHeight() - DensityUtil.dip2px(67) * conversationList.size();
                        inner.setLayoutParams(innerParams);
                    } else {
                        ViewGroup.LayoutParams innerParams = inner.getLayoutParams();
                        innerParams.height = 0;
                        inner.setLayoutParams(innerParams);
                    }

                    // The header is made as tall as the recycler, and scrolling to position 1 with
                    // offset 0 moves it out of view, so the strip shows only when pulled down.
                    ViewGroup.LayoutParams lp = mExtendListHeader.getLayoutParams();
                    lp.height = mRecycleView.getHeight();
                    mExtendListHeader.setLayoutParams(lp);
                    layoutManager.scrollToPositionWithOffset(1 , 0);
                    // removeOnGlobalLayoutListener exists from API 16, and on those versions the
                    // listener removes itself after one pass.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mRecycleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    @Override
    public void onItemDelete(Conversation conversation, int position) {
        if (conversation!=null&&conversation instanceof NormalConversation){
            if (presenter.delConversation(conversation.getType(),conversation.getIdentify())){
                if(mConversationAdapter != null){
                    mConversationAdapter.closeOpenedSwipeItemLayoutWithAnim();
                }
                conversationList.remove(conversation);
                refresh();
                ToastUtil.showShort("删除成功");
            }
        }
    }


    @Override
    public void onItemConfirm(final Conversation conversation, int position) {
        if (mStickAdapter != null) {
            ProfileUtil.getUserProfile(conversation.getIdentify(), new ProfileUtil.ProfileCallBack() {
                @Override
                public void onSuccess(TIMUserProfile userProfile) {
                    UserLike data = new UserLike();
                    data.setAvatar(userProfile.getFaceUrl());
                    data.setNickname(userProfile.getNickName());
                    data.setUserId(userProfile.getIdentifier());
                    // The duplicate check relies on UserLike equality against the strip's current
                    // data.
                    if (mStickAdapter.getData().contains(data)) {
                        showMsg("已经钉哥过了");
                    } else {
                        DadaApi.userChatMark("chat_mark", conversation.getIdentify(), new BaseCallback<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                if (mExtendListHeader != null) {
                                    mExtendListHeader.showEmptyTip(false);
                                }
                                mStickAdapter.addData(0, data);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                showMsg(msg);
                            }
                        });
                    }
                }

                @Override
                public void onError(String s) {
                    showMsg("失败了，请重试");
                }
            });
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Conversation conversation = mConversationAdapter.getItem(position);
        if (conversation != null) {
            startActivity(DadaChatActivity.newIntent(mActivity, conversation.getIdentify(), TIMConversationType.C2C)
                    .putExtra("replyCount", conversation.getReplyCount())
                    .putExtra("totalCount", mConversationAdapter.getTotalChatCount())
                    .putExtra("overtimeMinutes", conversation.getBurnTime())
            );
        }
    }

}
