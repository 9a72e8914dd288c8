/*
 * Shows the user's orders as a paged, pull-to-refresh list and keeps single rows up to date from
 * events. `getData` asks `AppApi` for one page and either replaces the adapter's rows on a refresh
 * or appends them when paging; it then reports `SUCCESS`, `EMPTY` or `ERROR` through
 * `loadComplete`. Tapping an order whose status is `ORDERED` opens `PayDetailAct` with the order,
 * its delivery details and the row position. `onOrderChange` receives `OrderStautsRefreshEvent` on
 * the main thread, treats the event's position as an index into the current rows, updates that
 * order's status and redraws only that row.
 */
package com.seldeno.live.module.shuangchuang.store;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.seldeno.baseapplib.beans.Order;
import com.seldeno.baseapplib.beans.OrderList;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.live.R;
import com.seldeno.live.api.AppApi;
import com.seldeno.live.bean.event.OrderStautsRefreshEvent;
import com.seldeno.live.module.shuangchuang.pay.PayDetailAct;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment extends BaseRecycleFragment {
    private OrderListAdapter mOrderListAdapter;

    public static OrderListFragment newInstance() {
        return new OrderListFragment();
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // `BOTH` enables pull-down refresh and pull-up loading of further pages, and both end up
        // in `getData`.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        titleBar.setTitle("我的订单");
        titleBar.setTitleColor(Color.parseColor("#333333"));
        titleBar.setLeftImageResource(R.drawable.icon_back_black);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the hosting activity, not just this fragment.
                mActivity.finish();
            }
        });
        // The divider under the title is optional in the layout, hence the null check.
        View viewLine = findById(R.id.view_below_title);
        if (viewLine != null) {
            viewLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returning true opts this fragment into event bus binding, which `onOrderChange` depends
        // on to receive status changes.
        return true;
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recycleView.setLayoutManager(linearLayoutManager);
        recycleView.setHasFixedSize(true);
        mOrderListAdapter = new OrderListAdapter();
        recycleView.setAdapter(mOrderListAdapter);
        recycleView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The null check skips taps that do not resolve to an order in the adapter.
                Order orderInfo = mOrderListAdapter.getItem(position);
                if (orderInfo != null) {
                    // 仅待支付订单可进入支付详情
                    if (TextUtils.equals(orderInfo.getOrderStatus(), "ORDERED")) {
                            startActivity(PayDetailAct.newIntent(mActivity, orderInfo, orderInfo.getDeliveryReceiver(),
                                    orderInfo.getDeliveryMobile(), orderInfo.getDeliveryAddress(), position));
                    }
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    @Override
    protected void getData(final boolean refresh) {
        // A load requested before `initRecycleView` has created the adapter is dropped.
        if (mOrderListAdapter == null) {
            return;
        }
        AppApi.getOrderList(
                "order_list",
                getLoadPageNum(),
                0,
                new BaseCallback<OrderList>() {
                    @Override
                    public void onSuccess(OrderList orderList) {
                        // A null or empty page leaves the adapter untouched, so on a refresh any
                        // rows shown before remain while the empty state ("no orders") is
                        // reported.
                        if (orderList == null || CommonOtherUtils.isEmpty(orderList.getList())) {
                            loadComplete(EMPTY, "暂无订单");
                            return;
                        }
                        // A refresh replaces all rows with page one. Paging appends, so row
                        // positions already handed out stay valid.
                        if (refresh) {
                            mOrderListAdapter.setNewData(orderList.getList());
                        } else {
                            mOrderListAdapter.addData(orderList.getList());
                        }
                        loadComplete(SUCCESS);
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        // On a failure the rows already loaded are kept, and only the error state
                        // is reported.
                        loadComplete(ERROR);
                    }
                }
        );
    }

    /**
     * 订单状态变化时刷新对应条目
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderChange(OrderStautsRefreshEvent event) {
        if (event == null) {
            return;
        }
        if (mOrderListAdapter == null) {
            return;
        }
        int position = event.getPosition();
        // Positions outside the current rows are ignored. With 5 rows, position 5 or -1 returns
        // here, for example after a refresh has shortened the list.
        if (position < 0 || position >= mOrderListAdapter.getData().size()) {
            return;
        }
        Order orderInfo = mOrderListAdapter.getItem(position);
        // The order is changed in place. `notifyItemChanged` rebinds only this row, and `convert`
        // recomputes the status text from the new value.
        orderInfo.setOrderStatus(event.getStatus());
        mOrderListAdapter.notifyItemChanged(position);
    }
}
