package com.seldeno.baseapplib.module.usercenter.profile.dada.me;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.UserLike;
import com.seldeno.baseapplib.beans.UserLikeList;
import com.seldeno.baseapplib.common.BaseSmartRefreshFrag;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.module.usercenter.profile.dada.adapter.FavorTopHorizonAdapter;
import com.seldeno.baseapplib.module.usercenter.profile.dada.adapter.FavorUserListAdapter;
import com.seldeno.baseapplib.module.usercenter.profile.dada.interfaces.IOnItemDeleteListener;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshHorizonRecyclerView;

import java.util.List;

public class DadaFavorUserListFrag extends BaseSmartRefreshFrag {


    //喜欢我的
    private static final String LIKE_ME = "喜欢我的";
    //我喜欢的
    private static final String MY_LIKE = "我喜欢的";

    private FrameLayout mFlTopBg;
    /**
     * handleArgs overwrites this default with the argument. If the bundle has no "title",
     * Bundle.getString returns null, every MY_LIKE comparison fails, and the fragment behaves as
     * the liked-me list.
     */
    private String mTitle = MY_LIKE;
    private FavorUserListAdapter mUserListAdapter;
    private FavorTopHorizonAdapter mHorizonAdapter;

    public static DadaFavorUserListFrag newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        DadaFavorUserListFrag frag = new DadaFavorUserListFrag();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected void handleArgs(Bundle bundle) {
        super.handleArgs(bundle);
        mTitle = bundle.getString("title");
    }

