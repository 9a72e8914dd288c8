/*
 * Turns stream entries into selectable product rows. Each StreamProduct's MixItemDetail fills the
 * cover, title and price, and published items get a checkbox whose toggles change two selection
 * lists held by the adapter. Every bind restores the checkbox from selectProductIds before it
 * attaches a listener, so selection survives view recycling. Checked items are copied into
 * ProductNew objects by createProductNew, and callers read both lists through the getters.
 */
package com.seldeno.baseapplib.module.content.products.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class HalfAgencyProductAdapter extends BaseRecyclerAdapter<StreamProduct> {

    /**
     * 已选择的数据
     */
    private List<String> selectProductIds = new ArrayList<>();

    /**
     * Kept in step with selectProductIds, with one ProductNew built by createProductNew for each
     * selected uuid.
     */
    private ArrayList<ProductNew> selectProductList = new ArrayList<>();

    /**
     * Uses the shared half-product row layout and passes no initial data list.
     */
    public HalfAgencyProductAdapter() {
        super(R.layout.base_lib_item_half_product, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StreamProduct streamProduct) {

        final MixItemDetail itemDetail = streamProduct.getItem();
        // An entry with no item detail collapses its row and binds nothing else. The VISIBLE
        // branch is needed because a recycled holder may have been collapsed by an earlier empty
        // entry.
        if (itemDetail == null) {
            baseViewHolder.getView(R.id.ll_root_layout).setVisibility(View.GONE);
            return;
        } else {
            baseViewHolder.getView(R.id.ll_root_layout).setVisibility(View.VISIBLE);
        }

        ImageView ivCover = baseViewHolder.getView(R.id.iv_cover);
        ImageView ivOverdue = baseViewHolder.getView(R.id.iv_product_overdue);

        TextView tvProductTitle = baseViewHolder.getView(R.id.tv_product_title);
        TextView tvPrice = baseViewHolder.getView(R.id.tv_price);

        CheckBox checkBox = baseViewHolder.getView(R.id.checkBox);

        // Only the first picture URL is shown. With no pictures the drawable is cleared so a
        // recycled row doesn't keep another product's cover.
        if (!CommonOtherUtils.isEmpty(itemDetail.getPicUrls())) {
            ImageLoadUtil.loadImage(mContext, ivCover, itemDetail.getPicUrls().get(0));
        } else {
            ivCover.setImageDrawable(null);
        }

        tvProductTitle.setText(itemDetail.getName());
        // %d needs an integral price: 120 shows as "120 " followed by the account name.
        tvPrice.setText(String.format("%d %s", itemDetail.getVirtualCoinPrice(), WordTextCons.getAccountName()));

        /*
         * 根据商品情况改变相应显示*/
        if (itemDetail.isPublished()) {
            //有效型号
            checkBox.setVisibility(View.VISIBLE);
            ivOverdue.setVisibility(View.GONE);

            // The old listener is detached first; otherwise setChecked on a recycled checkbox
            // would fire the listener bound to a different item and change that item's selection.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectProductIds.contains(itemDetail.getUuid()));

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The contains checks make repeated events harmless: re-checking a selected
                    // uuid adds nothing, and unchecking an unselected one removes nothing.
                    if (isChecked) {
                        if (!selectProductIds.contains(itemDetail.getUuid())) {
                            selectProductIds.add(itemDetail.getUuid());
                            selectProductList.add(createProductNew(itemDetail));
                        }
                    } else {
                        if (selectProductIds.contains(itemDetail.getUuid())) {
                            selectProductIds.remove(itemDetail.getUuid());
                            // Removal passes a freshly built ProductNew, so which list entry is
                            // matched depends on how ProductNew defines equality.
                            selectProductList.remove(createProductNew(itemDetail));
                        }
                    }
                }
            });

        } else {
            //过期型号
            checkBox.setVisibility(View.GONE);
            // Unpublished rows show the overdue marker, and the hidden checkbox can't be tapped.
            ivOverdue.setVisibility(View.VISIBLE);
        }
    }

    private ProductNew createProductNew(MixItemDetail mixItemDetail){
        ProductNew productNew = new ProductNew();
        productNew.setUuid(mixItemDetail.getUuid());
        productNew.setUserId(mixItemDetail.getUserId());
        productNew.setName(mixItemDetail.getName());
        productNew.setPicUrls(mixItemDetail.getPicUrls());
        productNew.setVirtualCoinPrice(mixItemDetail.getVirtualCoinPrice());
        return productNew;
    }


    public List<String> getSelectProductIds() {
        return selectProductIds;
    }

    /**
     * Both getters return the live lists, so callers see later toggles.
     */
    public ArrayList<ProductNew> getSelectProductList() {
        return selectProductList;
    }
}
