/*
 * Shows another user's public space. The header holds avatar, name, level, gender and follow
 * counts, a three-column grid lists feature entries, and a footer holds age, a follow button and a
 * private-message button. initViewsAndEvents creates the OthersSpacePresenter, builds the views,
 * shows the loading view and requests the space for the user id from the intent. The presenter
 * answers through the OthersSpaceContract.View callbacks: spaceSuc fills the views and the grid,
 * while the follow callbacks only flip the follow button's label.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.SpaceInfo;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.beans.user.UserInfo;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.utils.DialogHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.message.im.ui.ChatActivity;
import com.seldeno.baseapplib.module.usercenter.profile.adapter.UserCenterRecycleAdapter;
import com.seldeno.baseapplib.module.usercenter.profile.contract.OthersSpaceContract;
import com.seldeno.baseapplib.module.usercenter.profile.presenter.OthersSpacePresenter;
import com.seldeno.baseapplib.net.IBaseNetUrl;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.DividerGridItemDecoration;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.tencent.imsdk.TIMConversationType;

public class OthersSpaceAct extends BaseActivity implements View.OnClickListener, OthersSpaceContract.View {

    PullToRefreshRecyclerView mRecyclePullRefresh;
    private ImageView mIvAvaTar;
    private ImageView mIvGender;
    private TextView mTvUserName;
    private TextView mTvLevel;
    private TextView mFollow;
    private TextView mTvFollowCount;
    private TextView mFans;
    private TextView mTvFansCount;
    private RecyclerView mRecyclerView;
    private UserCenterRecycleAdapter mAdapter;
    private TextView mTvComplaints;
    private ImageView mIvGoBack;
    private ImageView mIvAuthenicate;
    private TextView mAge;
    public TextView mTvFollow;
    public TextView mTvPrivateLetter;
    public OthersSpacePresenter mPresenter;
    public String mUserIdStr;
    /**
     * Item codes matched in jump. CODE_ROLE and CODE_GIFTS share the same value, so items with
     * that code open the gifts page.
     */
    private static final String CODE_ROLE = "0000";
    private static final String CODE_LIVE = "0002";
    private static final String CODE_GIFTS = "0000";
    private static final String CODE_SPECIALTY_STORE = "0001";
    private View mLoadingView;

    public static Intent newIntent(Context context, String userId) {
        Intent intent = new Intent(context, OthersSpaceAct.class);
        intent.putExtra("userId", userId);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        this.mUserIdStr = intent.getStringExtra("userId");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_others_space;
    }

    @Override
    protected void initViewsAndEvents() {
        // The presenter must exist before space() is called and before any click can reach
        // clickFollow.
        mPresenter = new OthersSpacePresenter(this);
        initView();
        // The loading view stays up until spaceSuc or spaceError hides it.
        toggleLoading(true);
        mPresenter.space(this.mUserIdStr);
    }

    private void initView() {
        findById();
        initRecycle();
        // Runs after initRecycle because mTvFollow and mTvPrivateLetter live in the footer view it
        // inflates; any earlier they would still be null. mTvPrivateLetter already got this
        // listener in getFooterView, and setting it again just replaces it.
        setOnViewClickListener(this, mTvFollow, mTvPrivateLetter, mIvAvaTar, mIvGoBack, mTvComplaints,
                mTvLevel, mFollow,mTvFollowCount, mFans,mTvFansCount);
    }

    private void findById() {
        mRecyclePullRefresh = findById(R.id.recyclePullRefresh);
        mTvUserName = findById(R.id.tvName);
        mIvAvaTar = findById(R.id.ivAvatar);
        mTvComplaints = findById(R.id.tvComplaints);
        mIvGoBack = findById(R.id.ivGoBack);
        mTvLevel = findById(R.id.tvLevel);
        mFollow = findById(R.id.follow);
        mTvFollowCount = findById(R.id.tvFollowCount);
        mFans = findById(R.id.fans);
        mTvFansCount = findById(R.id.tvFansCount);
        mIvGender = findById(R.id.ivGender);
        mIvAuthenicate = findById(R.id.ivAuthenticate);
        mLoadingView = findById(R.id.loadingView);
    }

    private void initRecycle() {
        mRecyclerView = mRecyclePullRefresh.getRefreshableView();
        // Pull-to-refresh is disabled; in this class the space is requested only once, when the
        // views are set up.
        mRecyclePullRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        mAdapter = new UserCenterRecycleAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addFooterView(getFooterView());
        // Positions map straight to adapter items, and tapping one routes by the item's code in
        // jump.
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SpaceInfo.List spaceItemInfo = mAdapter.getItem(position);
                jump(spaceItemInfo);
            }
        });
    }

    private void jump(SpaceInfo.List spaceItemInfo) {
        // Dispatches on the item's code string. Example: a store item with url u, viewer id 1 and
        // viewed id 2 opens u?viewUserId=1&userId=2&type=0. An unknown code opens the item's url
        // unchanged under its own name.
        switch (spaceItemInfo.code) {
            case CODE_LIVE:
                startActivity(PersonalLiveAct.newIntent(this, mTvUserName.getText().toString().trim(), this.mUserIdStr, false));
                break;
            case CODE_GIFTS:
                // The title uses the name already shown in tvName, which refreshUI filled in the
                // same pass that supplied the grid items.
                startActivity(WebViewActivity.newIntent(this, String.format(getString(R.string.text_who_gifts), (mTvUserName.getText().toString().trim())),
                        spaceItemInfo.url + "?userId=" + mUserIdStr, CODE_GIFTS));
                break;
            case CODE_SPECIALTY_STORE:
                startActivity(WebViewActivity.newIntent(this, spaceItemInfo.name, spaceItemInfo.url
                        + "?viewUserId=" + UserConfig.getUid() + "&userId=" + mUserIdStr + "&type=0",
                        CODE_SPECIALTY_STORE, null, this.mUserIdStr));
                break;
            default:
                startActivity(WebViewActivity.newIntent(this, spaceItemInfo.name, spaceItemInfo.url));

        }
    }

    private View getFooterView() {
        // Inflated against a throwaway FrameLayout only to get layout params, without attaching
        // it. The footer's views are kept in fields that refreshUI and clickFollow use later.
        View view = LayoutInflater.from(this).inflate(R.layout.base_lib_footer_recycle_others_space, new FrameLayout(this), false);
        mAge = view.findViewById(R.id.age);
        mTvFollow = view.findViewById(R.id.tvFollow);
        mTvPrivateLetter = view.findViewById(R.id.tvPrivateLetter);
        mTvPrivateLetter.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The level, complaint, follow-list and fans-list clicks each open
        // a web page, and their queries carry the viewer's uid and the viewed user id as each URL
        // needs.
        int id = v.getId();
        if (id == R.id.ivGoBack) {
            finish();
        } else if (id == R.id.tvFollow) {
            clickFollow();
        } else if (id == R.id.tvPrivateLetter) {
            ChatActivity.navToChat(this, this.mUserIdStr,
                    TIMConversationType.C2C);
        } else if (id == R.id.tvLevel) {
            startActivity(WebViewActivity.newIntent(this, getString(R.string.text_grade_introduction), IBaseNetUrl.H5_GRADE_INTRODUCTION));
        } else if (id == R.id.tvComplaints) {
            startActivity(WebViewActivity.newIntent(this, getString(R.string.text_complaints),
                    IBaseNetUrl.H5_REPORT + "?userId=" + UserConfig.getUid() + "&toUserId=" + this.mUserIdStr));

        } else if (id == R.id.follow || id == R.id.tvFollowCount) {
            startActivity(WebViewActivity.newIntent(this, String.format(getString(R.string.text_whose_attention),
                    (mTvUserName.getText().toString().trim())), IBaseNetUrl.H5_FOLLOW_LIST
                    + "?viewUserId=" + UserConfig.getUid() + "&userId=" + this.mUserIdStr));

        } else if (id == R.id.fans || id == R.id.tvFansCount) {
            startActivity(WebViewActivity.newIntent(this, String.format(getString(R.string.text_whose_fans),
                    (mTvUserName.getText().toString().trim())), IBaseNetUrl.H5_FANS_LIST
                    + "?viewUserId=" + UserConfig.getUid() + "&userId=" + this.mUserIdStr));
        }
    }


    private void clickFollow() {
        // The follow state is read back from the button label. The not-followed label sends
        // follow. Any other label asks for confirmation first and unfollows only on the dialog's
        // right button; the left button does nothing.
        if (mTvFollow.getText().toString().trim().equals(getString(R.string.text_attention))) {
            mPresenter.follow(this.mUserIdStr);

        } else {
            DialogHelper.showUnFollowDialog(this, new DialogHelper.Callback() {
                @Override
                public void left() {
                }

                @Override
                public void right() {
                    mPresenter.unFollow(mUserIdStr);
                }
            });
        }
    }

    @Override
    public void spaceSuc(SpaceInfo spaceInfo) {
        // refreshUI runs before the loading view hides, so the page appears already filled.
        refreshUI(spaceInfo);
        toggleLoading(false);
    }

    private void refreshUI(SpaceInfo spaceInfo) {
        User user = spaceInfo.user;
        UserInfo profile = user.getProfile();
        // Age and the follow label go to footer views, which exist because initRecycle inflated
        // the footer before the request was sent.
        mAge.setText(String.valueOf(profile.getAge()));
        mTvUserName.setText(profile.getNickname());
        mTvFollowCount.setText(String.valueOf(user.getFollowCount()));
        mTvFansCount.setText(String.valueOf(user.getFollowByCount()));
        mTvLevel.setText(String.format(getString(R.string.text_level), profile.getLevel()));
        // An isFollow of 0 means not followed and shows the follow label. Any other value shows
        // the followed label, and clickFollow compares against these labels later.
        mTvFollow.setText(spaceInfo.isFollow == 0 ? getString(R.string.text_attention) : getString(R.string.text_attentioned));
        // Anything not male gets the girl icon.
        if (user.isMale()) {
            mIvGender.setImageResource(R.drawable.base_lib_ic_gender_boy);
        } else {
            mIvGender.setImageResource(R.drawable.base_lib_ic_gender_girl);
        }
        // Set only for VIP users; for others the layout's own image stays.
        if (user.isVip()) {
            mIvAuthenicate.setImageResource(R.drawable.base_lib_ic_vauth);
        }
        ImageLoadUtil.loadImageCircle(this, mIvAvaTar, profile.getAvatar());
        // Replaces the grid items with the list from the server.
        mAdapter.setNewData(spaceInfo.list);
    }

    @Override
    public void spaceError(int code, String msg) {
        // Only hides the loading view; the views keep their layout defaults and no message is
        // shown.
        toggleLoading(false);
    }

    @Override
    public void followSuc() {
        // Flipping the label is what makes the next click take the unfollow path in clickFollow.
        mTvFollow.setText(getString(R.string.text_attentioned));
    }

    @Override
    public void followError(int code, String msg) {
    }

    @Override
    public void unFollowSuc() {
        mTvFollow.setText(getString(R.string.text_attention));
    }

    @Override
    public void unFollowError(int code, String msg) {
    }

    private void toggleLoading(boolean show) {
        // Does nothing if the layout has no R.id.loadingView.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
