/*
 * Single-column user list that takes the same type and keyword arguments and runs the same
 * clear-then-dispatch getData as UserGridFrag. It differs by using a linear layout with vertical
 * dividers, having no item click handling, and allowing refresh from both ends. Only type 0 starts
 * a request, through the keyword search paged by getLoadPageNum. Its empty-result handling depends
 * on whether the call was a refresh.
 */
package com.seldeno.zhiboapplib.module.users;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldeno.baseapplib.beans.user.UserList;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.module.usercenter.profile.adapter.UserListAdapter;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.EasyDividerItemDecoration;
import com.seldeno.zhiboapplib.R;

public class UserListFrag extends BaseRecycleFragment {

    /**
     * These keys use the same strings as UserGridFrag and the UserListAct extras.
     */
    private static final String TYPE_KEY = "type";
    private static final String KEYWORD_KEY = "keyword";
    private UserListAdapter mUserAdapter;

    private int type = 0;
    private String keyword = "";

    public static UserListFrag newInstance(int type, String keyword) {

        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        args.putString(KEYWORD_KEY, keyword);
        UserListFrag fragment = new UserListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        // Missing entries fall back to type 0 and an empty keyword.
        type = args.getInt(TYPE_KEY, 0);
        keyword = args.getString(KEYWORD_KEY, "");
    }


    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // Allows pulling from both the start and the end, where UserGridFrag allows only the
        // start.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setBackgroundColor(getResources().getColor(R.color.util_common_title_bg));
        titleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        titleBar.setTitleColor(getResources().getColor(R.color.util_lib_white));
        // There is no case for type 3, so that value leaves the title unset.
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
        }
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        // One row per user with vertical list dividers; no click listener is attached, so rows do
        // not open profiles.
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(manager);
        recycleView.addItemDecoration(new EasyDividerItemDecoration(mActivity, EasyDividerItemDecoration.VERTICAL_LIST));
        mUserAdapter = new UserListAdapter();
        recycleView.setAdapter(mUserAdapter);
    }


    @Override
    protected void getData(boolean isRefresh) {
        if (isRefresh) {
            // Refresh empties the adapter so the first page replaces old rows.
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
        }
    }

    private void searchUser(final boolean isRefresh) {
        // Searches by keyword for page getLoadPageNum(); isRefresh is captured so onSuccess can
        // tell a first page from a later one.
        Api.searchUser("user_search", keyword, 0, getLoadPageNum(), new BaseCallback<UserList>() {
            @Override
            public void onSuccess(UserList userList) {
                if (userList != null && !CommonOtherUtils.isEmpty(userList.getList())) {
                    loadComplete(SUCCESS);
                    mUserAdapter.addData(userList.getList());
                } else {
                    // An empty result passes EMPTY on refresh but SUCCESS on load-more. The grid version
                    // passes EMPTY in both cases.
                    loadComplete(isRefresh ? EMPTY : SUCCESS);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                loadComplete(ERROR);
            }
        });
    }

    private void getFavorUserList() {

    }

    private void getFollowerList() {

    }

}
