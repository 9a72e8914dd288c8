/*
 * Shows a seller's order history as two linked lists: the left list holds orders fetched page by
 * page from the shop order API, optionally filtered by a keyword, and the right list holds the
 * sub-orders of the selected order. Loading a fresh first page auto-selects its first order and
 * fetches that order's detail, and tapping another left row does the same. The fields searchKey,
 * mLoadPageNum, mCurrentOrderId and mMainOrderPayMethod carry state between the search button,
 * pull-to-refresh, load-more, the retry buttons and the return dialog. Because of this, the detail
 * reload after a return targets whichever order was last requested.
 */
package com.seldeno.live.module.cashier.order.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.cashier.CashierOrder;
import com.seldeno.baseapplib.beans.cashier.CashierOrderDetail;
import com.seldeno.baseapplib.beans.cashier.CashierOrderList;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.widget.stickyheadersrecyclerview.DividerDecoration;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.SearchClearEditText;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.seldeno.live.R;
import com.seldeno.live.module.cashier.helper.CashierTipDialogHelper;
import com.seldeno.live.module.cashier.order.fragment.adapter.OrderLeftAdapter;
import com.seldeno.live.module.cashier.order.fragment.adapter.OrderRightAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 订单记录
 */
public class OrderHistoryListFragment extends BaseFragment {
    //搜索
    private SearchClearEditText mEditSearchProduct;
    private TextView mTvSearch;
    /**
     * mLoadLayout wraps the order list and mLoadLayoutProduct the detail list, and each switches
     * between its loading, content, empty and error views on its own.
     */
    private LoadFrameLayout mLoadLayout, mLoadLayoutProduct;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycleLeft, mRecycleRight;
    private OrderLeftAdapter mOrderLeftAdapter;
    private OrderRightAdapter mOrderRightAdapter;
    /**
     * Last page number requested for the left list. getPageNum sets or advances it before each
     * request, and it is stepped back when a load-more returns nothing or fails, so that the same
     * page is asked for again.
     */
    private int mLoadPageNum = 1;
    /**
     * mMainOrderPayMethod is the pay method of the selected order and is handed to the return
     * dialog. searchKey is the keyword reused by retry and load-more. mCurrentOrderId is the order
     * whose detail was last requested.
     */
    private String mMainOrderPayMethod, searchKey = "", mCurrentOrderId = "";