    @Override
    protected int getRefreshMode() {
        // Asks the base class for both pull-to-refresh and load-more; getData receives which of
        // the two triggered it.
        return REFRESH_LOAD_MORE;
    }


    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        setAutoLoadMore(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recycleView.setLayoutManager(layoutManager);
        mUserListAdapter = new FavorUserListAdapter();
        // Swipe-to-delete is enabled only for my likes, matching the MY_LIKE guard in deleteLike.
        mUserListAdapter.setSwipeAble(TextUtils.equals(MY_LIKE,mTitle));
        // getHeaderView also creates mFlTopBg and mHorizonAdapter, so both are set once
        // initRecycleView has run, before any data arrives.
        mUserListAdapter.addHeaderView(getHeaderView());

        mUserListAdapter.setDeleteListener(new IOnItemDeleteListener<UserLike>() {
            @Override
            public void onItemDelete(UserLike item, int position) {
                // A null item is ignored and no request is sent.
                if (item != null) {
                    deleteLike(item, position);
                }
            }
        });

        recycleView.setAdapter(mUserListAdapter);
        mUserListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserLike userLike = mUserListAdapter.getItem(position);
                if (userLike != null) {
                    startActivity(DadaUserDetailAct.newIntent(mActivity, userLike.getUserId()));
                }
            }
        });
    }

    /**
     * 删除喜欢的人
     */
    private void deleteLike(UserLike item, final int position) {
        // For the liked-me list this method does nothing, even if the adapter reports a delete.
        if (TextUtils.equals(MY_LIKE, mTitle)) {
            showDialog("删除中...");
            // Passes false as the follow flag to remove the follow on the swiped user. The result
            // arrives through the listener, so the row is only touched after the server replies.
            UserHelper.toggleFollow(false, item.getUserId(), "", new UserHelper.OnFollowListener() {
                @Override
                public void result(boolean opFollow, boolean success, String msg) {
                    // The dialog closes on both outcomes. On failure no message is shown and the
                    // row stays in the list.
                    hideDialog();
                    if (success) {
                        showMsg("操作成功");
                        // Removes the row at the position captured when the delete was reported,
                        // not a position looked up again.
                        mUserListAdapter.remove(position);
                    }
                }
            });
        }
    }

    private View getHeaderView() {
        View headerView = View.inflate(mActivity, R.layout.base_lib_dada_layout_top_horizon_recycle, null);
        mFlTopBg = (FrameLayout) headerView.findViewById(R.id.fl_top_bg);
        PullToRefreshHorizonRecyclerView recycleView = (PullToRefreshHorizonRecyclerView) headerView.findViewById(R.id.recycle_user_top);

        // The horizontal header list does not refresh itself; pull-to-refresh belongs to the outer
        // list.
        recycleView.setMode(PullToRefreshBase.Mode.DISABLED);
        recycleView.setLoadingDrawable(new ColorDrawable(getResources().getColor(R.color.util_lib_translucent)));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView refreshableView = recycleView.getRefreshableView();
        refreshableView.setLayoutManager(linearLayoutManager);

        // The header background depends on the mode: one drawable for my likes and another for
        // likes me.
        if (TextUtils.equals(MY_LIKE, mTitle)) {
            mFlTopBg.setBackgroundResource(R.drawable.base_lib_dada_bg_i_very_like);
        } else {
            mFlTopBg.setBackgroundResource(R.drawable.base_lib_dada_bg_very_like_me);
        }

        mHorizonAdapter = new FavorTopHorizonAdapter();
        refreshableView.setAdapter(mHorizonAdapter);

        mHorizonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                UserLike topUserLike = mHorizonAdapter.getItem(position);
                if (topUserLike != null) {
                    startActivity(DadaUserDetailAct.newIntent(mActivity, topUserLike.getUserId()));
                }
            }
        });

        return headerView;
    }

    @Override
    protected void getData(final boolean refresh) {
        // Picks the request by mode; both requests end in loadSuccess or loadError with the same
        // refresh flag.
        if (TextUtils.equals(MY_LIKE, mTitle)) {
            //我喜欢的
            getMyLikeList(refresh);
        } else {
            getLikeMeList(refresh);
        }
    }

    /**
     * 我喜欢的人的列表
     */
    private void getMyLikeList(final boolean refresh) {
        // The page number comes from the base class through getLoadPageNum. On success the
        // response's top list and main list are passed on separately.
        DadaApi.userListMyLike("my_like", getLoadPageNum(), 0, new BaseCallback<UserLikeList>() {
            @Override
            public void onSuccess(UserLikeList userLikeList) {
                loadSuccess(refresh, userLikeList.getTopList(), userLikeList.getList());
            }

            @Override
            public void onError(int code, String msg) {
                loadError(msg);
            }

        });
    }

    /**
     * 喜欢我的人的列表
     */
    private void getLikeMeList(final boolean refresh) {
        DadaApi.userListLikeMe("my_like", getLoadPageNum(), 0, new BaseCallback<UserLikeList>() {
            @Override
            public void onSuccess(UserLikeList userLikeList) {
                loadSuccess(refresh, userLikeList.getTopList(), userLikeList.getList());

            }

            @Override
            public void onError(int code, String msg) {
                loadError(msg);
            }
        });

    }

    private void loadError(String msg) {
        // ERROR is used on failure, SUCCESS on success and EMPTY, with text, for the empty state.
        loadComplete(ERROR);
        showMsg(msg);
    }

    private void loadSuccess(boolean refresh, List<UserLike> topList, List<UserLike> list) {
        // SUCCESS is reported first and may be replaced below by EMPTY with text.
        loadComplete(SUCCESS);
        if (refresh) {
            //top 和 list 都为空 才全局显示空
            if (CommonOtherUtils.isEmpty(topList) && CommonOtherUtils.isEmpty(list)) {
                // The empty-state text depends on the mode.
                String empty = "";
                if (TextUtils.equals(MY_LIKE, mTitle)) {
                    empty = "你还没有喜欢谁哦，快去找找看吧~";
                } else {
                    empty = "还没有人喜欢你哦，尝试主动出击吧~";
                }
                loadComplete(EMPTY, empty);

            } else {
                // The main list is replaced in both branches below. Only the header's visibility
                // and content depend on the top list.
                if (CommonOtherUtils.isEmpty(topList) && mFlTopBg != null) {
                    mFlTopBg.setVisibility(View.GONE);

                } else {
                    // Shows the header with the new top list. If the top list is empty but
                    // mFlTopBg is null, this branch also runs.
                    mHorizonAdapter.setNewData(topList);
                    mFlTopBg.setVisibility(View.VISIBLE);
                }
                mUserListAdapter.setNewData(list);
            }
        } else {
            // On load-more only the main list is appended and the top list is ignored. An empty or
            // missing page leaves the rows unchanged and shows a "no more data" message.
            mUserListAdapter.addData(list);
            if (CommonOtherUtils.isEmpty(list)) {
                showMsg("没有更多数据了~");
            }
        }
    }
}
