/*
 * Binds goods rows with an image, a name and a "¥" price. When enabled, it adds an add-to-cart
 * button. A tap first changes the button's look to added and then sends ZhiBoApi.add2ShoppingList
 * with the product id and stream id. Only a successful response reaches the listener, and an error
 * is only logged.
 */
package com.seldeno.zhiboapplib.common.helpers.adapters;

import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.image.SquareImageView;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.api.ZhiBoApi;
import com.seldeno.zhiboapplib.bean.ShoppingList;

import org.json.JSONObject;

public class ShopGoodsAdapter extends BaseQuickAdapter<ShoppingList.ShopGood> {

    private final String mStreamId;
    /**
     * Defaults to false. convert reads it at bind time and the setter does not refresh the list,
     * so it should be set before rows are bound.
     */
    private boolean mShowButton;
    private OnAddToShoppingListener<ShoppingList.ShopGood> mOnAddToShoppingListener;

    public ShopGoodsAdapter(String streamId) {
        super(R.layout.zhibo_lib_dialog_shop_goods_item, null);
        mStreamId = streamId;
    }

    @Override
    protected void convert(BaseRecycleVH helper, final ShoppingList.ShopGood item) {
        final SquareImageView ivGoodsLogo = (SquareImageView) helper.getView(R.id.iv_goods_logo);
        final TextView tvGoodsTitle = (TextView) helper.getView(R.id.tv_goods_title);
        final TextView tvGoodsPriceTitle = (TextView) helper.getView(R.id.tv_goods_price_title);
        final TextView tvGoodsPrice = (TextView) helper.getView(R.id.tv_goods_price);
        final TextView tvAddShoppingItem = (TextView) helper.getView(R.id.tv_add_shopping_item);

        ImageLoadUtil.loadImage(ivGoodsLogo.getContext(), ivGoodsLogo, item.getPicUrl());
        tvGoodsTitle.setText(item.getName());
        // The price is shown as it comes from the item after a "¥" sign. For example, 9.9 becomes
        // "¥9.9".
        tvGoodsPrice.setText(String.format("¥%s", item.getPrice()));
        if (mShowButton) {
            tvAddShoppingItem.setVisibility(View.VISIBLE);
            tvAddShoppingItem.setSelected(item.isAdded());
            // The look follows item.isAdded() at bind time. Added items get a null click listener,
            // so a recycled holder does not keep the listener of an earlier unadded row.
            if (item.isAdded()) {
                tvAddShoppingItem.setText("已加入");
                tvAddShoppingItem.setOnClickListener(null);
            } else {
                tvAddShoppingItem.setText("加入购物车");
                tvAddShoppingItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click changes only the view, before the request. item.isAdded() is
                        // not set here, so a later rebind draws the button from the item again.
                        tvAddShoppingItem.setSelected(true);
                        tvAddShoppingItem.setText("已加入");
                        tvAddShoppingItem.setOnClickListener(null);
                        add2ShoppingList(item);
                    }
                });
            }

        } else {
            tvAddShoppingItem.setVisibility(View.GONE);
        }

    }

    private void add2ShoppingList(final ShoppingList.ShopGood item) {
        ZhiBoApi.add2ShoppingList("add_shopping", item.getProductId(), mStreamId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (mOnAddToShoppingListener != null) {
                    mOnAddToShoppingListener.onAdd(item);
                }
            }

            @Override
            public void onError(int errorcode, String msg) {
                // Only logged. The button keeps the added look that the click gave it.
                LogUtil.e(errorcode + "---" + msg);
            }
        });
    }

    public void setOnAddToShoppingListener(OnAddToShoppingListener<ShoppingList.ShopGood> onAddToShoppingListener) {
        mOnAddToShoppingListener = onAddToShoppingListener;
    }

    public void setShowButton(boolean showButton) {
        mShowButton = showButton;
    }

    /**
     * Generic in the item type. This adapter uses it with ShopGood, and onAdd receives the same
     * item that was tapped.
     */
    public interface OnAddToShoppingListener<T> {

        void onAdd(T item);
    }
}
