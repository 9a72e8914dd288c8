/*
 * Shows another user's profile page: a header with the user's stats, avatar and links, then a
 * paged list of that user's stream items, plus a bottom bar to follow or chat. A refresh in
 * getData sends two requests at once: one for the profile, which refreshUI renders, and one for
 * the first list page. Load-more fetches further pages keyed by the last item's uuid from
 * getCursorId. Follow and block state live in the text of the follow button and of the block
 * action in the header's title bar, and toggleFollow, toggleBlackList and setHasFollow read and
 * rewrite those labels to decide what to do next. The header views must exist before refreshUI
 * writes into them, and an item tap records its position so a later PayStatusEvent with the same
 * index can mark that item paid.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.SpaceInfo;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.StreamProductList;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.beans.user.UserInfo;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.events.PayStatusEvent;
import com.seldeno.baseapplib.common.helpers.BlackListHelper;
import com.seldeno.baseapplib.common.helpers.ListPageJumpHelper;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.adapter.ContentAllAdapter;
import com.seldeno.baseapplib.module.message.im.ui.ChatActivity;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.module.usercenter.share.ShareBean;
import com.seldeno.baseapplib.module.usercenter.share.ShareDialog;
import com.seldeno.baseapplib.module.usercenter.share.ShareUtils;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.IBaseNetUrl;
import com.seldeno.commonlib.util.AppInfoUtil;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.ActionSheet;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.EasyDividerItemDecoration;
import com.tencent.imsdk.TIMConversationType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtherSpaceInfoFrag extends BaseRecycleFragment implements View.OnClickListener {

    private LinearLayout llFollow;
    private LinearLayout llHeader;
    private RelativeLayout rlTop;
    private ImageView ivTopBg;
    private FrameLayout flAvatar;
    private ImageView ivAvatar;
    private ImageView ivAuthenticate;
    private LinearLayout llNameTop;
    private TextView tvName;
    private ImageView ivGender;
    private TextView tvLevel;
    private TextView tvFollowCount;
    private TextView tvFansCount;
    private TextView tvAge;
    private LinearLayout llFans;
    private TextView tv_tips;
    /**
     * Starts from the arguments and is replaced by the profile nickname in refreshUI; it fills the
     * titles of the fans, follow and gift pages opened in onClick.
     */
    private String userName = "";
    /**
     * Set to the avatar URL in refreshUI; share() passes it as the share image, so a share before
     * the profile loads passes the initial empty string.
     */
    private String userLogo = "";
    private String userId = "";
    /**
     * Empty unless the profile carries a gift module; onClick opens no gift page while it is
     * empty.
     */
    private String giftUrl = "";
    /**
     * Overwritten only when the profile has a store URL, so an empty value means the shop button
     * shows a message instead of opening a page.
     */
    private String shopUrl = "";
    /**
     * Placeholder until refreshUI, which always replaces both this and meetingUrl with the
     * profile's URL or an API-built one for userId.
     */
    private String homeUrl = "http://mall.example";
    private String meetingUrl = "http://mall.example";
    private String mRecommendId;
    private String mProductId;
    private LinearLayout llLiveDuration;
    private TextView tvLiveDuration;
    private LinearLayout llGift;
    private TextView tvGiftCount;
    private LinearLayout llYunNvContainer;
    private TextView tvShop;
    private TextView tvHome;
    private TextView tvMeeting;
    /**
     * Holds the profile header plus the stream items; the positions its listeners receive are
     * passed straight to getItem.
     */
    private ContentAllAdapter mStreamListAdapter;
    private View emptyLayout;
    private String mShareTitle;
    private String mShareContent;
    private String mShareUrl;
    private String mShareErrorMsg;
    private TextView mTvToggleFollow;
    /**
     * Starts from the arguments and is replaced by the profile's customer service id on each
     * refresh in refreshUI.
     */
    private String customerServiceId;
    private TitleBar mTitleBar;
    /**
     * Kept so its label view can be found later; it stays null on one's own profile, and every
     * block-related update checks for that.
     */
    private TitleBar.Action mBlackAction;

    /**
     * Packs the three values under the keys that handleArgs reads back, so the keys must stay in
     * step.
     */
    public static OtherSpaceInfoFrag newInstance(String userId, String userName, String customerServiceId) {
        Bundle bundle = new Bundle();
        bundle.putString("userName", userName);
        bundle.putString("userId", userId);
        bundle.putString("customerServiceId", customerServiceId);
        OtherSpaceInfoFrag fragment = new OtherSpaceInfoFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        userName = args.getString("userName");
        userId = args.getString("userId");
        // The value from the arguments holds only until the first profile response, when refreshUI
        // overwrites it.
        customerServiceId = args.getString("customerServiceId");
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        // The titleBar argument is not used; this sets up the bottom follow and chat bar and the
        // empty placeholder. When userId is the signed-in user, the bar is hidden and gets no
        // click listeners, so follow and chat cannot target oneself.
        View llUserAction = findById(R.id.llUserAction);
        llUserAction.setVisibility(View.VISIBLE);
        setBottomDivider(true);
        emptyLayout = findById(R.id.empty_layout_bak);
        tv_tips = (TextView) emptyLayout.findViewById(R.id.tv_tips);
        mTvToggleFollow = (TextView) findById(R.id.tv_toggle_follow);
        TextView tvChat = (TextView) findById(R.id.tv_chat);
        tv_tips.setText("主播没啥动态...");
        if (TextUtils.equals(userId, UserConfig.getUid())) {
            llUserAction.setVisibility(View.GONE);
        } else {
            llUserAction.setVisibility(View.VISIBLE);
            setOnViewClickListener(this, mTvToggleFollow, tvChat);
        }
    }

    /**
     * Opens the share dialog. Whichever share type is picked, it shares the profile H5 URL for
     * userId, with the avatar as image and a title formatted with the app name. Success shows a
     * toast; failure is only logged with its error code.
     */
    private void share(final TitleBar titleBar) {
        ShareDialog.showShareDialog(mActivity, titleBar, null, new ShareDialog.OnShareClickListener<ShareBean>() {
            @Override
            public void onItemClick(int type,ShareBean item, String title) {
                ShareUtils.share(mActivity, type, getString(R.string.text_share_content), userLogo,
                        Api.getUserProfileH5Url(userId), String.format(getString(R.string.text_share_title_space), AppInfoUtil.getApplicationName())
                        ,new ShareUtils.ShareResultListener() {
                            @Override
                            public void onSuccess() {
                                ToastUtil.showShort("分享成功");
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                LogUtil.e("分享失败:"+errorCode);
                            }
                        });

            }
        });
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(manager);
        recycleView.addItemDecoration(new EasyDividerItemDecoration(mActivity, EasyDividerItemDecoration.VERTICAL_LIST));
        mStreamListAdapter = new ContentAllAdapter();
        // The header is added before the adapter is attached, so it sits above all items.
        mStreamListAdapter.addHeaderView(getHeaderView());
        recycleView.setAdapter(mStreamListAdapter);
        mStreamListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // The tapped position is stored in mClickedPosition inside the jump call's arguments,
            // so onItemPayStatusChange can later match a PayStatusEvent to this item.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转
                ListPageJumpHelper.jump(mActivity, mStreamListAdapter.getItem(position),
                        mClickedPosition = position);
            }
        });
        mStreamListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks are routed by view id; nothing happens when the item at the
                // position is null.
                final StreamProduct streamProduct = mStreamListAdapter.getItem(position);
                if (streamProduct != null) {
                    if (view.getId() == R.id.tv_share) {
                        ShareConfigHelper.shareNetMixInfo(mActivity, getRecycleView(), streamProduct);
                    } else if (view.getId() == R.id.tv_favor) {
                        doFavor(position, streamProduct);
                    } else if (view.getId() == R.id.ivAvatar) {
                        LogUtil.d("已在其主页，无须跳转");
                    } else if (view.getId() == R.id.tv_report) {
                        // A report needs the item detail for its author id and uuid, so items
                        // without one are skipped.
                        if (streamProduct.getItem() != null) {
                            showMoreChoice(streamProduct.getObjectType(), streamProduct.getItem());
                        }
                    } else if (view.getId() == R.id.tv_follow_user) {
                        // Passes null when the item has no detail, and followUser then does
                        // nothing.
                        followUser(position, streamProduct.getItem() == null ? null : streamProduct.getItem().getUser());
                    }
                }
            }
        });
        // Load-more pages arrive through the non-refresh branch of getData, which appends them.
        setAutoLoadMore(true);
        setLoadMoreEnable(true);
    }

    private View getHeaderView() {
        // The header carries its own TitleBar; its back arrow finishes the hosting activity, not
        // just this fragment.
        View view = View.inflate(mActivity, R.layout.layout_other_space_info_header, null);
        llHeader = (LinearLayout) view.findViewById(R.id.ll_header);
        rlTop = (RelativeLayout) view.findViewById(R.id.rlTop);
        flAvatar = (FrameLayout) view.findViewById(R.id.fl_avatar);
        ivTopBg = (ImageView) view.findViewById(R.id.iv_bg);
        ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        ivAuthenticate = (ImageView) view.findViewById(R.id.ivAuthenticate);
        llNameTop = (LinearLayout) view.findViewById(R.id.ll_name_top);
        tvName = (TextView) view.findViewById(R.id.tvName);
        ivGender = (ImageView) view.findViewById(R.id.ivGender);
        tvLevel = (TextView) view.findViewById(R.id.tvLevel);
        llLiveDuration = (LinearLayout) view.findViewById(R.id.ll_live_duration);
        tvLiveDuration = (TextView) view.findViewById(R.id.tvLiveDuration);
        llGift = (LinearLayout) view.findViewById(R.id.ll_gift);
        tvGiftCount = (TextView) view.findViewById(R.id.tvGiftCount);
        llFollow = (LinearLayout) view.findViewById(R.id.llFollow);
        tvAge = (TextView) view.findViewById(R.id.tvAge);
        tvFollowCount = (TextView) view.findViewById(R.id.tvFollowCount);
        tvFansCount = (TextView) view.findViewById(R.id.tvFansCount);
        llYunNvContainer = (LinearLayout) view.findViewById(R.id.ll_yunnv_container);
        llFans = (LinearLayout) view.findViewById(R.id.ll_fans);
        tvShop = (TextView) view.findViewById(R.id.tv_shop);
        tvHome = (TextView) view.findViewById(R.id.tv_home);
        tvMeeting = (TextView) view.findViewById(R.id.tv_meeting);
        mTitleBar = (TitleBar) view.findViewById(R.id.header_title);
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mTitleBar.setTitleColor(getResources().getColor(R.color.util_lib_white));
        mTitleBar.setActionTextSize(10);
        // On one's own profile the bar gets only a share icon. For anyone else it gets text
        // actions for report, block and share, in that order, and then asks the server for the
        // current block state.
        if (TextUtils.equals(userId, UserConfig.getUid())) {
            mTitleBar.addAction(new TitleBar.Action() {
                @Override
                public String getText() {
                    return null;
                }

                @Override
                public int getDrawable() {
                    return R.drawable.base_lib_ic_share;
                }

                @Override
                public void performAction(View view) {
                    share(mTitleBar);
                }
            });
        } else {
            mTitleBar.setActionTextColor(ContextCompat.getColor(mActivity, R.color.util_common_bottom_tab_text_color));
            mTitleBar.setActionTextSize(10);
            mTitleBar.addAction(new TitleBar.Action() {
                @Override
                public String getText() {
                    return "举报";
                }

                @Override
                public int getDrawable() {
                    return R.drawable.base_lib_circle_title_action_bg;
                }

                @Override
                public void performAction(View view) {
                    // The report page URL carries the viewer's id as userId and the viewed user as
                    // toUserId.
                    startActivity(WebViewActivity.newIntent(mActivity, getString(R.string.text_complaints), IBaseNetUrl.H5_REPORT + "?userId=" + UserConfig.getUid() + "&toUserId=" + userId));
                }
            });
            // Held in a field because its label doubles as the block state that toggleBlackList
            // and setHasFollow read and write.
            mBlackAction = new TitleBar.Action() {
                @Override
                public String getText() {
                    return "拉黑";
                }

                @Override
                public int getDrawable() {
                    return R.drawable.base_lib_circle_title_action_bg;
                }

                @Override
                public void performAction(View view) {
                    toggleBlackList(mTitleBar);
                }
            };
            mTitleBar.addAction(mBlackAction);
            mTitleBar.addAction(new TitleBar.Action() {
                @Override
                public String getText() {
                    return "分享";
                }

                @Override
                public int getDrawable() {
                    return R.drawable.base_lib_circle_title_action_bg;
                }

                @Override
                public void performAction(View view) {
                    share(mTitleBar);
                }
            });
            // Runs after the block action is added, because initBlackStatus looks up that action's
            // view to set its label.
            initBlackStatus(mTitleBar);
        }
        // Header clicks all go to onClick and are registered for own and other profiles alike,
        // unlike the bottom bar.
        setOnViewClickListener(this, llGift, tvShop, tvHome, tvMeeting, llFollow, llFans, tvLevel);
        return view;
    }

    /**
     * Asks BlackListHelper whether userId is blocked and writes "已拉黑" or "拉黑" on the block
     * action's view; that label is the only record of block state that toggleBlackList reads
     * later.
     */
    private void initBlackStatus(final TitleBar titleBar) {
        BlackListHelper.checkBlackStatus(userId, new BlackListHelper.BlackListListener() {
            @Override
            public void onBlackListResult(boolean isBlack) {
                if (mBlackAction != null) {
                    TextView blackText = (TextView) titleBar.getViewByAction(mBlackAction);
                    blackText.setText(isBlack ? "已拉黑" : "拉黑");
                }
            }
        });
    }

    /**
     * Reads the block label to choose the operation: exactly "拉黑" means not yet blocked, so it
     * blocks, and any other text such as "已拉黑" unblocks. The label changes only when the helper
     * reports success, so a failed call leaves the state as it was.
     */
    private void toggleBlackList(TitleBar titleBar) {
        if (mBlackAction != null) {
            final TextView blackText = (TextView) titleBar.getViewByAction(mBlackAction);
            if (blackText != null) {

                boolean shouldBlock = TextUtils.equals(blackText.getText().toString(), "拉黑");

                if (shouldBlock) {
                    BlackListHelper.addUser2BlackList(true, userId, new BlackListHelper.BlackListListener() {
                        @Override
                        public void onBlackListResult(boolean isSuccess) {

                            if (isSuccess) {
                                blackText.setText("已拉黑");
                                // A newly blocked user is shown as not followed; "关注" differs from
                                // "已关注", so toggleFollow treats the next tap as a follow.
                                mTvToggleFollow.setText("关注");
                            }
                        }
                    });
                } else {
                    BlackListHelper.deleteFromBlackList(userId, new BlackListHelper.BlackListListener() {
                        @Override
                        public void onBlackListResult(boolean isSuccess) {
                            if (isSuccess) {
                                blackText.setText("拉黑");
                            }

                        }
                    });
                }

            }
        }
    }

    @Override
    protected void getData(final boolean isRefresh) {
        // The profile request and the first-page request go out together; their callbacks can
        // return in either order, and both report to loadComplete.
        if (isRefresh) {
            Api.space("user_info", userId, "0", new BaseCallback<SpaceInfo>() {
                @Override
                public void onSuccess(SpaceInfo entity) {
                    refreshUI(entity);
                }

                @Override
                public void onError(int code, String msg) {
                    // The codes passed to loadComplete follow one pattern here: SUCCESS when data
                    // arrived, EMPTY when a page came back empty or the profile failed, ERROR when a list
                    // request failed.
                    loadComplete(EMPTY, "加载出错啦, 请重试");
                }
            });
            // getCursorId returns an empty cursor on a refresh, which asks for the first page.
            Api.getStreamProductList("personalLive", "", getCursorId(isRefresh), 0, userId, new BaseCallback<StreamProductList>() {
                @Override
                public void onSuccess(StreamProductList streamProductList) {
                    if (null != streamProductList && !CommonOtherUtils.isEmpty(streamProductList.getList())) {
                        emptyLayout.setVisibility(View.GONE);
                        loadComplete(SUCCESS);
                        mStreamListAdapter.setNewData(streamProductList.getList());
                    } else {
                        // The placeholder is shown only when the first page has no items. A later
                        // refresh that returns items hides it again.
                        // loadComplete(EMPTY) is not called: on a refresh it would cover the profile
                        // header with the full-screen empty view; the profile request stops the
                        // refresh.
                        emptyLayout.setVisibility(View.VISIBLE);
                        mStreamListAdapter.setNewData(null);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    loadComplete(ERROR);
                }
            });
        } else {
            // Load-more continues from the last loaded item's uuid and appends the results instead
            // of replacing the list.
            Api.getStreamProductList("personalLive", "", getCursorId(isRefresh), 0, userId, new BaseCallback<StreamProductList>() {
                @Override
                public void onSuccess(StreamProductList streamProductList) {
                    if (null != streamProductList && !CommonOtherUtils.isEmpty(streamProductList.getList())) {
                        loadComplete(SUCCESS);
                        mStreamListAdapter.addData(streamProductList.getList());
                    } else {
                        // An empty load-more page reports EMPTY, which tells the list there is nothing
                        // further to fetch.
                        loadComplete(EMPTY);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    loadComplete(ERROR);
                }
            });
        }
    }

    /**
     * Returns the uuid of the last loaded item, or an empty string on a refresh, when nothing is
     * loaded, or when that last item is null. For example, with 20 items loaded and no refresh, it
     * returns the uuid of the item at index 19.
     */
    private String getCursorId(boolean isRefresh) {
        String cursorId = "";
        if (isRefresh || CommonOtherUtils.isEmpty(mStreamListAdapter.getData())) {
            cursorId = "";
        } else {
            StreamProduct lastItem = mStreamListAdapter.getItem(mStreamListAdapter.getData().size() - 1);
            cursorId = lastItem == null ? "" : lastItem.getUuid();
        }
        return cursorId;
    }

    private void refreshUI(SpaceInfo entity) {
        // A null profile changes nothing here, including the load state.
        if (null != entity) {
            User user = entity.user;
            customerServiceId = user.getCustomerServiceId();
            UserInfo profile = user.getProfile();
            // The nickname replaces the userName from the arguments, so titles built in onClick
            // use the server's name after a refresh.
            tvName.setText(userName = profile.getNickname());
            tvFollowCount.setText(String.valueOf(user.getFollowCount()));
            tvFansCount.setText(String.valueOf(user.getFollowByCount()));
            tvLevel.setText(String.format(mActivity.getResources().getString(R.string.text_level), profile.getLevel()));
            // Both branches are cast to Object so that String.valueOf(Object) formats either the
            // literal 0 or the module's count; a missing gift module shows "0".
            tvGiftCount.setText(String.valueOf(entity.giftModule == null ? (Object) 0 : (Object) entity.giftModule.num));
            tvLiveDuration.setText(TextUtils.isEmpty(entity.friendlyTotalStreamTime) ? "0" : entity.friendlyTotalStreamTime);
            giftUrl = entity.giftModule == null ? "" : entity.giftModule.url;
            tvAge.setText(String.valueOf(profile.getAge()));
            // Only isFollow equal to 1 counts as following; any other value shows the unfollowed
            // label.
            setHasFollow(entity.isFollow == 1);

            if (user.isMale()) {
                ivGender.setImageResource(R.drawable.base_lib_ic_gender_boy);
            } else {
                ivGender.setImageResource(R.drawable.base_lib_ic_gender_girl);
            }
            ivAuthenticate.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
            llYunNvContainer.setVisibility(user.isYunNv() ? View.VISIBLE : View.GONE);
            // userLogo is assigned inside this call, before the blur call on the next line reads
            // it for the background, so the two lines must keep this order.
            ImageLoadUtil.loadImageWithRadius(mActivity, ivAvatar, userLogo = profile.getAvatar(), DensityUtil.dip2px(9));
            ImageLoadUtil.loadImageWithBlur(mActivity, ivTopBg, userLogo, 25);
            // Only a non-empty value replaces the shop URL, so a URL from an earlier profile
            // survives a later profile without one.
            if (!TextUtils.isEmpty(profile.getStoreUrl())) {
                shopUrl = profile.getStoreUrl();
            }
            // Home and meeting links always get a URL: the profile's own, or one built by Api from
            // userId when the profile has none.
            if (TextUtils.isEmpty(profile.getHomeUrl())) {
                homeUrl = Api.getHomeEmptyUrl(userId);
            } else {
                homeUrl = profile.getHomeUrl();
            }
            if (TextUtils.isEmpty(profile.getHouseUrl())) {
                meetingUrl = Api.getHouseEmptyUrl(userId);
            } else {
                meetingUrl = profile.getHouseUrl();
            }
            loadComplete(SUCCESS);
        }
    }

    @Override
    public void onClick(View v) {
        // No action runs at all while userId is empty.
        if (!TextUtils.isEmpty(userId)) {
            int id = v.getId();
            if (id == R.id.ll_fans) {
                // The fans and follow lists are H5 pages keyed by the viewer's id and the viewed
                // userId, titled with userName.
                startActivity(WebViewActivity.newIntent(mActivity, String.format(getString(R.string.text_whose_fans), userName), IBaseNetUrl.H5_FANS_LIST + "?viewUserId="
                        + UserConfig.getUid() + "&userId=" + userId));
            } else if (id == R.id.llFollow) {
                startActivity(WebViewActivity.newIntent(mActivity, String.format(getString(R.string.text_whose_attention), userName), IBaseNetUrl.H5_FOLLOW_LIST + "?viewUserId="
                        + UserConfig.getUid() + "&userId=" + userId));
            } else if (id == R.id.ll_gift) {
                if (!TextUtils.isEmpty(giftUrl)) {
                    // The gift page opens only when the profile supplied a gift URL, with userId
                    // appended as a query parameter.
                    startActivity(WebViewActivity.newIntent(mActivity, String.format(getString(R.string.text_who_gifts), userName), giftUrl + "?userId=" + userId, "0000"));
                }
            } else if (id == R.id.tv_shop) {
                if (TextUtils.isEmpty(shopUrl)) {
                    showMsg("主播还未开通店铺");
                } else {
                    startActivity(WebViewActivity.newIntent(mActivity, getString(R.string.text_castor_shop), shopUrl));
                }
            } else if (id == R.id.tv_home) {
                startActivity(WebViewActivity.newIntent(mActivity, getString(R.string.text_castor_home), homeUrl));
            } else if (id == R.id.tv_meeting) {
                startActivity(WebViewActivity.newIntent(mActivity, getString(R.string.text_castor_meeting), meetingUrl));
            } else if (id == R.id.tv_toggle_follow) {
                toggleFollow();
            } else if (id == R.id.tv_chat) {
                //有客服ID时与客服聊天，否则直接与该用户聊天
                if (TextUtils.isEmpty(customerServiceId)) {
                    ChatActivity.navToChat(mActivity, userId, TIMConversationType.C2C);
                } else {
                    ChatActivity.navToChat(mActivity, customerServiceId, TIMConversationType.C2C);
                }

            } else if (id == R.id.tvLevel) {
                startActivity(WebViewActivity.newIntent(mActivity, getString(R.string.text_grade_introduction), Api.H5_GRADE_INTRODUCTION));
            }
        }
    }

    /**
     * Shows a one-entry action sheet; its report entry opens the report H5 page built from the
     * item's author id, object type and uuid.
     */
    private void showMoreChoice(final String objectType, final MixItemDetail itemDetail) {
        new ActionSheet.Builder(mActivity)
                .appendMenuItem("举报", "cam", new ActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem menuItem) {
                        startActivity(WebViewActivity.newIntent(mActivity, "举报", Api.getReportDetailH5Url(itemDetail.getUserId(), objectType, itemDetail.getUuid())));
                    }
                })
                .show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The share dialog is dismissed through a static call so it does not outlive this
        // fragment.
        ShareDialog.hideDialog();
    }

    /**
     * Flips the item's favorited flag, but only after the server confirms. The local flag decides
     * between favor and unfavor: an item that shows as favorited sends an unfavor request. The
     * whole list is then redrawn, and a failure shows a message and leaves the flag as it was.
     */
    private void doFavor(int position, final StreamProduct product) {
        if (product.getItem() == null) {
            return;
        }
        final boolean isDoFavor = !product.getItem().isFavorited();
        Api.favorOrUnFavor("favor", isDoFavor, product.getObjectType(), product.getItem().getUuid(), new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object entity) {
                product.getItem().setFavorited(isDoFavor);
                mStreamListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                showMsg("操作失败");
            }
        });
    }

    /**
     * Follows or unfollows an item's author, based on that user object's own follow flag. On
     * success it updates both that flag and the page's follow button; a failed follow or unfollow
     * changes neither, but the list is redrawn either way.
     */
    private void followUser(final int position, final User user) {
        if (user != null) {
            UserHelper.toggleFollow(!user.hasFollow(), user.getUuid(), "", new UserHelper.OnFollowListener() {
                @Override
                public void result(boolean isSuccess, boolean cancelSuccess, String errorMessage) {
                    if(isSuccess){
                        user.setIsFollow(1);
                        setHasFollow(true);
                    }else{
                        if(cancelSuccess){
                            user.setIsFollow(0);
                            setHasFollow(false);
                        }
                    }
                    mStreamListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void toggleFollow() {
        // The button text holds the follow state: only "已关注" means following, so both "+关注" and
        // "关注" lead to a follow request.
        boolean shouldFollow = !TextUtils.equals("已关注", mTvToggleFollow.getText().toString());

        UserHelper.toggleFollow(shouldFollow, userId, "", new UserHelper.OnFollowListener() {
            @Override
            public void result(boolean isSuccess, boolean cancelSuccess, String errorMessage) {
                if(isSuccess){
                    setHasFollow(true);
                }else{
                    if(cancelSuccess){
                        setHasFollow(false);
                    }else{
                        // An error message is shown only when neither the follow nor the unfollow
                        // succeeded.
                        showMsg(errorMessage);
                    }
                }
            }
        });
    }

    /**
     * Writes the follow state into the bottom button's text, which toggleFollow reads back.
     * Following also resets the block label to "拉黑", so a followed user is shown as not blocked.
     * The title bar and block action are null-checked because either may not exist yet, or at all.
     */
    private void setHasFollow(boolean hasFollow) {
        if (hasFollow) {
            mTvToggleFollow.setText("已关注");
            if (mTitleBar != null && mBlackAction != null) {
                TextView blackText = (TextView) mTitleBar.getViewByAction(mBlackAction);
                if (blackText != null) {
                    blackText.setText("拉黑");
                }
            }
        } else {
            mTvToggleFollow.setText("+关注");
        }
    }

    /**
     * Stays -1 until an item is tapped, then holds the position that the adapter's click listener
     * passed for the last tapped item.
     */
    private int mClickedPosition = -1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPayStatusChange(PayStatusEvent event) {
        if (event != null && event.isPaid() && mClickedPosition >= 0 && mStreamListAdapter != null && mClickedPosition == event.getIndex()) {
            StreamProduct product = mStreamListAdapter.getItem(mClickedPosition);
            if (product != null && product.getItem() != null) {
                product.getItem().setPaid(true);
            }
        }
    }
}
