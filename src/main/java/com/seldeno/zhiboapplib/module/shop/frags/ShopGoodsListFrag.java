/*
 * Shows a pull-to-refresh list of shop goods for one stream, lets the user select rows, and
 * publishes the selection to that stream. getData loads pages through ZhiBoApi into the publish
 * adapter, onItemClick passes taps to the adapter's selection, and the title bar's done action
 * reads the selected ids back in publish2release. If loading fails with code 11011, the fragment
 * opens a web page for result. onActivityResult then stores the returned token and reloads from
 * scratch, or closes the host activity when no token comes back.
 */
package com.seldeno.zhiboapplib.module.shop.frags;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.api.ZhiBoApi;
import com.seldeno.zhiboapplib.bean.ShoppingList;
import com.seldeno.zhiboapplib.module.shop.adapter.ShopGoodsPublishAdapter;

import org.json.JSONObject;

public class ShopGoodsListFrag extends BaseRecycleFragment implements BaseQuickAdapter.OnRecyclerViewItemClickListener {

    private ShopGoodsPublishAdapter mPublishAdapter;

    /**
     * Request code that ties the binding web page's result to onActivityResult; it is the only
     * request this fragment starts.
     */
    private static final int REQUEST_BIND_SHOP = 0x01;

    private String mStreamId;

    /**
     * Factory that stores the stream id in the arguments bundle under "streamId", the same key
     * handleArgs reads back.
     */
    public static ShopGoodsListFrag newInstance(String streamId) {
        Bundle args = new Bundle();
        args.putString("streamId", streamId);
        ShopGoodsListFrag fragment = new ShopGoodsListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleArgs(Bundle bundle) {
        super.handleArgs(bundle);
        // Defaults to an empty string, so a null or absent id reaches the API calls as empty
        // instead of null.
        mStreamId = bundle.getString("streamId", "");
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setBackgroundColor(getResources().getColor(R.color.util_common_title_bg));
        titleBar.setLeftText("取消");
        titleBar.setLeftTextColor(getResources().getColor(R.color.util_lib_white));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the host activity without publishing anything.
                mActivity.finish();
            }
        });
        titleBar.setTitleColor(getResources().getColor(R.color.util_lib_white));
        titleBar.setTitle("发布商品");
        titleBar.setActionTextColor(getResources().getColor(R.color.util_lib_white));
        titleBar.addAction(new TitleBar.Action() {
            @Override
            public String getText() {
                return "完成";
            }

            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                // The done action publishes whatever rows are selected at that moment.
                publish2release();
            }
        });
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        recycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        recycleView.setHasFixedSize(true);
        mPublishAdapter = new ShopGoodsPublishAdapter();
        recycleView.setAdapter(mPublishAdapter);
        // The fragment is its own click listener, so each tapped position goes to the adapter's
        // doSelect.
        mPublishAdapter.setOnRecyclerViewItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        mPublishAdapter.doSelect(position);
    }

    @Override
    protected void getData(boolean isRefresh) {
        // On refresh the flag sent to the server is 1 and the adapter is emptied first, so new
        // rows replace old ones. On load-more the flag is 0 and rows are appended; the page number
        // comes from the base class.
        int all = 0;
        if (isRefresh) {
            all = 1;
            mPublishAdapter.clearData();
        }
        ZhiBoApi.getAllShopGoods("all_list", mStreamId, getLoadPageNum(),
                all, UserConfig.getShopToken(), new BaseCallback<ShoppingList>() {
                    @Override
                    public void onSuccess(ShoppingList shoppingList) {
                        // A null response or an empty list reports loadComplete(EMPTY), rows that were
                        // added report SUCCESS, and onError reports ERROR.
                        if (shoppingList != null && !CommonOtherUtils.isEmpty(shoppingList.getList())) {
                            mPublishAdapter.addData(shoppingList.getList());
                            loadComplete(SUCCESS);
                        } else {
                            loadComplete(EMPTY);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // ERROR is reported before the binding page opens, so the loading state
                        // ends in every error case.
                        loadComplete(ERROR);
                        // shop account not bound yet: open the binding page
                        if (11011 == code) {
                            startActivityForResult(WebViewActivity.newIntent(mActivity, "绑定商城账号", Api.H5_AUTH_SHOP)
                                    .putExtra("is_auth", true), REQUEST_BIND_SHOP);
                        }
                    }
                });
    }

    private void publish2release() {
        // getSelectIds returns the ids as one string; an empty or null result means nothing is
        // selected and no request is sent.
        if (TextUtils.isEmpty(mPublishAdapter.getSelectIds())) {
            showMsg("还未选择商品");
        } else {
            // The progress dialog is hidden in both callbacks before any message is shown.
            showDialog("发布中...");
            ZhiBoApi.publishGoods("publish", mPublishAdapter.getSelectIds(),
                    mStreamId, new BaseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    hideDialog();
                    showMsg(getString(R.string.base_post_goods_success));
                    // After a successful publish the host activity closes; on error it stays open
                    // so the user can try again.
                    mActivity.finish();
                }

                @Override
                public void onError(int code, String message) {
                    hideDialog();
                    showMsg(message);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the binding request is handled here. A missing intent or an empty token means
        // binding did not finish, so the activity closes instead of loading again.
        if (REQUEST_BIND_SHOP == requestCode) {
            if (data != null) {
                String token = data.getStringExtra("token");
                if (!TextUtils.isEmpty(token)) {
                    // The token is saved before getData(true), so the reload sends it through
                    // UserConfig.getShopToken and starts again from a cleared list.
                    UserConfig.setShopToken(token);
                    getData(true);
                } else {
                    mActivity.finish();
                }
            } else {
                mActivity.finish();
            }
        }
    }
}
