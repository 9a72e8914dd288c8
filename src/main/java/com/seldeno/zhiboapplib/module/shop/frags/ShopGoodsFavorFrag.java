/*
 * Runs the cart page: it loads pages of favoured goods, lets the user select or delete rows, and
 * sends the selection on to a web cart. Pages are fetched with the last row's uuid as the cursor.
 * A click toggles a row, a long press asks before deleting, and the bottom bar shows the count and
 * enables the next button. Going on needs a shop token: without one, the binding page opens for a
 * result and the returned token is stored. The selected product ids are then exchanged for goods
 * ids, and a web view opens with post data.
 */
package com.seldeno.zhiboapplib.module.shop.frags;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.api.ZhiBoApi;
import com.seldeno.zhiboapplib.bean.FavorGoodList;
import com.seldeno.zhiboapplib.bean.GoodsIds;
import com.seldeno.zhiboapplib.module.shop.adapter.FavorGoodsAdapter;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class ShopGoodsFavorFrag extends BaseRecycleFragment
        implements BaseQuickAdapter.OnRecyclerViewItemClickListener, BaseQuickAdapter.OnRecyclerViewItemLongClickListener, View.OnClickListener {

    /**
     * Request code for the shop binding page, matched in onActivityResult.
     */
    private static final int REQUEST_BIND_SHOP = 1;
    private String mStreamId;
    private FavorGoodsAdapter mFavorGoodsAdapter;
    private LinearLayout mRecycleBottom;
    private AppCompatCheckedTextView mTvSelectAll;
    private TextView mTvSelectCount;
    private TextView mTvNav2H5;

    public static ShopGoodsFavorFrag newInstance(String streamId) {
        Bundle args = new Bundle();
        args.putString("streamId", streamId);
        ShopGoodsFavorFrag fragment = new ShopGoodsFavorFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleArgs(Bundle arguments) {
        super.handleArgs(arguments);
        // Falls back to an empty stream id when the argument is absent.
        mStreamId = arguments.getString("streamId", "");

    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // Pulling is enabled at both ends of the list.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mRecycleBottom = findById(R.id.recycleBottom);
        mTvSelectAll = findById(R.id.tv_select_all);
        mTvSelectCount = findById(R.id.tv_select_count);
        mTvNav2H5 = findById(R.id.tv_jump_next);

        // The bar starts with select-all unchecked and the next button disabled; setSelectCount
        // updates both once rows are picked.
        mRecycleBottom.setVisibility(View.VISIBLE);
        mTvSelectAll.setChecked(false);
        mTvNav2H5.setEnabled(false);
        setOnViewClickListener(this, mTvSelectAll, mTvNav2H5);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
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
        titleBar.setTitle("购物车");
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        recycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        recycleView.setHasFixedSize(true);
        mFavorGoodsAdapter = new FavorGoodsAdapter();
        recycleView.setAdapter(mFavorGoodsAdapter);
        mFavorGoodsAdapter.setOnRecyclerViewItemClickListener(this);
        mFavorGoodsAdapter.setOnRecyclerViewItemLongClickListener(this);
    }

    @Override
    protected void getData(boolean resetOrClear) {
        // The selection is cleared before the rows because doSelectAll only resets positions still
        // in the list. Clearing the rows first would leave old marks in mSelectedArray for new
        // rows at the same positions.
        if (resetOrClear) {
            mFavorGoodsAdapter.doSelectAll(false);
            mFavorGoodsAdapter.clearData();
            setSelectCount();
        }
        // Each page's rows are appended, so a refresh depends on the clearing above.
        ZhiBoApi.getShoppingList("favor_list", getCursorId(resetOrClear), new BaseCallback<FavorGoodList>() {
            @Override
            public void onSuccess(FavorGoodList favorGoodList) {
                // A null body is treated the same as an empty page.
                if (null == favorGoodList || CommonOtherUtils.isEmpty(favorGoodList.getList())) {
                    loadComplete(EMPTY, mActivity.getString(R.string.text_favor_goods_empty_tip));
                } else {
                    mFavorGoodsAdapter.addData(favorGoodList.getList());
                    loadComplete(SUCCESS);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // On error, the rows already shown stay in place.
                loadComplete(ERROR);
            }
        });
    }

    /**
     * A reset, or an empty list, sends an empty cursor; otherwise the uuid of the last row is
     * sent. For example, with 20 rows it is the uuid at index 19.
     */
    private String getCursorId(boolean reset) {
        String cursorId;
        if (!reset && mFavorGoodsAdapter.getItemCount() > 0) {
            cursorId = mFavorGoodsAdapter.getItem(mFavorGoodsAdapter.getItemCount() - 1).getUuid();
        } else {
            cursorId = "";
        }
        return cursorId;
    }

    @Override
    public void onItemClick(View view, final int position) {
        mFavorGoodsAdapter.doSelect(position);
        setSelectCount();
    }

    @Override
    public boolean onItemLongClick(View view, final int position) {
        // Deletion runs only if the user confirms; cancelling does nothing. Returning true reports
        // the long press as handled.
        new AlertDialog.Builder(mActivity)
                .setMessage("确定删除商品吗?")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteItem(position);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        return true;
    }

    /**
     * The product id is read when the request is sent. On success the row with the same uuid is
     * removed, wherever it now sits.
     */
    private void deleteItem(final int position) {
        // Captured now because the row at this position may be a different one by the time the
        // response arrives.
        final String uuid = mFavorGoodsAdapter.getItem(position).getUuid();
        ZhiBoApi.deleteShoppingList("delete_item",
                mFavorGoodsAdapter.getItem(position).getShopGood().getProductId(),
                new BaseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Stops at the first match, so at most one row is removed. If the row is
                        // already gone, for example after a refresh, nothing happens.
                        for (int i = 0; i < mFavorGoodsAdapter.getItemCount(); i++) {
                            if (TextUtils.equals(uuid, mFavorGoodsAdapter.getItem(i).getUuid())) {
                                mFavorGoodsAdapter.remove(i);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The list is left as it was and the server message is shown.
                        showMsg(msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the select-all and next views are registered with this listener.
        if (v.getId() == R.id.tv_select_all) {
            toggleSelect();
        } else if (v.getId() == R.id.tv_jump_next) {
            check2jumpH5();
        }
    }

    /**
     * The check box is flipped first so doSelectAll gets the new state. setSelectCount then
     * recomputes it, so with no rows the box ends up unchecked again.
     */
    private void toggleSelect() {
        mTvSelectAll.setChecked(!mTvSelectAll.isChecked());
        mFavorGoodsAdapter.doSelectAll(mTvSelectAll.isChecked());
        setSelectCount();
    }

    /**
     * Derives the bar from the adapter. Select-all is checked only when every row is selected and
     * there is at least one row: 3 of 5 leaves it unchecked but enables next, and 0 of 0 leaves
     * both off. The label reads "已经选择", then the count in yellow, then "件商品".
     */
    private void setSelectCount() {
        int count = mFavorGoodsAdapter.getSelectCount();
        mTvSelectAll.setChecked(count != 0 && count == mFavorGoodsAdapter.getItemCount());
        mTvNav2H5.setEnabled(count != 0);
        mTvSelectCount.setText("已经选择");
        mTvSelectCount.append(StringUtil.colorString(String.valueOf(count), getResources().getColor(R.color.util_lib_color_yellow_f5e928)));
        mTvSelectCount.append("件商品");
    }

    /**
     * Shows a loading dialog that both callbacks hide. The comma-terminated product ids of the
     * selected rows are sent to get goods ids. The post data then carries action cart, the token
     * (the stored shop token if the argument is empty) and those goods ids, and is passed to the
     * web cart as the post_data extra.
     */
    private void jump2H5Shop(final String token) {
        showDialog("加载中...");
        ZhiBoApi.getAdvertGoodsIds("goods_ids", mFavorGoodsAdapter.getSelectIds(), new BaseCallback<GoodsIds>() {
            @Override
            public void onSuccess(GoodsIds goodsIds) {
                hideDialog();
                final String data = "action=cart&access_token=" + (TextUtils.isEmpty(token) ? UserConfig.getShopToken() : token) + "&goods_id=" + goodsIds.getGoodsIds();
                startActivity(WebViewActivity.newIntent(mActivity, "购物车", Api.H5_LVSHANG_SHOPPING)
                        .putExtra("post_data", EncodingUtils.getBytes(data, "BASE64")));
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg(msg);
            }
        });
    }

    /**
     * Checks run in this order: no selection shows a message; no stored shop token opens the
     * binding page for a result; otherwise it goes straight to the web cart with the stored token.
     */
    private void check2jumpH5() {
        if (TextUtils.isEmpty(mFavorGoodsAdapter.getSelectIds())) {
            showMsg("未选择任何商品");
        } else if (TextUtils.isEmpty(UserConfig.getShopToken())) {
            startActivityForResult(WebViewActivity.newIntent(mActivity, "绑定商城账号", Api.H5_AUTH_SHOP).putExtra("is_auth", true), REQUEST_BIND_SHOP);
        } else {
            jump2H5Shop(UserConfig.getShopToken());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && REQUEST_BIND_SHOP == requestCode && null != data) {
            String token = data.getStringExtra("token");
            UserConfig.setShopToken(token);
            jump2H5Shop(token);
        }
    }
}
