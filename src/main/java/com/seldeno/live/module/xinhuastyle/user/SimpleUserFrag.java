/*
 * Shows the signed-in user's profile header above a pull-to-refresh list of that user's streams. A
 * pull-down refresh clears the list and makes one space request, which fills the header and
 * supplies the first page of rows. A pull-up load fetches a further page by page number and
 * appends it. initRecycleView must run before getData, because it creates the adapter and header
 * views that both getData and refreshUI write into. Tapping the header opens the profile editor
 * once a user has been loaded, and tapping a row opens the player.
 */
package com.seldeno.live.module.xinhuastyle.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.SpaceInfo;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.StreamList;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.module.usercenter.profile.EditAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.live.R;
import com.seldeno.zhiboapplib.common.helpers.PlayerJumpHelper;

public class SimpleUserFrag extends BaseRecycleFragment {

    private RelativeLayout mRlProfileLayout;
    private ImageView mIvUserAvatar;
    private TextView mTvUserNickname;
    private TextView mTvUserAccount;
    private TextView mTvHead;
    private ImageView mIvGoEditProfile;
    private SimpleUserHistoryAdapter mStreamAdapter;
    /**
     * Looked up in the fragment's own layout rather than in the header, and shown only when the
     * space response carries no content.
     */
    private View mEmptyLayout;
    private TextView mTvTips;
    /**
     * Null until a space response with a user reaches refreshUI, and the header click checks it
     * before opening the editor.
     */
    private User mUser;

    public static SimpleUserFrag newInstance() {
        return new SimpleUserFrag();
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // BOTH lets the list be pulled from either end, and getData tells the two apart by
        // isRefresh.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        // Both views must exist in the fragment layout, since later code uses them without null
        // checks.
        mEmptyLayout = findById(R.id.empty_layout_bak);
        mTvTips = (TextView) mEmptyLayout.findViewById(R.id.tv_tips);
        LinearLayoutManager lm = new LinearLayoutManager(mActivity);
        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(lm);

        mStreamAdapter = new SimpleUserHistoryAdapter();
        // The header is inflated here, so its view fields are set before any network result can
        // reach refreshUI.
        mStreamAdapter.addHeaderView(getHeaderView());
        recycleView.setAdapter(mStreamAdapter);

        mStreamAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0 && position < mStreamAdapter.getItemCount()){
                    // The same clicked item supplies both the stream to open and the source of its
                    // share URL.
                    PlayerJumpHelper.jump2Player(mActivity,mStreamAdapter.getItem(position), PlayerJumpHelper.getShareUrl(mStreamAdapter.getItem(position)));
                }
            }
        });
    }

    private View getHeaderView() {
        View view = View.inflate(mActivity, R.layout.layout_user_center_list_head, null);

        mRlProfileLayout = (RelativeLayout) view.findViewById(R.id.rl_profile_layout);
        mIvUserAvatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
        mTvUserNickname = (TextView) view.findViewById(R.id.tv_user_nickname);
        mTvUserAccount = (TextView) view.findViewById(R.id.tv_user_account);
        mIvGoEditProfile = (ImageView) view.findViewById(R.id.iv_go_edit_profile);
        mTvHead = (TextView) view.findViewById(R.id.tv_head);

        mRlProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first successful refresh mUser is null, so a "try again later"
                // message is shown instead of the editor.
                if (mIvUserAvatar != null && mUser != null) {
                    startActivity(EditAct.newIntent(getContext(), mUser.isYunNv(), mUser.getProfile().getAvatar(), mUser.getProfile().getNickname(), mUser.getProfile().getBirthdate(), mUser.getProfile().getGender(), mUser.getProfile().getAge(), "", "", ""));
                } else {
                    showMsg("暂时无法编辑资料， 请稍候再试");
                }
            }
        });
        return view;
    }

    @Override
    protected void getData(boolean isRefresh) {
        if (isRefresh) {
            // The list is emptied before the request, so a failed refresh leaves it empty and
            // reports EMPTY with a retry message.
            mStreamAdapter.clearData();
            // The first page comes with the user data in one call, and later pages come from
            // getPersonLiveList.
            Api.space("user_info", UserConfig.getUid(),"1",new BaseCallback<SpaceInfo>(){
                @Override
                public void onSuccess(SpaceInfo spaceInfo) {
                    loadComplete(SUCCESS);
                    refreshUI(spaceInfo);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    loadComplete(EMPTY, "加载出错啦, 请重试");
                }
            });
        } else {
            // The page number comes from the base fragment, and the user id is the signed-in uid,
            // as in the refresh call.
            Api.getPersonLiveList("personalLive", getLoadPageNum(), 0, UserConfig.getUid(),new BaseCallback<StreamList>() {
                @Override
                public void onSuccess(StreamList streamList) {
                    // A null or empty page ends paging with EMPTY and adds no rows. A failed
                    // request instead reports ERROR.
                    if (streamList == null || CommonOtherUtils.isEmpty(streamList.getList())) {
                        loadComplete(EMPTY);
                    } else {
                        loadComplete(SUCCESS);
                        mStreamAdapter.addData(streamList.getList());
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // A failed page reports ERROR and leaves the rows already shown in place.
                    loadComplete(ERROR);
                }
            });
        }
    }

    /**
     * A null response or a null user leaves the header, the list and load-more as they were.
     */
    private void refreshUI(SpaceInfo spaceInfo) {
        if (spaceInfo != null && spaceInfo.user != null) {
            mUser = spaceInfo.user;
            ImageLoadUtil.loadImageCircle(mActivity, mIvUserAvatar, mUser.getProfile().getAvatar());
            mTvUserNickname.setText(mUser.getProfile().getNickname());
            // The account line shows the user's mobile number.
            mTvUserAccount.setText(mUser.getMobile());
            if (!CommonOtherUtils.isEmpty(spaceInfo.contentList)) {
                mEmptyLayout.setVisibility(View.GONE);
                // A first page of 20 or more rows turns on load-more and auto load, for example 20
                // rows. A shorter page, such as 12 rows, turns load-more off.
                if (spaceInfo.contentList.size() >= 20) {
                    setLoadMoreEnable(true);
                    setAutoLoadMore(true);
                } else {
                    setLoadMoreEnable(false);
                }
                mStreamAdapter.addData(spaceInfo.contentList);
            } else {
                mEmptyLayout.setVisibility(View.VISIBLE);
                setLoadMoreEnable(false);
            }
        }
    }
}
