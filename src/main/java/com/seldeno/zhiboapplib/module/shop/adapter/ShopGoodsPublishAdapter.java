/*
 * Shows shop goods as selectable rows and keeps the selection in two places. mSelectedArray maps
 * position to 1 or 0 and supplies the selected count and product ids, while each good's checked
 * flag is what convert draws as the check mark. doSelect and doSelectAll change both together.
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
import com.seldeno.zhiboapplib.bean.ShoppingList;

public class ShopGoodsPublishAdapter extends BaseQuickAdapter<ShoppingList.ShopGood> {

    /**
     * Missing positions read as 0, meaning not selected.
     */
    protected SparseIntArray mSelectedArray = new SparseIntArray();

    public ShopGoodsPublishAdapter() {
        super(R.layout.zhibo_lib_publish_shop_goods_item, null);
    }

    /**
     * Flips the stored state and the good's flag together, then rebinds only that row.
     */
    public void doSelect(int pos) {
        if (mSelectedArray.get(pos) > 0) {
            mSelectedArray.put(pos, 0);
            getItem(pos).setChecked(false);
        } else {
            mSelectedArray.put(pos, 1);
            getItem(pos).setChecked(true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Sets every row currently in the list to the same state and redraws the whole list.
     */
    public void doSelectAll(boolean isAll) {
        for (int i = 0; i < getItemCount(); i++) {
            if (isAll) {
                mSelectedArray.put(i, 1);
                getItem(i).setChecked(true);
            } else {
                mSelectedArray.put(i, 0);
                getItem(i).setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Counts stored values above 0 for positions 0 to getItemCount() - 1 only.
     */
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
     * Each selected id is followed by a comma, giving "3,7," for two picks and "" when nothing is
     * selected.
     */
    public String getSelectIds() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectedArray.get(i) > 0) {
                stringBuilder.append(getItem(i).getProductId()).append(",");
            }
        }
        return stringBuilder.toString();
    }

    @Override
    protected void convert(BaseRecycleVH helper, ShoppingList.ShopGood item) {
        SquareImageView iv_goods_logo = helper.getView(R.id.iv_goods_logo);
        AppCompatCheckedTextView tv_had_add = helper.getView(R.id.tv_had_add);
        TextView tv_goods_title = helper.getView(R.id.tv_goods_title);
        TextView tv_goods_price = helper.getView(R.id.tv_goods_price);
        // The check mark reflects the good's own flag, not mSelectedArray.
        tv_had_add.setChecked(item.isChecked());
        ImageLoadUtil.loadImage(iv_goods_logo.getContext(), iv_goods_logo, item.getPicUrl());
        tv_goods_title.setText(item.getName());
        tv_goods_price.setText(String.format("¥%s", item.getPrice()));
    }

}
