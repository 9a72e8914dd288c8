/*
 * Shows ProductNew items directly in the selectable half-product row. Each bind restores the
 * checkbox from selectProductIds, and published items get a listener that adds or removes both the
 * uuid and the bound ProductNew itself. Callers read the live selection through the getters.
 */
package com.seldeno.baseapplib.module.content.products.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class HalfProductAdapter extends BaseRecyclerAdapter<ProductNew> {

    /**
     * 已选择的数据
     */
    private List<String> selectProductIds = new ArrayList<>();

    /**
     * Holds the bound ProductNew instances themselves, not copies.
     */
    private ArrayList<ProductNew> selectProductList = new ArrayList<>();


    public HalfProductAdapter() {
        super(R.layout.base_lib_item_half_product, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final ProductNew productNew) {

        // A null entry collapses its row; the else branch re-shows rows whose holder was collapsed
        // before.
        if(productNew == null){
            baseViewHolder.getView(R.id.ll_root_layout).setVisibility(View.GONE);
            return;
        }else{
            baseViewHolder.getView(R.id.ll_root_layout).setVisibility(View.VISIBLE);
        }

        ImageView ivCover = baseViewHolder.getView(R.id.iv_cover);
        ImageView ivOverdue = baseViewHolder.getView(R.id.iv_product_overdue);

        TextView tvProductTitle = baseViewHolder.getView(R.id.tv_product_title);
        TextView tvPrice = baseViewHolder.getView(R.id.tv_price);

        CheckBox checkBox = baseViewHolder.getView(R.id.checkBox);

        // Only the first picture is loaded; an empty list clears the cover left by a recycled row.
        if (!CommonOtherUtils.isEmpty(productNew.getPicUrls())) {
            ImageLoadUtil.loadImage(mContext, ivCover, productNew.getPicUrls().get(0));
        } else {
            ivCover.setImageDrawable(null);
        }
        tvProductTitle.setText(productNew.getName());
        // The price must be integral for %d: 80 shows as "80 " and the account name.
        tvPrice.setText(String.format("%d %s", productNew.getVirtualCoinPrice(), WordTextCons.getAccountName()));

        // This reset runs for every row, so unpublished rows end with no listener, and their
        // hidden checkbox still reflects any stored uuid.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectProductIds.contains(productNew.getUuid()));

        /*
        * 根据商品情况改变相应显示*/
        if (productNew.isPublished()) {
            //有效型号
            checkBox.setVisibility(View.VISIBLE);
            ivOverdue.setVisibility(View.GONE);

            // Repeats the detach-and-restore before the new listener is attached, so the restore
            // can't trigger it.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectProductIds.contains(productNew.getUuid()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Selection stores the same object that was bound. Removal asks the list to
                    // drop an element equal to productNew, guarded by the uuid check.
                    if (isChecked) {
                        if (!selectProductIds.contains(productNew.getUuid())) {
                            selectProductIds.add(productNew.getUuid());
                            selectProductList.add(productNew);
                        }
                    } else {
                        if (selectProductIds.contains(productNew.getUuid())) {
                            selectProductIds.remove(productNew.getUuid());
                            selectProductList.remove(productNew);
                        }
                    }
                }
            });
        } else {
            //过期型号
            checkBox.setVisibility(View.GONE);
            // Unpublished products show the overdue icon and cannot be selected here.
            ivOverdue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the live list, so later toggles are visible to the caller.
     */
    public List<String> getSelectProductIds() {
        return selectProductIds;
    }

    public ArrayList<ProductNew> getSelectProductList() {
        return selectProductList;
    }
}
