/*
 * Shows a paged list of the user's products for one publish state, "0" or "1", fixed when the
 * fragment is created. getData asks the server for a page, using the last loaded product's uuid as
 * the cursor, and either replaces or appends adapter rows. Row taps open the web detail page for
 * published items or the editor for unpublished ones. Child-view taps edit, delete, unpublish or
 * open promotion. Deletes and unpublishes remove the row locally after the server succeeds, while
 * visibility and RESULT_OK returns reload the first page.
 */
package com.seldeno.baseapplib.module.usercenter.products;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.beans.ProductNewList;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.common.helpers.ProductConvertHelper;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.products.PostProductAct;
import com.seldeno.baseapplib.module.usercenter.products.promotion.ProductPromotionApplyAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;

import org.json.JSONObject;

public class ProductListFrag extends BaseRecycleFragment {

    /**
     * Sent to the server as the list filter and compared with "1" in onItemClick. Any other value
     * takes the editor path.
     */
    private String status = "0";//是否发布 0 未发布 ，1已发布

    private ProductListAdapter mAdapter;

    public static ProductListFrag newInstance(String status) {
        Bundle args = new Bundle();
        args.putString("status", status);
        ProductListFrag fragment = new ProductListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        // Falls back to "0" when the argument is missing, so a fragment built without newInstance
        // lists unpublished products.
        status = args.getString("status", "0");
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // BOTH turns on both pull-down and pull-up on the list widget.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(layoutManager);
        // mAdapter stays null until this runs, which is why onVisible checks it before loading.
        mAdapter = new ProductListAdapter();
        recycleView.setAdapter(mAdapter);
        recycleView.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                if (view.getId() == R.id.iv_edit_product) {
                    //编辑产品
                    ProductNew item = mAdapter.getItem(position);
                    startActivityForResult(PostProductAct.newIntent(mActivity, item), REQUEST_FOR_REEDIT_PRODUCT);
                } else if (view.getId() == R.id.iv_delete_product) {
                    deleteProduct(position, mAdapter.getItem(position));
                } else if (view.getId() == R.id.tv_unpublish) {
                    //下架产品
                    ConfirmDialogHelper.showConfirmDelDialog(mActivity, "取消", "下架", "确认下架产品？", new ConfirmDialogHelper.OnConfirmDialogListener() {
                        @Override
                        public void onLeft() {
                            // The unpublish request is sent only from onLeft; onRight does
                            // nothing.
                            unPublishProduct(position, mAdapter.getItem(position));
                        }

                        @Override
                        public void onRight() {

                        }
                    });
                } else if (view.getId() == R.id.tv_promotion) {
                    //申请推广
                    startActivityForResult(ProductPromotionApplyAct.newIntent(mActivity, ProductConvertHelper.createRebateObject(mAdapter.getItem(position))), REQUEST_FOR_PROMOTION);
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemClick(adapter, view, position);
                ProductNew item = mAdapter.getItem(position);
                if (TextUtils.equals(status, "1")) {
                    //已发布产品打开详情页面
                    if (item != null) {
                        // Passes the name as the title and again as the share name, the detail H5
                        // URL built from the uuid, the first picture or an empty string when there
                        // are none, and the uuid.
                        startActivity(WebViewActivity.newProductIntent(mActivity, item.getName(), Api.getProductDetailH5Url(item.getUuid()), item.getName(),
                                CommonOtherUtils.isEmpty(item.getPicUrls()) ? "" : item.getPicUrls().get(0), item.getUuid(), ""));
                    }
                } else {
                    //未发布产品进入编辑页面
                    if (item != null) {
                        // Uses the same editor and request code as the edit icon, so a saved edit
                        // reloads the list.
                        startActivityForResult(PostProductAct.newIntent(mActivity, item), REQUEST_FOR_REEDIT_PRODUCT);
                    }
                }
            }
        });
    }

    /**
     * On success the row is removed locally at its position in the list at that time, without
     * reloading the list. On failure the list is unchanged.
     */
    private void unPublishProduct(int position, ProductNew item) {
        showDialog("下架中...");
        Api.unPublishProduct("unpublish", item.getUuid(), new BaseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideDialog();
                showMsg("产品已下架");
                // The item is looked up again once the server replies, because paging or a refresh
                // may shift rows while the request runs. An index of -1 means the item is no
                // longer in the list, and nothing is removed.
                int index = mAdapter.getData().indexOf(item);
                if (index >= 0) {
                    mAdapter.remove(index);
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg("下架失败，请稍后再试");
            }
        });
    }

    //确认后删除产品
    private void deleteProduct(int position, ProductNew item) {
        // The server call runs only after the user confirms through onLeft.
        ConfirmDialogHelper.showConfirmDelDialog(mActivity, "取消", "确定", "删除产品后，将无法恢复，确定删除吗？", new ConfirmDialogHelper.OnConfirmDialogListener() {
            @Override
            public void onLeft() {
                showDialog("删除中...");
                Api.deleteProduct("delete_product", item.getUuid(), new BaseCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        hideDialog();
                        // Same lookup as unpublish: rows may have moved during the request, and -1
                        // skips the removal. Unlike unpublish, no success message is shown.
                        int index = mAdapter.getData().indexOf(item);
                        if (index >= 0) {
                            mAdapter.remove(index);
                        }

                    }

                    @Override
                    public void onError(int code, String msg) {
                        hideDialog();
                        showMsg("删除失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onRight() {

            }
        });
    }

    @Override
    protected void getData(final boolean refresh) {

        // Pages hold 20 items. A null or empty response on refresh clears the rows already shown.
        Api.getPublishedProductList("product_list", status, getCursorId(refresh), 20, new BaseCallback<ProductNewList>() {

            @Override
            public void onSuccess(ProductNewList productNewList) {
                if (productNewList != null && !CommonOtherUtils.isEmpty(productNewList.getList())) {
                    if (refresh) {
                        // A refresh replaces all rows with the first page. Load-more appends after
                        // the last row, whose uuid was sent as the cursor.
                        mAdapter.setNewData(productNewList.getList());
                    } else {
                        mAdapter.addData(productNewList.getList());
                    }
                    // SUCCESS when rows arrived, EMPTY when the response was null or empty, ERROR on error.
                    loadComplete(SUCCESS);
                } else {//没有数据
                    if (refresh) {
                        mAdapter.setNewData(null);
                    }
                    loadComplete(EMPTY);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Rows already on screen are kept on error.
                loadComplete(ERROR);
            }
        });

    }


    /**
     * A refresh, or an empty list, gives an empty cursor for the first page. Otherwise the last
     * row's uuid is used: rows u1, u2, u3 give cursor u3.
     */
    private String getCursorId(boolean isRefresh) {
        String cursorId = "";
        if (!isRefresh && !CommonOtherUtils.isEmpty(mAdapter.getData())) {
            ProductNew lastProduct = mAdapter.getItem(mAdapter.getData().size() - 1);
            // A null last item also falls back to an empty cursor.
            cursorId = lastProduct == null ? "" : lastProduct.getUuid();
        }
        return cursorId;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (mAdapter != null) {
            // Reloads the first page each time the fragment becomes visible, so the list reflects
            // changes made elsewhere, such as on the other tab.
            getData(true);
        }
    }

    /**
     * These two codes only need to differ from each other within this fragment; both lead to the
     * same first-page reload.
     */
    private static final int REQUEST_FOR_REEDIT_PRODUCT = 0x01;
    private static final int REQUEST_FOR_PROMOTION = 0x02;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns leave the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_FOR_REEDIT_PRODUCT) {
                //如果是编辑产品成功，那么刷新列表
                getData(true);
            } else if (requestCode == REQUEST_FOR_PROMOTION) {
                //申请推广成功/修改推广设置
                getData(true);
            }
        }
    }
}
