/*
 * Shows a paged, pull-to-refresh list of shops of a single type loaded with Api.getShopList.
 * handleArgs reads the shop type and column count and derives the request type string.
 * initRecycleView then sets up the layout manager, the adapter, a spacer header and the click
 * handling that getData's results feed into. Tapping a shop with no stream id opens ShopDetailAct.
 * Otherwise the fragment fetches the stream info and opens the player.
 */
package com.seldeno.live.module.home.subs.expo;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.ShopInfo;
import com.seldeno.baseapplib.beans.ShopInfoList;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.module.usercenter.helper.PlayerJumpHelper;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.live.R;
import com.seldeno.live.module.home.adapter.ShopList2ColumnAdapter;

public class ShopListFrag extends BaseRecycleFragment {
    private int shopType = 0;//0 店铺 1 个人
    private int columnCount = 2;//列数
    private ShopList2ColumnAdapter mShopListAdapter;
    /**
     * Sent to the server as the shop category. handleArgs sets it to "DIRECTSALE" for type 0 and
     * to "SELFEMPLOYED" for any other type.
     */
    private String shopTypeStr = "DIRECTSALE";

    /**
     * The bundle keys must match the ones read in handleArgs.
     */
    public static ShopListFrag newInstance(int shopType, int column) {
        Bundle args = new Bundle();
        args.putInt("shop_type", shopType);
        args.putInt("column_count", column);
        ShopListFrag fragment = new ShopListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        shopType = args.getInt("shop_type", 0);
        columnCount = args.getInt("column_count", 2);
        // Derived here so the request string always matches the type read from the arguments.
        shopTypeStr = shopType == 0 ? "DIRECTSALE" : "SELFEMPLOYED";
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        // Only a value of exactly 1 gives a single-column list. Any other value, for example 3,
        // gets a grid whose span count is fixed at 2.
        if (columnCount == 1) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            recycleView.setLayoutManager(layoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
            recycleView.setLayoutManager(gridLayoutManager);
        }
        recycleView.setHasFixedSize(true);
        // The adapter receives both the type and the column count, so it can choose how each row
        // looks.
        mShopListAdapter = new ShopList2ColumnAdapter(shopType, columnCount);
        recycleView.setAdapter(mShopListAdapter);
        // The header is a 9dp gray spacer that sits above the first shop.
        mShopListAdapter.addHeaderView(getHeaderView());
        mShopListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null, and the check skips the tap in that case.
                ShopInfo info = mShopListAdapter.getItem(position);
                if (info != null) {
                    // isEmpty is true for both null and "", so any shop without a stream id opens
                    // the detail page with the same shop type.
                    if (TextUtils.isEmpty(info.getStreamId())) {
                        startActivity(ShopDetailAct.newIntent(mActivity, shopType, info));
                    } else {
                        //播放直播
                        getStreamInfo(info.getStreamId());
                    }
                }
            }
        });
    }

    private void getStreamInfo(String streamId) {
        // The loading dialog is hidden in both callbacks, so it closes on both success and error.
        showDialog("加载中...");
        Api.getSecretUrl("stream_info", streamId, "", new BaseCallback<StreamInfo>() {
            @Override
            public void onSuccess(StreamInfo result) {
                hideDialog();
                // A success call with no body is treated like a missing live room.
                if (result == null) {
                    showMsg("未获取到直播间");
                } else {
                    PlayerJumpHelper.jump2Player(mActivity, result, PlayerJumpHelper.getShareUrl(result));
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg("获取直播间出错了，请重试");
            }
        });
    }

    private View getHeaderView() {
        View view = new View(mActivity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , DensityUtil.dip2px(9.0F)));
        view.setBackgroundResource(R.color.util_lib_gray_f4f4f4);
        return view;
    }

    @Override
    protected void getData(final boolean refresh) {
        // getLoadPageNum picks the page to request; the refresh flag then decides whether the
        // results replace the list or extend it.
        Api.getShopList("shop", getLoadPageNum(), shopTypeStr, new BaseCallback<ShopInfoList>() {
            @Override
            public void onSuccess(ShopInfoList result) {
                if (result != null && !CommonOtherUtils.isEmpty(result.getList())) {
                    if (refresh) {
                        // On refresh, the results replace the whole list; on load-more, they are
                        // appended at the end.
                        mShopListAdapter.setNewData(result.getList());
                    } else {
                        mShopListAdapter.addData(result.getList());
                    }
                    // Auto-loading stays on only while the page just loaded holds at least 20 items.
                    // For example, a page of 20 keeps it on, while a page of 12 turns it off.
                    setAutoLoadMore(result.getList().size() >= 20);
                    loadComplete(SUCCESS);
                } else {
                    // An empty or null page stops auto-loading. The "no more" message is shown
                    // only on load-more, so an empty first refresh shows only the empty state.
                    setAutoLoadMore(false);
                    if (!refresh) showMsg("没有更多直播了");
                    loadComplete(EMPTY);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // On error, auto-loading stops and the server's message is shown before the base
                // class is told the load failed.
                setAutoLoadMore(false);
                showMsg(msg);
                loadComplete(ERROR);
            }
        });
    }
}
