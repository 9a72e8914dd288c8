/*
 * Shows users in a two-column grid, with the integer type from newInstance choosing both the title
 * and the data source. The arguments travel through the fragment Bundle into handleArgs, which
 * must run before initTitleBar and getData read type and keyword. getData clears the adapter on
 * refresh and then dispatches by type. Type 0 runs a keyword search paged by getLoadPageNum, type
 * 3 loads a list paged by the last user's uuid, and types 1 and 2 report an empty result at once.
 * Tapping a cell opens that user's profile screen.
 */
package com.seldeno.zhiboapplib.module.users;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.beans.user.UserList;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.module.usercenter.profile.adapter.UserGridAdapter;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.DividerGridItemDecoration;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.zhiboapplib.R;

public class UserGridFrag extends BaseRecycleFragment {

    /**
     * These Bundle keys are shared by newInstance and handleArgs, so renaming one side alone
     * leaves the fragment on its defaults.
     */
    private static final String TYPE_KEY = "type";
    private static final String KEYWORD_KEY = "keyword";
    private UserGridAdapter mUserAdapter;

    /**
     * 0 is the search, 1 and 2 are the two relationship lists, and 3 takes its title from a string
     * resource; any other value sets no title and starts no request.
     */
    private int type = 0;
    private String keyword = "";

    public static UserGridFrag newInstance(int type, String keyword) {

        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        args.putString(KEYWORD_KEY, keyword);
        UserGridFrag fragment = new UserGridFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        // Missing entries fall back to type 0 and an empty keyword, so a fragment built without
        // newInstance runs a search for an empty keyword.
        type = args.getInt(TYPE_KEY, 0);
        keyword = args.getString(KEYWORD_KEY, "");
    }


    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // Only pull-down refresh is offered here; auto load-more is switched on separately in
        // initRecycleView.
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setBackgroundColor(getResources().getColor(R.color.util_common_title_bg));
        titleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity rather than just this fragment.
                mActivity.finish();
            }
        });
        titleBar.setTitleColor(getResources().getColor(R.color.util_lib_white));
        switch (type) {
            case 0:
                titleBar.setTitle("相关用户");
                break;
            case 1:
                titleBar.setTitle("关注列表");
                break;
            case 2:
                titleBar.setTitle("粉丝列表");
                break;
            case 3:
                titleBar.setTitle(getString(R.string.text_home_castor_list_tip));
                break;
        }
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        // Two cells per row, with white grid dividers between them.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 2);
        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(manager);
        recycleView.addItemDecoration(new DividerGridItemDecoration(mActivity, R.color.util_lib_white, false));
        mUserAdapter = new UserGridAdapter();
        recycleView.setAdapter(mUserAdapter);
        mUserAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Negative positions are skipped; otherwise the item's uuid, nickname and customer
                // service id are passed to OtherSpaceInfoAct.newIntent.
                if (position >= 0 && position <= mUserAdapter.getItemCount()) {
                    String userId = mUserAdapter.getItem(position).getUuid();
                    String userName = mUserAdapter.getItem(position).getProfile().getNickname();
                    String customerServiceId = mUserAdapter.getItem(position).getCustomerServiceId();
                    startActivity(OtherSpaceInfoAct.newIntent(mActivity, userId, userName, customerServiceId));
                }
            }
        });
        setAutoLoadMore(true);
    }


    @Override
    protected void getData(boolean isRefresh) {
        // Clearing first means a refresh replaces the rows instead of appending to them.
        if (isRefresh) {
            mUserAdapter.clearData();
        }
        switch (type) {
            case 0:
                searchUser(isRefresh);
                break;
            case 1:
                getFavorUserList();
                break;
            case 2:
                getFollowerList();
                break;
            case 3:
                getYunNvList(isRefresh);
                break;
        }
    }

    private void searchUser(final boolean isRefresh) {
        // Pages by the number from getLoadPageNum, so paging follows the base class's counter
        // rather than the rows already shown.
        Api.searchUser("user_search", keyword, 0, getLoadPageNum(), new BaseCallback<UserList>() {
            @Override
            public void onSuccess(UserList userList) {
                if (userList != null && !CommonOtherUtils.isEmpty(userList.getList())) {
                    // A non-empty page calls loadComplete(SUCCESS) before its rows are added. An empty
                    // or null result calls loadComplete(EMPTY), and an error calls loadComplete(ERROR).
                    loadComplete(SUCCESS);
                    mUserAdapter.addData(userList.getList());
                } else {
                    loadComplete(EMPTY);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                loadComplete(ERROR);
            }
        });
    }

    private void getFavorUserList() {
        // Types 1 and 2 send no request and finish with EMPTY straight away, so their screens show
        // only the empty state.
        loadComplete(EMPTY);
    }

    private void getFollowerList() {
        loadComplete(EMPTY);
    }

    private void getYunNvList(boolean isRefresh) {
        // Pages by cursor rather than page number: a refresh sends an empty cursor, and a later
        // page sends the uuid of the last user row.
        Api.getYunLvList("user_yunnv", getCursorId(isRefresh), new BaseCallback<UserList>() {
            @Override
            public void onSuccess(UserList userList) {
                if (userList != null && !CommonOtherUtils.isEmpty(userList.getList())) {
                    loadComplete(SUCCESS);
                    mUserAdapter.addData(userList.getList());
                } else
                    loadComplete(EMPTY);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                loadComplete(ERROR);
            }
        });
    }


    private String getCursorId(boolean isRefresh) {
        String cursorId;
        if (isRefresh) {
            cursorId = "";
        } else {
            // The index is getItemCount() - 1 minus the footer and header counts; a count of 21
            // with one footer and no header gives 21 - 1 - 1 - 0 = 19.
            User user = mUserAdapter.getItem(mUserAdapter.getItemCount() - 1 - mUserAdapter.getFooterViewsCount() - mUserAdapter.getHeaderViewsCount());
            cursorId = user.getUuid();
        }
        return cursorId;
    }
}