    public static OrderHistoryListFragment newInstance() {
        return new OrderHistoryListFragment();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_order_history_list;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mEditSearchProduct = findById(R.id.edit_search_product);
        mTvSearch = findById(R.id.tv_search);
        mLoadLayout = findById(R.id.load_layout);
        mLoadLayoutProduct = findById(R.id.load_layout_product);
        mRefreshLayout = findById(R.id.refresh_order_list);

        mRecycleLeft = findById(R.id.recycle_left);
        mRecycleRight = findById(R.id.recycle_right);

        initLeft();
        initRight();

        // Search stores the trimmed text in the searchKey field before fetching, so later
        // load-more and retry keep using the same keyword; the request always restarts at page 1.
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("搜索中...");
                getData(true, searchKey = mEditSearchProduct.getText().toString().trim());
            }
        });

        // Retry on the order list reloads page 1 with the keyword currently held in searchKey.
        mLoadLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean isError) {
                mLoadLayout.showLoadingView();
                getData(true, searchKey);
            }
        });

        // Detail retry does nothing until some order has been requested, since mCurrentOrderId
        // starts empty.
        mLoadLayoutProduct.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean isError) {
                if (!TextUtils.isEmpty(mCurrentOrderId)) {
                    getOrderDetail(mCurrentOrderId);
                }
            }
        });
        initRefresh();
    }

    private void initRefresh() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(mActivity));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(mActivity));

        // Pull-down refresh clears the keyword, so it returns to the unfiltered list, while
        // load-more keeps the current keyword.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData(true, searchKey = "");
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getData(false, searchKey);
            }
        });
    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        // The null check covers a call made before initViewAndEvents has bound the views. The
        // keyword is cleared so that the first load is unfiltered.
        if (mLoadLayout != null) {
            mLoadLayout.showLoadingView();
        }
        getData(true, searchKey = "");
    }

    private void initLeft() {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecycleLeft.setLayoutManager(manager);
        mOrderLeftAdapter = new OrderLeftAdapter();
        mRecycleLeft.setAdapter(mOrderLeftAdapter);
        // Tapping an order highlights it and records its pay method for a later return request,
        // then loads its sub-orders into the right list.
        mRecycleLeft.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemClick(baseQuickAdapter, view, position);
                mOrderLeftAdapter.selectItem(position);
                CashierOrder item = mOrderLeftAdapter.getItem(position);
                if (item != null) {
                    mMainOrderPayMethod = item.getPayMethod();
                    getOrderDetail(item.getUuid());
                }
            }
        });
    }

    /**
     * Records the id before sending, so the detail retry and the reload after a return ask for
     * this order even if this request fails. A null body shows the empty view. The exchange flag
     * is set on the adapter before the rows, so the rows are bound with it.
     */
    private void getOrderDetail(String orderId) {
        mCurrentOrderId = orderId;
        mLoadLayoutProduct.showLoadingView();
        Api.getShopOrderDetail("order_detail", orderId, new BaseCallback<CashierOrderDetail>() {
            @Override
            public void onSuccess(CashierOrderDetail cashierOrderDetail) {
                if (cashierOrderDetail != null) {
                    mLoadLayoutProduct.showContentView();
                    mOrderRightAdapter.setExchange(cashierOrderDetail.isExchange());
                    mOrderRightAdapter.setNewData(cashierOrderDetail.getSubOrderList());
                } else {
                    mLoadLayoutProduct.showEmptyView();
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShort(Gravity.CENTER, msg);
                mLoadLayoutProduct.showErrorView();
            }
        });
    }

    private void initRight() {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecycleRight.setLayoutManager(manager);
        mRecycleRight.addItemDecoration(new DividerDecoration(mActivity));
        mOrderRightAdapter = new OrderRightAdapter();
        mRecycleRight.setAdapter(mOrderRightAdapter);
        // Only taps on the action view of a sub-order row are handled. The return dialog opens
        // only for a sub-order whose status is SUCCEED, that is not an exchange, has a product
        // snapshot and reports it can be refunded. After a successful return, the current order's
        // detail is fetched again; a failed return only closes the progress dialog.
        mRecycleRight.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemChildClick(baseQuickAdapter, view, position);
                if (view.getId() == R.id.tv_product_action) {
                    CashierOrder item = mOrderRightAdapter.getItem(position);
                    if (item != null && TextUtils.equals(item.getOrderStatus(), "SUCCEED") && !item.isExchange() && null != item.getProductsSnap() && item.canBeRefund()) {
                        CashierTipDialogHelper.showSalesReturnDialog(mActivity, item, mMainOrderPayMethod, new CashierTipDialogHelper.OnRefundApplyListener() {
                            @Override
                            public void onLoading() {
                                showDialog("提交退款申请中...");
                            }

                            @Override
                            public void onSuccess(int productRefundNum) {
                                hideDialog();
                                getOrderDetail(mCurrentOrderId);
                            }

                            @Override
                            public void onError(String msg) {
                                hideDialog();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The searchKey parameter shadows the field of the same name, so callers decide whether the
     * field changes. On a refresh, a non-empty page replaces the left list and auto-selects row 0,
     * loading its detail. An empty page clears the selection with index -1 and empties the right
     * list. On load-more, an empty page steps the page number back: for example, an empty page 3
     * returns it to 2, so the next load-more asks for 3 again.
     */
    private void getData(boolean refresh, String searchKey) {
        // The page size is PAGE_SIZE. getPageNum changes mLoadPageNum before the request is sent.
        Api.getShopOrderList("shop_order", UserConfig.getUserInfo().getSellerId(), searchKey, getPageNum(refresh), BaseAppCons.PAGE_SIZE, new BaseCallback<CashierOrderList>() {
            @Override
            public void onSuccess(CashierOrderList orderList) {
                hideDialog();
                if (refresh) {
                    if (orderList != null && !CommonOtherUtils.isEmpty(orderList.getList())) {
                        mOrderLeftAdapter.setNewData(orderList.getList());
                        mLoadLayout.showContentView();
                        mOrderLeftAdapter.selectItem(0);
                        mMainOrderPayMethod = orderList.getList().get(0).getPayMethod();
                        getOrderDetail(orderList.getList().get(0).getUuid());
                    } else {
                        mLoadLayout.showEmptyView();
                        mOrderLeftAdapter.selectItem(-1);
                        mOrderRightAdapter.clearData();
                    }
                    mRefreshLayout.finishRefresh(true);
                } else {
                    if (orderList != null && !CommonOtherUtils.isEmpty(orderList.getList())) {
                        mOrderLeftAdapter.addData(orderList.getList());
                        loadMoreSuccess(false);
                    } else {
                        mLoadPageNum--;
                        loadMoreSuccess(true);
                    }
                    mLoadLayout.showContentView();
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                mLoadLayout.showContentView();
                if (refresh) {
                    mRefreshLayout.finishRefresh();
                    if (mOrderLeftAdapter.getItemCount() <= 0) {
                        mLoadLayout.showErrorView();
                    }
                } else {
                    loadMoreFailed();
                }
            }
        });
    }

    /**
     * When isEmpty is true it shows the no-more-data toast, and the footer is finished as
     * successful either way.
     */
    private void loadMoreSuccess(boolean isEmpty) {
        if (isEmpty) {
            ToastUtil.showShort(Gravity.CENTER, "没有更多数据了");
        }
        mRefreshLayout.finishLoadmore(true);
    }

    private void loadMoreFailed() {
        mLoadPageNum--;
        mRefreshLayout.finishLoadmore(false);
    }

    /**
     * A refresh resets the page to 1; otherwise it moves to the next page. For example, after
     * pages 1 and 2 have loaded, a load-more requests page 3.
     */
    private int getPageNum(boolean isRefresh) {
        if (isRefresh) {
            mLoadPageNum = 1;
        } else {
            mLoadPageNum++;
        }
        return mLoadPageNum;
    }
}
