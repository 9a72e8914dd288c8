/*
 * Shows a horizontal, pull-to-refresh strip of products from one of four sources chosen by the
 * "type" argument, and lets the user pick some of them. The type picks the adapter in
 * initRecycleView, the loader in getData, and the adapter whose selection the bottom button reads,
 * so all three switches must stay in step. Loading runs from getData to a per-type Api call, with
 * a cursor from getCursorId, and ends in a matching onGetDataSuccess overload or in
 * onGetDataError; both update the LoadFrameLayout and end the pull gesture. The publish button
 * returns the selected products to the calling activity when there is no stream id, and otherwise
 * posts their ids for that stream.
 */
package com.seldeno.baseapplib.module.content.products.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.FavoredObject;
import com.seldeno.baseapplib.beans.FavoredObjectList;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.beans.ProductNewList;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.StreamProductList;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.module.content.products.adapter.HalfAgencyProductAdapter;
import com.seldeno.baseapplib.module.content.products.adapter.HalfFavoredProductAdapter;
import com.seldeno.baseapplib.module.content.products.adapter.HalfProductAdapter;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshHorizonRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HalfProductListFrag extends BaseFragment {

    /**
     * Source selector: 1 is the bought list, 2 is shop products, 3 is the published list, and any
     * other value (including the default 0) is favorites.
     */
    private int mType = 0;
    private PullToRefreshHorizonRecyclerView mRefreshLayout;
    private FrameLayout mFlActionContainer;
    private LoadFrameLayout mLoadFrameLayout;
    private HalfProductAdapter mAdapter;
    private TextView mTvCancel;
    private TextView mTvPublish;
    private HalfFavoredProductAdapter mFavoredProductAdapter;
    /**
     * Whether this is empty decides if the publish button returns a result to the caller or posts
     * to the server.
     */
    private String mStreamId;
    /**
     * Read only by type 2; when empty, no request is made and an empty list is shown.
     */
    private String mShopId;
    private HalfAgencyProductAdapter mAgencyProductAdapter;

    /**
     * Leaves "shopId" out of the arguments, so mShopId is null after handleArgs and a type 2 list
     * made here always shows the empty view.
     */
    public static HalfProductListFrag newInstance(int type, String streamId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("streamId", streamId);
        HalfProductListFrag frag = new HalfProductListFrag();
        frag.setArguments(bundle);
        return frag;
    }

    public static HalfProductListFrag newInstance(int type, String streamId, String shopId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("streamId", streamId);
        bundle.putString("shopId", shopId);
        HalfProductListFrag frag = new HalfProductListFrag();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected void handleArgs(Bundle bundle) {
        super.handleArgs(bundle);
        mType = bundle.getInt("type", 0);
        mStreamId = bundle.getString("streamId");
        mShopId = bundle.getString("shopId");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_frag_half_product_list;
    }

    @Override
    protected void initViewAndEvents() {
        // Views are bound first because initRefresh, initRecycleView and the retry listener all
        // dereference these fields.
        super.initViewAndEvents();

        mRefreshLayout = findById(R.id.recycleView);
        mFlActionContainer = findById(R.id.fl_action_container);
        mLoadFrameLayout = findById(R.id.load_layout);
        mTvCancel = findById(R.id.tv_cancel);
        mTvPublish = findById(R.id.tv_publish);
        mLoadFrameLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean isError) {
                // Retry always reloads from the first page, even when the failure came from
                // loading more.
                getData(true);
            }
        });
        initRefresh();
        initRecycleView(mRefreshLayout.getRefreshableView());
        initBottomButton();
    }

    private void initBottomButton() {
        findById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without calling setResult, so the caller gets the activity's default
                // canceled result and no product list.
                mActivity.finish();
            }
        });
        findById(R.id.tv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(mStreamId)) {
                    onProductListSend();
                } else {
                    onPublish();
                }
            }
        });
    }

    private void onProductListSend() {
        // Types 1 and 3 both read mAdapter, because both build a HalfProductAdapter in
        // initRecycleView.
        switch (mType) {

            case 1:
                sendProduct(mAdapter.getSelectProductList());
                break;
            case 2:
                sendProduct(mAgencyProductAdapter.getSelectProductList());
                break;
            case 3:
                sendProduct(mAdapter.getSelectProductList());
                break;
            default:
                sendProduct(mFavoredProductAdapter.getSelectProductList());
                break;
        }
    }

    /**
     * The caller receives RESULT_OK with the selection under the "productList" extra, and then
     * this screen closes.
     */
    private void sendProduct(ArrayList<ProductNew> selectProductList) {
        Intent intent = new Intent();
        intent.putExtra("productList", selectProductList);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    /**
     * Chooses the adapter by the same type mapping as onProductListSend, but takes ids instead of
     * product objects.
     */
    private void onPublish() {
        switch (mType) {

            case 1:
                publishProduct(mAdapter.getSelectProductIds());
                break;
            case 2:
                publishProduct(mAgencyProductAdapter.getSelectProductIds());
                break;
            case 3:
                publishProduct(mAdapter.getSelectProductIds());
                break;
            default:
                publishProduct(mFavoredProductAdapter.getSelectProductIds());
                break;
        }
    }

    private void initRefresh() {

        // BOTH enables both gestures: pulling down reloads from the first page, and pulling up
        // asks for the next page after the last loaded item.
        mRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getData(false);
            }
        });
    }

    protected void initRecycleView(RecyclerView recycleView) {
        // The list scrolls horizontally and is not reversed.
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        recycleView.setLayoutManager(manager);
        // Only the adapter for the current type is created here; the other adapter fields stay
        // null, which getCursorId and the success overloads take into account.
        switch (mType) {

            case 1:
                mAdapter = new HalfProductAdapter();
                recycleView.setAdapter(mAdapter);
                break;
            case 2:
                mAgencyProductAdapter = new HalfAgencyProductAdapter();
                recycleView.setAdapter(mAgencyProductAdapter);
                break;
            case 3:
                mAdapter = new HalfProductAdapter();
                recycleView.setAdapter(mAdapter);
                break;
            default:
                mFavoredProductAdapter = new HalfFavoredProductAdapter();
                recycleView.setAdapter(mFavoredProductAdapter);
                break;
        }
    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        // Starts with a full refresh, so the loading view covers the list until the first page
        // arrives.
        getData(true);
    }


    /**
     * Only a refresh shows the full-screen loading view; loading more keeps the current items
     * visible while the request runs.
     */
    public void getData(boolean isRefresh) {
        if (isRefresh) {
            mLoadFrameLayout.showLoadingView();
        }
        switch (mType) {
            case 1:
                getBuyedList(isRefresh);
                break;
            case 2:
                getAgencyList(isRefresh);
                break;
            case 3:
                getPublishedList(isRefresh);
                break;
            default:
                getFavoredList(isRefresh);
                break;
        }

    }

    private void getAgencyList(final boolean isRefresh) {
        // With no shop id, an empty list is sent straight into the success path, so the user sees
        // the empty view without any network call.
        if (TextUtils.isEmpty(mShopId)) {
            onGetDataSuccess(isRefresh, new StreamProductList());
        } else {
            Api.getStreamProductList("stream_product", "20",
                    getCursorId(isRefresh), 20, mShopId, new BaseCallback<StreamProductList>() {
                        @Override
                        public void onSuccess(StreamProductList streamProductList) {
                            onGetDataSuccess(isRefresh, streamProductList);
                        }

                        @Override
                        public void onError(int errorcode, String message) {
                            onGetDataError(isRefresh, errorcode, message);
                        }
                    });
        }
    }

    private void getFavoredList(final boolean isRefresh) {
        Api.getFavoredList("favorite", "Product",
                getCursorId(isRefresh), 20, new BaseCallback<FavoredObjectList>() {
                    @Override
                    public void onSuccess(FavoredObjectList favoredObjectList) {
                        // This empty view is replaced by the content view inside onGetDataSuccess
                        // when items arrived, so it stays only when the result is empty.
                        mLoadFrameLayout.showEmptyView();
                        onGetDataSuccess(isRefresh, favoredObjectList);
                    }

                    @Override
                    public void onError(int errorcode, String message) {
                        onGetDataError(isRefresh, errorcode, message);
                    }
                });
    }

    private void getBuyedList(final boolean isRefresh) {
        Api.getBuyedProductList("buyed_list", getCursorId(isRefresh), 20, new BaseCallback<ProductNewList>() {
            @Override
            public void onSuccess(ProductNewList productNewList) {
                onGetDataSuccess(isRefresh, productNewList);

            }

            @Override
            public void onError(int errorcode, String message) {

                onGetDataError(isRefresh, errorcode, message);
            }
        });
    }

    private void getPublishedList(final boolean refresh) {
        Api.getPublishedProductList("published", "1", getCursorId(refresh), 20, new BaseCallback<ProductNewList>() {
            @Override
            public void onSuccess(ProductNewList productNewList) {
                onGetDataSuccess(refresh, productNewList);
            }

            @Override
            public void onError(int errorcode, String message) {
                onGetDataError(refresh, errorcode, message);
            }
        });
    }

    /**
     * Favorites result handler. A null or empty list on refresh shows the empty view; on load-more
     * it shows a no-more-data toast and keeps the content view. Items replace the list on refresh
     * and are appended on load-more.
     */
    private void onGetDataSuccess(boolean isRefresh, FavoredObjectList favoredObjectList) {
        // Creates and attaches the adapter if initRecycleView did not, so the results below always
        // have a list to land in.
        if (mFavoredProductAdapter == null) {
            mFavoredProductAdapter = new HalfFavoredProductAdapter();
            mRefreshLayout.getRefreshableView().setAdapter(mFavoredProductAdapter);
        }
        if (favoredObjectList == null || CommonOtherUtils.isEmpty(favoredObjectList.getList())) {
            if (isRefresh) {
                mLoadFrameLayout.showEmptyView();
            } else {
                showMsg("没有更多数据了");
                mLoadFrameLayout.showContentView();
            }
        } else {
            if (isRefresh) {
                mFavoredProductAdapter.setNewData(favoredObjectList.getList());
            } else {
                mFavoredProductAdapter.addData(favoredObjectList.getList());
            }
            mLoadFrameLayout.showContentView();

        }
        // Runs on every path, so the pull indicator stops whether or not data arrived.
        mRefreshLayout.onRefreshComplete();
    }

    /**
     * Same empty, replace and append handling as the favorites overload, applied to
     * mAgencyProductAdapter for shop products.
     */
    private void onGetDataSuccess(boolean isRefresh, StreamProductList streamProductList) {
        if (mAgencyProductAdapter == null) {
            mAgencyProductAdapter = new HalfAgencyProductAdapter();
            mRefreshLayout.getRefreshableView().setAdapter(mAgencyProductAdapter);
        }
        if (streamProductList == null || CommonOtherUtils.isEmpty(streamProductList.getList())) {
            if (isRefresh) {
                mLoadFrameLayout.showEmptyView();
            } else {
                showMsg("没有更多数据了");
                mLoadFrameLayout.showContentView();
            }
        } else {
            if (isRefresh) {
                mAgencyProductAdapter.setNewData(streamProductList.getList());
            } else {
                mAgencyProductAdapter.addData(streamProductList.getList());
            }
            mLoadFrameLayout.showContentView();

        }
        mRefreshLayout.onRefreshComplete();
    }

    /**
     * Handles both the bought and the published lists, because types 1 and 3 share mAdapter and
     * the ProductNewList type.
     */
    private void onGetDataSuccess(boolean isRefresh, ProductNewList productNewList) {
        if (mAdapter == null) {
            mAdapter = new HalfProductAdapter();
            mRefreshLayout.getRefreshableView().setAdapter(mAdapter);
        }
        if (productNewList == null || CommonOtherUtils.isEmpty(productNewList.getList())) {
            if (isRefresh) {
                mLoadFrameLayout.showEmptyView();
            } else {
                showMsg("没有更多数据了");
                mLoadFrameLayout.showContentView();
            }
        } else {
            if (isRefresh) {
                mAdapter.setNewData(productNewList.getList());
            } else {
                mAdapter.addData(productNewList.getList());
            }
            mLoadFrameLayout.showContentView();
        }
        mRefreshLayout.onRefreshComplete();
    }

    /**
     * On refresh the error view appears, and its retry calls getData(true). On load-more a toast
     * appears and the loaded items stay on screen.
     */
    private void onGetDataError(boolean isRefresh, int errorCode, String message) {
        if (isRefresh) {
            mLoadFrameLayout.showErrorView();
        } else {
            showMsg("加载更多失败，请稍后重试");
            mLoadFrameLayout.showContentView();
        }
        mRefreshLayout.onRefreshComplete();
    }

    /**
     * Builds the paging cursor. It is empty on a refresh or when nothing is loaded, which requests
     * the first page; otherwise it is the uuid of the last loaded item. For example, after 20
     * items the next request is keyed on the uuid at index 19.
     */
    private String getCursorId(boolean isRefresh) {
        String cursorId = "";
        if (mFavoredProductAdapter != null || mAdapter != null || mAgencyProductAdapter != null) {

            switch (mType) {
                case 1:
                case 3:
                    // A refresh, a missing adapter or an empty adapter all leave the cursor as the
                    // empty string.
                    if (isRefresh || mAdapter == null || CommonOtherUtils.isEmpty(mAdapter.getData())) {
                        break;
                    }
                    ProductNew productNew = mAdapter.getItem(mAdapter.getData().size() - 1);
                    // A null last item also gives the empty cursor instead of throwing.
                    cursorId = productNew == null ? "" : productNew.getUuid();
                    break;
                case 2:
                    // Type 2 pages on StreamProduct uuids from the shop product adapter.
                    if (isRefresh || mAgencyProductAdapter == null || CommonOtherUtils.isEmpty(mAgencyProductAdapter.getData())) {
                        break;
                    }
                    StreamProduct streamProduct = mAgencyProductAdapter.getItem(mAgencyProductAdapter.getData().size() - 1);
                    cursorId = streamProduct == null ? "" : streamProduct.getUuid();
                    break;
                default:
                    // The default branch covers every type other than 1, 2 and 3, matching the
                    // favorites loader.
                    if (isRefresh || mFavoredProductAdapter == null || CommonOtherUtils.isEmpty(mFavoredProductAdapter.getData())) {
                        break;
                    }
                    FavoredObject object = mFavoredProductAdapter.getItem(mFavoredProductAdapter.getData().size() - 1);
                    cursorId = object == null ? "" : object.getUuid();
                    break;
            }

        }
        return cursorId;
    }

    /**
     * Posts the selected ids for mStreamId. An empty selection only shows a prompt and makes no
     * request.
     */
    private void publishProduct(List<String> productIds) {
        if (CommonOtherUtils.isEmpty(productIds)) {
            showMsg("请选择至少一块产品");
            return;
        }
        // The progress dialog is hidden in both callbacks, so it never stays open after the
        // request ends.
        showDialog("发布中...");
        StringBuilder builder = new StringBuilder();
        // Joins the ids with commas and no trailing separator, so ["a","b","c"] becomes "a,b,c"
        // and a single id is sent as it is.
        for (int i = 0; i < productIds.size(); i++) {
            if (i == productIds.size() - 1) {
                builder.append(productIds.get(i));
            } else {
                builder.append(productIds.get(i)).append(",");
            }
        }
        Api.publishProduct("publish_product", builder.toString(), mStreamId, new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object streamProduct) {
                hideDialog();
                showMsg("发布成功");
                // Closes the screen only after the server reports success.
                mActivity.finish();
            }

            @Override
            public void onError(int errorCode, String message) {
                hideDialog();
                // On failure the screen and the selection stay as they were, so the user can press
                // publish again.
                showMsg("发布失败，请稍后重试");
            }
        });
    }
}
