/*
 * Shows one category's products in a three-column grid fed by pages from the shop product API, and
 * adds a tapped product to the hosting activity's cart. A tap first re-queries the product by its
 * code to check that it can be sold and to take fresh data. A weighed product then needs a weight
 * typed into a dialog before it reaches the cart. Paging state lives in mLoadPageNum and the
 * reused mProductParam. Two EventBus subscribers let other screens push search results into the
 * fragment that has no category, or ask the fragment of a given category to refresh.
 */
package com.seldeno.live.module.cashier.order.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.beans.ProductNewList;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.postEntityParams.CashierSearchParam;
import com.seldeno.baseapplib.postEntityParams.ShopProductParam;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.DividerGridItemDecoration;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.seldeno.live.R;
import com.seldeno.live.module.cashier.events.CashierProductListRefreshEvent;
import com.seldeno.live.module.cashier.events.SearchRefreshEvent;
import com.seldeno.live.module.cashier.helper.CashierTipDialogHelper;
import com.seldeno.live.module.cashier.order.OnAddCartListener;
import com.seldeno.live.module.cashier.order.fragment.adapter.ProductBottomAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductListFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the category id and handleArgs reads it back.
     */
    private static final String CATE = "CATEGORY_ID";
    private PullToRefreshRecyclerView mPullToRefreshRecyclerView;
    private RecyclerView mRecycleBottom;
    private ProductBottomAdapter mBottomAdapter;
    private int mLoadPageNum = 1;
    private String mCategoryId;
    private LoadFrameLayout mLoadLayoutProduct;
    /**
     * Created on the first tap with the seller id and then reused; only the keyword changes
     * between searches.
     */
    private CashierSearchParam searchParam;
    /**
     * Built on the first getData call with that call's category id; later calls change only the
     * page number.
     */
    ShopProductParam mProductParam;

    public static ProductListFragment newInstance(String categoryId) {
        Bundle args = new Bundle();
        args.putString(CATE, categoryId);
        ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        // Defaults to empty when no category was passed. An empty category marks the fragment that
        // accepts search results in onSearchResult.
        mCategoryId = args.getString(CATE, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isBindEventBusHere() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_product_list;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mPullToRefreshRecyclerView = findById(R.id.pull_recycle_bottom);
        mLoadLayoutProduct = findById(R.id.load_layout_product);
        mRecycleBottom = mPullToRefreshRecyclerView.getRefreshableView();
        initBottom();
        initRefresh();

        // Retry shows the loading view and reloads page 1 of this fragment's category.
        mLoadLayoutProduct.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean isError) {
                mLoadLayoutProduct.showLoadingView();
                getData(true, mCategoryId);
            }
        });
    }

    private void initBottom() {
        GridLayoutManager manager = new GridLayoutManager(mActivity, 3);
        mRecycleBottom.setLayoutManager(manager);
        mRecycleBottom.addItemDecoration(new DividerGridItemDecoration(mActivity, R.color.util_lib_gray_e1e1e1, DensityUtil.dip2px(5)));
        mBottomAdapter = new ProductBottomAdapter();
        mRecycleBottom.setAdapter(mBottomAdapter);
        // Taps are acted on only when the host activity implements OnAddCartListener, since the
        // looked-up product is handed to it.
        mRecycleBottom.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemClick(baseQuickAdapter, view, position);
                ProductNew item = mBottomAdapter.getItem(position);
                if (item != null && mActivity instanceof OnAddCartListener) {
                    //先查询商品是否可售、判断是不是称重商品
                    doSearch(item.getProductCode(), position);
                }
            }
        });
    }

    /**
     * Looks up the product by its code. If the first hit can be sold, it writes that hit into the
     * tapped grid cell and passes it to the cart, going through the weight dialog when the product
     * is weighed. An empty result and an unsaleable first hit both give the same not-for-sale
     * toast; a network error shows the server message.
     */
    public void doSearch(String productNo, int position) {
        if (searchParam == null) {
            searchParam = new CashierSearchParam();
            searchParam.setSellerId(UserConfig.getUserInfo().getSellerId());
        }

        // A code that starts with 000 and is longer than nine characters gets one more leading
        // zero before searching; for example, 0001234567 (10 characters) becomes 00001234567.
        // Shorter codes are sent unchanged.
        String s = productNo;
        if (s.startsWith("000") && s.length() > 9) {
            s = s.replaceFirst("000", "0000");
        }

        searchParam.setKeyword(s);
        Api.searchCashierProduct("search_product", searchParam, new BaseCallback<ProductNewList>() {
            @Override
            public void onSuccess(ProductNewList productNewList) {
                if (productNewList != null && !CommonOtherUtils.isEmpty(productNewList.getList())) {
                    ProductNew item = productNewList.getList().get(0);
                    if (item != null && item.canBeSaled()) {
                        // Replacing the tapped row with the search result keeps the cell in step
                        // with the data just fetched.
                        mBottomAdapter.setData(position, item);
                        if (item.isWeighed()) {
                            CashierTipDialogHelper.showWeightEditDialog(mActivity, item, new CashierTipDialogHelper.OnDialogClickListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm(String result) {
                                    if (mActivity instanceof OnAddCartListener) {
                                        //处理20.这种数据
                                        if (result.endsWith(".")) {
                                            result = result.concat("0");
                                        }
                                        // The weight is stored on the same product object that was
                                        // written into the grid row, and that object is then
                                        // handed to the cart.
                                        item.setWeight(result);
                                        ((OnAddCartListener) mActivity).add2CartList(item);
                                    }
                                }
                            });
                        } else if (mActivity instanceof OnAddCartListener) {
                            ((OnAddCartListener) mActivity).add2CartList(item);
                        }
                    } else {
                        ToastUtil.showShort(Gravity.CENTER, "此商品不可出售");
                    }
                } else {
                    ToastUtil.showShort(Gravity.CENTER, "此商品不可出售");
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShort(Gravity.CENTER, msg);
            }
        });
    }

    private void initRefresh() {
        // Auto load-more requests the next page when the list is scrolled to its end, and
        // pull-down reloads page 1. Both use the fragment's category.
        mPullToRefreshRecyclerView.setAutoLoadMore(true);
        mPullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getData(true, mCategoryId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getData(false, mCategoryId);
            }
        });
    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        mLoadLayoutProduct.showLoadingView();
        getData(true, mCategoryId);
    }

    /**
     * On success the pull indicator is finished first. A non-empty page replaces the grid on
     * refresh or is appended on load-more. An empty refresh shows the empty view, while an empty
     * load-more steps the page number back so the same page is asked for next time. The toast
     * check reads mLoadPageNum before that decrement.
     */
    private void getData(boolean refresh, String categoryId) {
        if (mProductParam == null) {
            mProductParam = new ShopProductParam(categoryId, UserConfig.getUserInfo().getSellerId(), 100, getPageNum(refresh));
        } else {
            mProductParam.setPageNo(getPageNum(refresh));
        }

        Api.getShopProductList("shop_list", mProductParam, new BaseCallback<ProductNewList>() {
            @Override
            public void onSuccess(ProductNewList productNewList) {
                hideDialog();
                loadSuccess(refresh);
                if (productNewList != null && !CommonOtherUtils.isEmpty(productNewList.getList())) {
                    if (refresh) {
                        mBottomAdapter.setNewData(productNewList.getList());
                    } else {
                        mBottomAdapter.addData(productNewList.getList());
                    }
                    mLoadLayoutProduct.showContentView();
                } else {
                    if (refresh) {
                        mLoadLayoutProduct.showEmptyView();
                    } else {
                        if (mLoadPageNum > 1) {
                            ToastUtil.showShort(Gravity.CENTER, "没有更多数据了...");
                        }
                        mLoadLayoutProduct.showContentView();
                        mLoadPageNum--;
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A failed load-more steps the page back in loadError. The error view appears only
                // when the grid is empty; otherwise the existing rows stay visible.
                hideDialog();
                showMsg(msg);
                loadError(refresh);
                if (mBottomAdapter.getItemCount() <= 0) {
                    mLoadLayoutProduct.showErrorView();
                } else {
                    mLoadLayoutProduct.showContentView();
                }
            }
        });
    }

    /**
     * Same paging rule as a refresh resetting to page 1; for example, from page 1 a load-more asks
     * for page 2.
     */
    private int getPageNum(boolean isRefresh) {
        if (isRefresh) {
            mLoadPageNum = 1;
        } else {
            mLoadPageNum++;
        }
        return mLoadPageNum;
    }

    private void loadSuccess(boolean refresh) {
        mPullToRefreshRecyclerView.onRefreshComplete();
    }

    /**
     * A refresh failure leaves the page at 1, because getPageNum already reset it.
     */
    private void loadError(boolean refresh) {
        mPullToRefreshRecyclerView.onRefreshComplete();
        if (!refresh) {
            mLoadPageNum--;
        }
    }

    /**
     * 接收搜索得到的商品列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(SearchRefreshEvent event) {
        // Only the fragment without a category takes search results. An empty result list is
        // ignored, so the grid keeps its current rows.
        if (event != null && !CommonOtherUtils.isEmpty(event.getProductList()) && TextUtils.isEmpty(mCategoryId)) {
            if (mBottomAdapter != null) {
                mBottomAdapter.setNewData(event.getProductList());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(CashierProductListRefreshEvent event) {
        // Only the fragment whose category id equals the event's responds, and only once its views
        // are set up; it then puts the pull view into its refreshing state.
        if (event != null && TextUtils.equals(event.getCategoryId(), mCategoryId) && mBottomAdapter != null && mPullToRefreshRecyclerView != null) {
            mPullToRefreshRecyclerView.setRefreshing();
        }
    }
}
