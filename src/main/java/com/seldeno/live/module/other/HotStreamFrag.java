/*
 * Shows live-stream search results in a two-column grid, with pull-to-refresh from the top and
 * automatic load-more. newInstance stores the type and keyword in the arguments, and handleArgs
 * restores them before the views are set up. When the base class calls getData, a refresh first
 * clears the adapter. For type 0 it then requests the current page for the keyword. On success the
 * rows are appended and loadComplete reports the state. Only type 0 sets a title and loads data;
 * any other type gets neither.
 */
package com.seldeno.live.module.other;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldeno.baseapplib.beans.StreamList;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.DividerGridItemDecoration;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.live.R;
import com.seldeno.live.api.AppApi;
import com.seldeno.live.module.home.adapter.StreamRecycleAdapter;
import com.seldeno.zhiboapplib.common.helpers.PlayerJumpHelper;

/**
 * 热门直播列表（搜索结果）
 */
public class HotStreamFrag extends BaseRecycleFragment {

    /**
     * Selects the title and data source in the switches below; only 0 is handled.
     */
    private int type = 0;
    private static final String TYPE_KEY = "type";
    private static final String KEYWORD_KEY = "keyword";
    private String mKeyWord = "";
    private StreamRecycleAdapter mStreamAdapter;

    public static HotStreamFrag newInstance(int type, String keyword) {
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        args.putString(KEYWORD_KEY, keyword);
        HotStreamFrag fragment = new HotStreamFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleArgs(Bundle arguments) {
        super.handleArgs(arguments);
        // Missing arguments fall back to type 0 and an empty keyword.
        type = arguments.getInt(TYPE_KEY, 0);
        mKeyWord = arguments.getString(KEYWORD_KEY, "");
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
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
                mActivity.finish();
            }
        });
        titleBar.setTitleColor(getResources().getColor(R.color.util_lib_white));
        switch (type) {
            case 0:
                titleBar.setTitle("相关直播");
                break;
        }
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        // Two spans per row give the two-column grid.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 2);
        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(manager);
        recycleView.addItemDecoration(new DividerGridItemDecoration(mActivity, R.color.util_lib_white, false));

        mStreamAdapter = new StreamRecycleAdapter();
        recycleView.setAdapter(mStreamAdapter);
        mStreamAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The share URL is built from the same item that is opened.
                if (position >= 0 && position <= mStreamAdapter.getItemCount()) {
                    PlayerJumpHelper.jump2Player(mActivity, mStreamAdapter.getItem(position), PlayerJumpHelper.getShareUrl(mStreamAdapter.getItem(position)));
                }
            }
        });
        // Turns on the base class's automatic loading of the next page.
        setAutoLoadMore(true);
    }

    @Override
    protected void getData(boolean refresh) {
        if (refresh) {
            // A refresh empties the list so the reloaded first page replaces the old rows instead
            // of being appended to them.
            mStreamAdapter.clearData();
        }
        switch (type) {
            case 0:
                searchStreams(refresh);
                break;
        }
    }

    private void searchStreams(boolean isRefresh) {
        // The page number comes from the base class through getLoadPageNum, so successive
        // load-more calls fetch successive pages.
        AppApi.searchStream("search", mKeyWord, 0.0, 0.0, getLoadPageNum(), 0, new BaseCallback<StreamList>() {
            @Override
            public void onSuccess(StreamList streamList) {
                // loadComplete gets EMPTY when the page is null or empty, SUCCESS after data is
                // added, and ERROR on error.
                if (streamList == null || CommonOtherUtils.isEmpty(streamList.getList())) {
                    loadComplete(EMPTY);
                } else {
                    mStreamAdapter.addData(streamList.getList());
                    loadComplete(SUCCESS);
                }
            }

            @Override
            public void onError(int code, String msg) {
                loadComplete(ERROR);
                // After the error state is reported, the server's message is shown to the user.
                showMsg(msg);
            }
        });
    }

}
