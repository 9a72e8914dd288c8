/*
 * Shows one category's StreamProduct items in a pull-to-refresh list backed by StudyCenterAdapter.
 * getData requests pages from Api.getStreamProductList. A refresh sends an empty cursor and
 * replaces the rows, and a load-more sends the last row's uuid and appends. Each outcome is
 * reported to loadComplete. Tapping a row jumps through ListPageJumpHelper, the delete button
 * confirms and then calls deleteContent, and the action button opens ProductPromotionApplyAct for
 * a result. A MultiContentRefreshEvent on the event bus, or an OK result from promotion, triggers
 * a full refresh.
 */
package com.seldeno.baseapplib.module.content.studycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.StreamProductList;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.events.MultiContentRefreshEvent;
import com.seldeno.baseapplib.common.helpers.ListPageJumpHelper;
import com.seldeno.baseapplib.common.helpers.ProductConvertHelper;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.module.usercenter.products.promotion.ProductPromotionApplyAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import java.util.ArrayList;

public class PersonalContentAllListFrag extends BaseRecycleFragment {


    /**
     * Created in initRecycleView. getData, getCursorId and deleteContent all read it, so that
     * setup must have run first.
     */
    private StudyCenterAdapter mContentAdapter;

    /**
     * Read from the arguments in handleArgs and sent as the category filter on each page request.
     */
    private String mCategoryId;


    /**
     * Request code that onActivityResult matches to spot a return from the promotion screen.
     */
    private static final int REQUEST_FOR_PROMOTION= 2;


    public static PersonalContentAllListFrag newInstance(int position, String categoryId) {
        Bundle args = new Bundle();
        PersonalContentAllListFrag fragment = new PersonalContentAllListFrag();
        // The Bundle is attached before it is filled. Fragment keeps the same Bundle object, so
        // the later puts still reach the fragment.
        fragment.setArguments(args);

        args.putInt("position", position);
        args.putString("categoryId", categoryId);
        return fragment;
    }

    /**
     * BOTH turns on pull-down and pull-up. These match the replace and append branches of getData.
     */
    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void handleArgs( Bundle bundle) {
        super.handleArgs(bundle);
        mCategoryId = bundle.getString("categoryId");
    }

    @Override
    protected void initRecycleView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setHasFixedSize(true);
        mContentAdapter = new StudyCenterAdapter();
        recyclerView.setAdapter(mContentAdapter);

        mContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BaseQuickAdapter.getItem returns null for an out-of-range position, so a stale
                // tap is ignored.
                StreamProduct item = mContentAdapter.getItem(position);
                if (item != null) {
                    handleJump(item);
                }
            }
        });
        mContentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final StreamProduct item = mContentAdapter.getItem(position);
                // The inner item is required because deleteContent reads its uuid and the
                // promotion screen is built from it.
                if (item != null && (item.getItem() !=null)) {
                    if (view.getId() == R.id.tv_content_delete) {
                        // The left button cancels and does nothing. Only the right button goes on
                        // to delete the row.
                        ConfirmDialogHelper.showConfirmDelDialog(mActivity, "确定", "取消", "确定删除吗？", new ConfirmDialogHelper.OnConfirmDialogListener() {
                            @Override
                            public void onLeft() {
                            }

                            @Override
                            public void onRight() {
                                deleteContent(item, position);
                            }
                        });

                    } else if (view.getId() == R.id.tv_content_action) {
                        startActivityForResult(ProductPromotionApplyAct.newIntent(mActivity, ProductConvertHelper.createRebateObject(mContentAdapter.getItem(position))), REQUEST_FOR_PROMOTION);

                    }
                }

            }
        });
    }

    private void deleteContent(final StreamProduct item, final int position) {
        showDialog("删除中...");
        // Stream items are deleted with fromType 0 and all others with 2.
        int fromType = item.isStream()?0:2;
        Api.deleteContent("delete_content", fromType, item.getItem().getUuid(),new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideDialog();
                showMsg("已删除");
                // The row is found again by the object, not by the clicked position, because the
                // list may have been refreshed or shortened while the request was running.
                int index = mContentAdapter.getData().indexOf(item);
                if (index >= 0) {
                    mContentAdapter.remove(index);
                }
                // If the last row was just removed, a refresh either loads fresh rows or shows the
                // empty state.
                if (CommonOtherUtils.isEmpty(mContentAdapter.getData())) {
                    getData(true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg("删除失败，请稍后重试");
            }
        });
    }

    private void handleJump(StreamProduct streamProduct) {
        ListPageJumpHelper.selfJump(mActivity, streamProduct);
    }

    @Override
    protected void getData(final boolean refresh) {
        Api.getStreamProductList("stream_product", mCategoryId, getCursorId(refresh), 0, UserConfig.getUid(), new BaseCallback<StreamProductList>() {
            @Override
            public void onSuccess(StreamProductList streamProductList) {
                if (streamProductList != null && !CommonOtherUtils.isEmpty(streamProductList.getList())) {
                    if (refresh) {
                        mContentAdapter.setNewData(streamProductList.getList());
                        // After replacing the data, jump back to the top so that the new first
                        // page is in view.
                        getRecycleView().scrollToPosition(0);
                    } else {
                        mContentAdapter.addData(streamProductList.getList());
                    }
                    // loadComplete gets SUCCESS when rows arrived, EMPTY when the response was null or
                    // empty, and ERROR on error.
                    loadComplete(SUCCESS);
                } else {
                    // A refresh with no rows clears the stale list. A load-more with no rows keeps
                    // what is already shown.
                    if (refresh) {
                        mContentAdapter.setNewData(new ArrayList<StreamProduct>());
                    }
                    loadComplete(EMPTY);
                }
            }

            @Override
            public void onError(int code, String msg) {
                loadComplete(ERROR);
            }
        });
    }

    /**
     * Returns the paging cursor. It is empty for a refresh or an empty list, and otherwise it is
     * the uuid of the last loaded row. For example, with 20 rows loaded, the cursor is the uuid of
     * the row at index 19, so the next page starts after it.
     */
    private String getCursorId(boolean isRefresh) {
        String cursorId = "";
        if (isRefresh||CommonOtherUtils.isEmpty(mContentAdapter.getData())) {
            cursorId = "";
            return cursorId;
        }
        StreamProduct streamProduct = mContentAdapter.getItem(mContentAdapter.getData().size()-1);
        if (streamProduct==null) {
            cursorId = "";
        } else {
            cursorId = streamProduct.getUuid();
        }

        return cursorId;
    }

    @Subscribe
    public void shouldRefresh(MultiContentRefreshEvent multiContentRefreshEvent) {
        getData(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the promotion request reloads the list, so the rows pick up their
        // new promotion status.
        if (resultCode==Activity.RESULT_OK) {
            if (requestCode==REQUEST_FOR_PROMOTION) {
                //获取推广设置成功
                getData(true);
            }
        }
    }
}
