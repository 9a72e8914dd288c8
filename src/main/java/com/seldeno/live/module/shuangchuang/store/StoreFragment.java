/*
 * Presents the store as a two-column grid of products, loaded page by page with pull-to-refresh in
 * both directions. `getData` requests one page from `AppApi`, replaces or appends the adapter's
 * rows, and reports the outcome through `loadComplete`. A text action in the title bar opens
 * `OrderListActivity`, and tapping a product opens `GoodsDetailAct` with that product's name and
 * uuid.
 */
package com.seldeno.live.module.shuangchuang.store;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.seldeno.baseapplib.beans.GoodsList;
import com.seldeno.baseapplib.beans.Product;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.EasyDividerItemDecoration;
import com.seldeno.live.R;
import com.seldeno.live.api.AppApi;
import com.seldeno.live.module.shuangchuang.store.goods.GoodsDetailAct;

public class StoreFragment extends BaseRecycleFragment {
    private StoreGoodsAdapter mGoodsAdapter;

    public static StoreFragment newInstance() {
        return new StoreFragment();
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        titleBar.setTitle("服务");
        titleBar.setTitleColor(Color.parseColor("#333333"));
        titleBar.setActionTextColor(Color.parseColor("#333333"));
        // The action is text only. It opens the order list, which in turn hosts
        // `OrderListFragment`.
        titleBar.addAction(new TitleBar.Action() {
            @Override
            public String getText() {
                return "我的订单";
            }

            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                startActivity(OrderListActivity.newIntent(mActivity));
            }
        });
        // The divider under the title may be absent from the layout, so it is only shown when
        // found.
        View viewLine = findById(R.id.view_below_title);
        if (viewLine != null) {
            viewLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        // A span count of 2 puts two products on each grid row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        recycleView.setLayoutManager(gridLayoutManager);
        // 8 dp of side padding, converted to pixels for the screen density, insets both columns
        // from the screen edges.
        recycleView.setPadding(DensityUtil.dip2px(8), 0, DensityUtil.dip2px(8), 0);
        recycleView.addItemDecoration(new EasyDividerItemDecoration(mActivity, EasyDividerItemDecoration.VERTICAL_LIST));
        recycleView.setHasFixedSize(true);
        mGoodsAdapter = new StoreGoodsAdapter();
        recycleView.setAdapter(mGoodsAdapter);
        recycleView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a product that resolves from the tapped position opens a detail page.
                Product product = mGoodsAdapter.getItem(position);
                if (product != null) {
                    startActivity(GoodsDetailAct.newIntent(mActivity, product.getName(), product.getUuid()));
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
        // Loads that arrive before the grid and adapter exist are ignored.
        if (mGoodsAdapter == null) {
            return;
        }
        AppApi.getGoodsList(
                "goods_list",
                getLoadPageNum(),
                0,
                new BaseCallback<GoodsList>() {
                    @Override
                    public void onSuccess(GoodsList goodsList) {
                        // An empty or null page shows the empty-goods message. A refresh clears the
                        // rows already loaded, and paging keeps them.
                        if (goodsList == null || CommonOtherUtils.isEmpty(goodsList.getList())) {
                            if (refresh) {
                                // A new empty list clears the grid, so an empty refresh shows no
                                // stale products.
                                mGoodsAdapter.setNewData(new ArrayList<Product>());
                            }
                            loadComplete(EMPTY, "暂无商品");
                            return;
                        }
                        // Page one from a refresh replaces the grid, and later pages are appended
                        // after the existing products.
                        if (refresh) {
                            mGoodsAdapter.setNewData(goodsList.getList());
                        } else {
                            mGoodsAdapter.addData(goodsList.getList());
                        }
                        loadComplete(SUCCESS);
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        // A failed request keeps the products already shown and only reports the
                        // error state.
                        loadComplete(ERROR);
                    }
                }
        );
    }
}
