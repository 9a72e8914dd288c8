/*
 * Shows a paged list of account transactions on top of BaseRecycleFragment. Pulling down from the
 * top refreshes, and scrolling to the end automatically loads more. getData clears the adapter on
 * refresh and passes a cursor from getCursorId, which is empty on refresh and otherwise the uuid
 * of the last row loaded. It then appends the returned page and reports SUCCESS, EMPTY or ERROR
 * through loadComplete. The title bar style depends on BaseAppCons.IS_SHUANGCHUANG.
 */
package com.seldeno.baseapplib.module.usercenter.pay;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.AccountHistoryList;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.EasyDividerItemDecoration;

public class AccountHistoryFrag extends BaseRecycleFragment {

    /**
     * Created in initRecycleView. getData and getCursorId both use it, so the recycler view has to
     * be set up before any data request.
     */
    private AccountHistoryAdapter mHistoryAdapter;

    public static AccountHistoryFrag newInstance() {
        return new AccountHistoryFrag();
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // Only pull-from-start is enabled here. Further pages come from the automatic load-more
        // switched on in initRecycleView.
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setVisibility(View.VISIBLE);
        // When the flag is set, the bar uses a white background, dark title text and a black back
        // icon. Otherwise it uses the common title color and the default back icon.
        if (BaseAppCons.IS_SHUANGCHUANG){
            titleBar.setBackgroundColor(getResources().getColor(R.color.util_lib_white));
            titleBar.setTitleColor(Color.parseColor("#333333"));
            titleBar.setLeftImageResource(R.drawable.icon_back_black);
        }else {
            titleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
            titleBar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.util_common_title_bg));
        }
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
        titleBar.setTitle("账户明细");
        // The divider may be absent from the layout, which is why it is null-checked before being
        // shown.
        View divider = findById(R.id.view_below_title);
        if (divider != null) {
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        recycleView.addItemDecoration(new EasyDividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));

        mHistoryAdapter = new AccountHistoryAdapter();
        recycleView.setAdapter(mHistoryAdapter);
        // These two calls make reaching the list end call getData(false), which fetches the page
        // after the last row.
        setLoadMoreEnable(true);
        setAutoLoadMore(true);
    }

    @Override
    protected void getData(final boolean isPullRefresh) {
        if (isPullRefresh) {
            // The list is cleared before the request is sent, so it shows empty while a refresh is
            // pending and stays empty if that refresh fails.
            mHistoryAdapter.clearData();
        }
        // The cursor is worked out before the call: "" on refresh, or the last row's uuid when
        // loading more.
        Api.getTransactionList("list", getCursorId(isPullRefresh), 0, new BaseCallback<AccountHistoryList>() {
            @Override
            public void onSuccess(AccountHistoryList accountHistories) {

                // load states: ERROR, SUCCESS, EMPTY for nothing more to load
                if (accountHistories == null || CommonOtherUtils.isEmpty(accountHistories.getList())) {
                    // A null response or an empty page both count as EMPTY. After a refresh, that
                    // leaves the list with no rows.
                    loadComplete(EMPTY);

                } else {
                    mHistoryAdapter.addData(accountHistories.getList());
                    loadComplete(SUCCESS);
                }
            }

            @Override
            public void onError(int code, String msg) {
                showMsg(msg);
                // The server message is shown, and ERROR tells the base class the load failed.
                // Rows already loaded are kept.
                loadComplete(ERROR);
            }
        });
    }

    /**
     * Example: with 20 rows loaded, load-more uses the uuid of item 19. If the lookup throws, for
     * instance with no rows, the exception is printed and "" is returned, just as for a refresh.
     */
    private String getCursorId(boolean isPullRefresh) {

        String lastSysId = "";
        if (isPullRefresh) {

            lastSysId = "";
        } else {
            try {
                lastSysId = mHistoryAdapter.getItem(mHistoryAdapter.getItemCount() - 1).getUuid();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return lastSysId;
    }
}
