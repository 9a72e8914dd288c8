/*
 * Shows the signed-in user's centre screen: a profile header plus a grid of feature entries, both
 * filled from one space request. Each resume and each pull-down calls the presenter's space
 * request; the result comes back through spaceSuc or spaceError. refreshUI copies profile, role
 * and apply-status values into member fields, and the click handlers read those fields later.
 * Clicks on grid items are routed by item code in jump, while clicks on header views are handled
 * in onClick. Before the first successful load, those cached fields still hold their defaults.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.SpaceInfo;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.beans.user.UserInfo;
import com.seldeno.baseapplib.beans.user.UserRole;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.products.FullFavoredTabAct;
import com.seldeno.baseapplib.module.content.studycenter.StudyCenterAct;
import com.seldeno.baseapplib.module.message.im.MessageCenterAct;
import com.seldeno.baseapplib.module.usercenter.games.InteractionTabInTitleAct;
import com.seldeno.baseapplib.module.usercenter.profile.adapter.UserCenterRecycleAdapter;
import com.seldeno.baseapplib.module.usercenter.profile.contract.UserCenterContract;
import com.seldeno.baseapplib.module.usercenter.profile.presenter.UserCenterPresenter;
import com.seldeno.baseapplib.module.usercenter.roles.CertificationApplyAct;
import com.seldeno.baseapplib.module.usercenter.roles.CertificationApplyTipAct;
import com.seldeno.baseapplib.module.usercenter.roles.MerchantManageAct;
import com.seldeno.baseapplib.module.usercenter.share.RecommendFriendActivity;
import com.seldeno.baseapplib.net.IBaseNetUrl;
import com.seldeno.commonlib.UtilApp;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DoubleClickUtil;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.DividerGridItemDecoration;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;

public class UserCenterFrag extends BaseFragment implements View.OnClickListener, UserCenterContract.View {

    /**
     * Values compared against SpaceInfo.List.code in jump to pick the screen an item opens; the
     * two public ones can be referenced from other classes.
     */
    public static final String CODE_SPECIALTY_STORE = "0001";
    public static final String CODE_GIFTS = "0000";
    private static final String CODE_ROLE = "0000";
    private static final String CODE_LIVE = "0002";
    private static final String CODE_ACCOUNT = "0003";
    private static final String CODE_TASK = "0004";
    private static final String CODE_V_AUTH = "0005";
    private static final String CODE_WISH = "0006";

    private static final String CODE_USER_TASK = "0007";
    private static final String CODE_BID = "0008";
    private static final String CODE_ORDER = "0009";
    private static final String CODE_MERCHANT = "0010";
    private static final String CODE_STUDY_CENTER = "0024";
    private static final String CODE_RECOMMEND_APP = "0019";
    private static final String CODE_TICKET = "0022";

    PullToRefreshRecyclerView mRecyclePullRefresh;
    private TextView mTvUserName;
    private ImageView mIvUserEdit;
    private ImageView mIvAvaTar;
    private ImageView mIvGender;
    private ImageView mIvAuthenicate;
    private TextView mTvLevel;
    private TextView mTvSetting;
    private TextView mFollow;
    private TextView mTvFollowCount;
    private TextView mFans;
    private TextView mTvFansCount;
    private RecyclerView mRecyclerView;
    private UserCenterRecycleAdapter mAdapter;
    private UserCenterPresenter mPresenter;
    private String mAvaTarStr;
    private String mNickNameStr;
    private String mBirthdate;
    private int mGenderInt;
    private int mAgeInt;
    /**
     * These flags stay false and the apply statuses stay -1 until refreshUI copies server values;
     * jump only gives special handling to an apply status of 0.
     */
    private boolean mIsYunNv = false;
    private boolean mIsMerchant = false;
    private boolean mIsEditor = false;
    private String mRoleCode;
    private String mUserId;
    private int mPartnerApplyStatus = -1;
    private int mEditorApplyStatus = -1;
    private String mShopUrl;//店铺地址
    private String mHomeUrl;
    private String mHouseUrl;
    private View mLoadingView;
    private View mIvMessage;
    /**
     * Read from the fragment arguments; it stays false when the fragment is built with the
     * no-argument newInstance.
     */
    private boolean hideMessage = false;

    /**
     * Stores the flag in the arguments bundle so handleArgs can read it back under the same key.
     */
    public static UserCenterFrag newInstance(boolean hideMessage) {
        UserCenterFrag userCenterFrag = new UserCenterFrag();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hideMessage", hideMessage);
        userCenterFrag.setArguments(bundle);
        return userCenterFrag;
    }

    public static UserCenterFrag newInstance() {
        return new UserCenterFrag();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_frag_usercenter;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        // A missing key falls back to false, so the message button stays visible.
        hideMessage = args.getBoolean("hideMessage", false);
    }

    @Override
    protected void initViewAndEvents() {
        // The presenter reports back to this fragment through the UserCenterContract.View
        // callbacks spaceSuc and spaceError.
        mPresenter = new UserCenterPresenter(UserCenterFrag.this);
        findById();
        initRecycle();
        // mTvSetting is only assigned in getFooterView, which runs inside initRecycle, so
        // initRecycle must come before this registration or a null view would be passed.
        setOnViewClickListener(this, mTvUserName, mIvUserEdit, mIvAvaTar, mTvLevel, mTvSetting, mFollow, mTvFollowCount, mFans, mTvFansCount, mIvMessage);
    }

    private void findById() {
        mRecyclePullRefresh = (PullToRefreshRecyclerView) findById(R.id.recyclePullRefresh);
        mTvUserName = (TextView) findById(R.id.tvName);
        mTvLevel = (TextView) findById(R.id.tvLevel);
        mIvAvaTar = (ImageView) findById(R.id.ivAvatar);
        mIvMessage = findById(R.id.iv_btn_message);
        mIvUserEdit = (ImageView) findById(R.id.ivUserEdit);
        mIvGender = (ImageView) findById(R.id.ivGender);
        mIvAuthenicate = (ImageView) findById(R.id.ivAuthenticate);
        mFollow = (TextView) findById(R.id.follow);
        mTvFollowCount = (TextView) findById(R.id.tvFollowCount);
        mFans = (TextView) findById(R.id.fans);
        mTvFansCount = (TextView) findById(R.id.tvFansCount);
        mLoadingView = findById(R.id.loadingView);
        // Visibility is applied only once, so hideMessage must already be set when this runs.
        mIvMessage.setVisibility(hideMessage ? View.GONE : View.VISIBLE);
    }

    private void initRecycle() {
        mRecyclerView = mRecyclePullRefresh.getRefreshableView();
        // Only pull-down refresh is enabled; there is no pull-up load-more.
        mRecyclePullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRecyclePullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Makes the same null-argument request as onResume; the refresh indicator is
                // cleared in toggleLoading when the result arrives.
                mPresenter.space(null);//下拉
            }
        });
        // Game builds lay the feature grid out in 2 columns; all other builds use 4.
        if (BaseAppCons.IS_GAME) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
            mRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
            mRecyclerView.setLayoutManager(gridLayoutManager);
        }
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(getContext()));
        mAdapter = new UserCenterRecycleAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The footer holds the settings entry that onClick handles by its tvSetting id.
        mAdapter.addFooterView(getFooterView());
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Skipping fast repeat taps keeps one tap from opening the target screen twice.
                if (!DoubleClickUtil.isFastDoubleClick(view)) {
                    SpaceInfo.List spaceItemInfo = mAdapter.getItem(position);
                    jump(spaceItemInfo);
                }
            }
        });
    }

    private void jump(SpaceInfo.List spaceItemInfo) {
        // Switching on a String needs code to be non-null; any code without its own case goes to
        // default.
        switch (spaceItemInfo.code) {
            case CODE_GIFTS:
                // The title is the gifts string formatted with the cached nickname; for an item
                // url "p" and uid "42" the page loaded is "p?userId=42".
                startActivity(WebViewActivity.newIntent(getContext(), String.format(getString(R.string.text_who_gifts), mNickNameStr), spaceItemInfo.url + "?userId=" + UserConfig.getUid(), CODE_GIFTS));
                break;
            case CODE_USER_TASK:
                // Opens the same tabbed screen as CODE_BID, but on tab 0 instead of tab 1.
                startActivity(InteractionTabInTitleAct.newIntent(mActivity, 0));
                break;
            case CODE_BID:
                startActivity(InteractionTabInTitleAct.newIntent(mActivity, 1));
                break;
            case CODE_SPECIALTY_STORE:
                String uid = UserConfig.getUid();
                // The current uid fills both viewUserId and userId, so the store page shows the
                // user's own store; for url "p" and uid "42" it loads
                // "p?viewUserId=42&userId=42&type=0".
                startActivity(WebViewActivity.newIntent(getContext(), spaceItemInfo.name, spaceItemInfo.url + "?viewUserId=" + uid + "&userId=" + uid + "&type=0", CODE_SPECIALTY_STORE, null, uid));
                break;
            case CODE_LIVE:
                startActivity(PersonalLiveAct.newIntent(getContext(), mNickNameStr, UserConfig.getUid(), true));
                break;
            case CODE_ACCOUNT:
                startActivity(AccountAct.newIntent(getContext()));
                break;
            case CODE_TASK:
                // mUserId is the user uuid copied in refreshUI; it is null until the first
                // successful load.
                startActivity(WebViewActivity.newIntent(getContext(), getString(R.string.text_send_task), spaceItemInfo.url + "?userId=" + UserConfig.getUid(), CODE_TASK, getString(R.string.text_grab_task), mUserId));
                break;
            case CODE_V_AUTH:
                // The cached user uuid is passed in the roleId slot, together with the code of the
                // first role seen in refreshUI.
                startActivity(VAuthenticateAct.newIntent(getContext(), mUserId, mRoleCode));
                break;
            case CODE_WISH:
                startActivity(FullFavoredTabAct.newIntent(mActivity));
                break;
            case CODE_ORDER://我的订单
                // An executeType of "Native" launches the order list by class name inside this
                // app's own package; any other executeType opens the item url in the web view.
                if (TextUtils.equals(spaceItemInfo.executeType, "Native")) {
                    IntentsUtil.launchAppAct(mActivity, mActivity.getPackageName(), "com.seldeno.live.module.shuangchuang.store.OrderListActivity");
                } else {
                    startActivity(WebViewActivity.newIntent(mActivity, spaceItemInfo.name, spaceItemInfo.url));
                }
                break;
            case CODE_MERCHANT://成为卖家/我要出售
                // Merchants go straight to management; other users go to the apply form when the
                // partner status is 0 and to the tip page for any other value, including the
                // initial -1.
                if (mIsMerchant) {
                    startActivity(MerchantManageAct.newIntent(mActivity));
                } else {
                    if (mPartnerApplyStatus == 0) {
                        startActivity(CertificationApplyAct.newIntent(mActivity, true));
                    } else {
                        startActivity(CertificationApplyTipAct.newIntent(mActivity, "成为卖家"));
                    }
                }
                break;
            case CODE_RECOMMEND_APP:
                startActivity(RecommendFriendActivity.newIntent(mActivity));
                break;
            case CODE_STUDY_CENTER:
                // Same routing as the merchant entry, but it uses the editor flag and the editor
                // apply status.
                if (mIsEditor) {
                    startActivity(StudyCenterAct.newIntent(mActivity, spaceItemInfo.name, spaceItemInfo.category));
                } else {
                    if (mEditorApplyStatus == 0) {
                        startActivity(CertificationApplyAct.newIntent(mActivity, true, "申请学习号"));
                    } else {
                        startActivity(CertificationApplyTipAct.newIntent(mActivity, "申请学习号"));
                    }
                }
                break;
            case CODE_TICKET:
                // An empty url shows the not-open message instead of opening a page.
                if (!TextUtils.isEmpty(spaceItemInfo.url)) {
                    startActivity(WebViewActivity.newIntent(mActivity, spaceItemInfo.name, spaceItemInfo.url).putExtra("isTicket", true));
                } else {
                    showMsg("该功能尚未开放");
                }
                break;
            default:
                // An unhandled Native code, or a web item without a url, only shows the not-open
                // message; otherwise the url opens, with "0199" passed as the share argument only
                // when canShare is set, plus the share title and description as extras.
                if (TextUtils.equals(spaceItemInfo.executeType, "Native")) {
                    showMsg("该功能尚未开放");
                } else if (!TextUtils.isEmpty(spaceItemInfo.url)) {
                    startActivity(WebViewActivity.newIntent(mActivity, spaceItemInfo.name, spaceItemInfo.url, spaceItemInfo.canShare ? "0199" : "")
                            .putExtra("shareTitle", spaceItemInfo.shareTitle)
                            .putExtra("shareContent", spaceItemInfo.shareDesc));
                } else {
                    showMsg("该功能尚未开放");
                }
                break;
        }
    }

    private View getFooterView() {
        View view = View.inflate(mActivity, R.layout.base_lib_footer_recycle_usercenter, null);
        // Getting the footer also assigns mTvSetting, which is why this is called before the click
        // listeners are registered.
        mTvSetting = ((TextView) view.findViewById(R.id.tvSetting));
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows the loading overlay and brings in any changes made in
        // screens launched from here.
        toggleLoading(true);
        mPresenter.space(null);
    }

    private void toggleLoading(boolean show) {
        // Called for both showing and hiding, so any running pull-refresh indicator is always
        // ended.
        mRecyclePullRefresh.onRefreshComplete();
        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The name, avatar and edit button all open the editor with the cached profile values;
        // before the first load these are null, zero or false.
        if (id == R.id.ivUserEdit || id == R.id.tvName || id == R.id.ivAvatar) {//编辑按钮、昵称、头像
            startActivity(EditAct.newIntent(getContext(), mIsYunNv, mAvaTarStr, mNickNameStr, mBirthdate, mGenderInt, mAgeInt, mShopUrl, mHomeUrl, mHouseUrl));
        } else if (id == R.id.tvLevel) {//等级
            startActivity(WebViewActivity.newIntent(getContext(), getString(R.string.text_grade_introduction), IBaseNetUrl.H5_GRADE_INTRODUCTION));
        } else if (id == R.id.tvSetting) {//设置
            startActivity(SettingAct.newIntent(getContext()));
        } else if (id == R.id.follow || id == R.id.tvFollowCount) {//关注
            // Follow and fans lists open only after a nickname has been loaded, because the page
            // title is formatted with it.
            if (!TextUtils.isEmpty(mNickNameStr)) {
                startActivity(WebViewActivity.newIntent(getContext(), String.format(getString(R.string.text_whose_attention), mNickNameStr), IBaseNetUrl.H5_FOLLOW_LIST + "?viewUserId=" + UserConfig.getUid() + "&userId=" + UserConfig.getUid()));
            }
        } else if (id == R.id.fans || id == R.id.tvFansCount) {//粉丝
            if (!TextUtils.isEmpty(mNickNameStr)) {
                startActivity(WebViewActivity.newIntent(getContext(), String.format(getString(R.string.text_whose_fans), mNickNameStr), IBaseNetUrl.H5_FANS_LIST + "?viewUserId=" + UserConfig.getUid() + "&userId=" + UserConfig.getUid()));
            }
        } else if (id == R.id.iv_btn_message) {
            startActivity(MessageCenterAct.newIntent(mActivity));
        }
    }

    @Override
    public void spaceSuc(SpaceInfo spaceInfo) {
        // The UI is refreshed before the overlay is hidden; the overlay is hidden even when
        // refreshUI skips its work.
        refreshUI(spaceInfo);
        toggleLoading(false);
    }

    private void refreshUI(SpaceInfo spaceInfo) {
        // A null result, or a fragment with no activity, leaves every view and cached field
        // unchanged.
        if (spaceInfo != null && mActivity != null) {
            User user = spaceInfo.user;
            // user and its profile are dereferenced without checks, so a result whose spaceInfo is
            // non-null must carry both.
            UserInfo profile = user.getProfile();
            mIsYunNv = user.isYunNv();
            mIsMerchant = user.isMerchant();
            mIsEditor = user.isEditor();
            mPartnerApplyStatus = spaceInfo.partnerApplyStatus;
            mEditorApplyStatus = spaceInfo.editorApplyStatus;
            // Also written to a static field on UtilApp, where code outside this fragment can read
            // it.
            UtilApp.mEditorApplyStatus = mEditorApplyStatus;
            mBirthdate = profile.getBirthdate();
            mGenderInt = profile.getGender();
            mAgeInt = profile.getAge();
            mShopUrl = profile.getStoreUrl();
            mHomeUrl = profile.getHomeUrl();
            mHouseUrl = profile.getHouseUrl();
            // Only the first role's code is kept; when the roles list is empty, mRoleCode keeps
            // its earlier value.
            if (!CommonOtherUtils.isEmpty(user.getRoles())) {
                UserRole userRole = user.getRoles().get(0);
                mRoleCode = userRole.getCode();
            }
            mUserId = user.getUuid();
            // The assignment inside setText caches the nickname used by the gift title, the editor
            // and the follow and fans checks.
            mTvUserName.setText(mNickNameStr = profile.getNickname());
            mTvFollowCount.setText(String.valueOf(user.getFollowCount()));
            mTvFansCount.setText(String.valueOf(user.getFollowByCount()));
            //等级
            mTvLevel.setText(String.format(mActivity.getString(R.string.text_level), profile.getLevel()));
            //设置性别
            if (user.isMale()) {
                mIvGender.setImageResource(R.drawable.base_lib_ic_gender_boy);
            } else {
                mIvGender.setImageResource(R.drawable.base_lib_ic_gender_girl);
            }
            //认证
            if (user.isVip()) {
                mIvAuthenicate.setImageResource(R.drawable.base_lib_ic_vauth);
                mIvAuthenicate.setVisibility(View.VISIBLE);
            } else {
                mIvAuthenicate.setVisibility(View.GONE);
            }
            //头像
            ImageLoadUtil.loadImageCircle(getContext(), mIvAvaTar, mAvaTarStr = profile.getAvatar());
            // Replaces the grid contents with the items from this response.
            mAdapter.setNewData(spaceInfo.list);
        }
    }

    @Override
    public void spaceError(int code, String msg) {
        // On failure only the loading state is cleared; whatever the header and grid already show
        // stays on screen.
        toggleLoading(false);
    }


}
