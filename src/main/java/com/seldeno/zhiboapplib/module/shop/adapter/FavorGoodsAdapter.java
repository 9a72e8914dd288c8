/*
 * Backs a selectable list of favourite goods, where each row wraps a shop good. Selection is kept
 * in two places: mSelectedArray maps row position to 1 or 0 and feeds the count and id string,
 * while the good's checked flag drives the check mark drawn in convert. doSelect and doSelectAll
 * update both and then refresh the rows.
 */
package com.seldeno.zhiboapplib.module.shop.adapter;

import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.SparseIntArray;
import android.widget.TextView;

import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.image.SquareImageView;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.bean.FavorGoodList;
import com.seldeno.zhiboapplib.bean.ShoppingList;

public class FavorGoodsAdapter extends BaseQuickAdapter<FavorGoodList.FavorGood> {

    /**
     * Keyed by adapter position. A position never written reads as 0 from SparseIntArray, so new
     * rows count as unselected.
     */
    protected SparseIntArray mSelectedArray = new SparseIntArray();

    public FavorGoodsAdapter() {
        super(R.layout.zhibo_lib_publish_shop_goods_item, null);
    }

    /**
     * Toggles one row: a stored value above 0 becomes 0 and the flag false, otherwise both turn
     * on. Only that row is rebound.
     */
    public void doSelect(int pos) {
        if (mSelectedArray.get(pos) > 0) {
            mSelectedArray.put(pos, 0);
            getItem(pos).getShopGood().setChecked(false);
        } else {
            mSelectedArray.put(pos, 1);
            getItem(pos).getShopGood().setChecked(true);
        }
        notifyItemChanged(pos);
    }

    public void doSelectAll(boolean isAll) {
        // Visits only positions below the current item count, so entries for positions past the
        // end of the list are left as they are.
        for (int i = 0; i < getItemCount(); i++) {
            if (isAll) {
                mSelectedArray.put(i, 1);
                getItem(i).getShopGood().setChecked(true);
            } else {
                mSelectedArray.put(i, 0);
                getItem(i).getShopGood().setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectCount() {
        int count = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectedArray.get(i) > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Appends each selected product id followed by a comma, so ids 5 and 9 give "5,9,", and no
     * selection gives an empty string.
     */
    public String getSelectIds() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectedArray.get(i) > 0) {
                stringBuilder.append(getItem(i).getShopGood().getProductId()).append(",");
            }
        }
        return stringBuilder.toString();
    }

    @Override
    protected void convert(BaseRecycleVH helper, FavorGoodList.FavorGood item) {
        SquareImageView iv_goods_logo = helper.getView(R.id.iv_goods_logo);
        AppCompatCheckedTextView tv_had_add = helper.getView(R.id.tv_had_add);
        TextView tv_goods_title = helper.getView(R.id.tv_goods_title);
        TextView tv_goods_price = helper.getView(R.id.tv_goods_price);
        ShoppingList.ShopGood shopGood = item.getShopGood();
        tv_had_add.setChecked(shopGood.isChecked());
        ImageLoadUtil.loadImage(iv_goods_logo.getContext(), iv_goods_logo, shopGood.getPicUrl());
        tv_goods_title.setText(shopGood.getName());
        // The price is formatted with %s after a yen sign, so a price of 12.5 shows as ¥12.5.
        tv_goods_price.setText(String.format("¥%s", shopGood.getPrice()));
    }

}
