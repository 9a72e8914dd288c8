/*
 * Binds favored entries into the same selectable product row used elsewhere, reading the
 * MixItemDetail wrapped by each FavoredObject. Published items show a checkbox. Its state comes
 * from selectProductIds on each bind, and its toggles add or remove the uuid together with a
 * ProductNew copy built by createProductNew. Callers collect the selection through the two getters
 * once the user is done.
 */
package com.seldeno.baseapplib.module.content.products.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.FavoredObject;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class HalfFavoredProductAdapter extends BaseRecyclerAdapter<FavoredObject> {

    /**
     * 已选择的数据
     */
    private List<String> selectProductIds = new ArrayList<>();

    /**
     * Holds one ProductNew copy per selected uuid, added and removed in the same listener branches
     * as selectProductIds.
     */
    private ArrayList<ProductNew> selectProductList = new ArrayList<>();

    public HalfFavoredProductAdapter() {
        // No initial list is given; only the item layout is fixed here.
        super(R.layout.base_lib_item_half_product, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FavoredObject favoredObject) {

        final MixItemDetail itemDetail = favoredObject.getItem();
        // A favored entry without an item hides the whole row; recycled holders need the explicit
        // VISIBLE below to reappear.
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

        // Clearing the image when there are no URLs stops a reused row from showing a stale cover.
        if (!CommonOtherUtils.isEmpty(itemDetail.getPicUrls())) {
            ImageLoadUtil.loadImage(mContext, ivCover, itemDetail.getPicUrls().get(0));
        } else {
            ivCover.setImageDrawable(null);
        }
        tvProductTitle.setText(itemDetail.getName());
        // The price must be an integer type for %d, e.g. 50 gives "50 " plus the account name.
        tvPrice.setText(String.format("%d %s", itemDetail.getVirtualCoinPrice(), WordTextCons.getAccountName()));

        /*
         * 根据商品情况改变相应显示*/
        if (itemDetail.isPublished()) {
            //有效型号
            checkBox.setVisibility(View.VISIBLE);
            ivOverdue.setVisibility(View.GONE);

            // Setting the listener to null before setChecked keeps the restore step from running
            // the listener left over from the row's previous item.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectProductIds.contains(itemDetail.getUuid()));

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking adds the uuid and a copy only when the uuid is absent. Unchecking
                    // removes only when it is present, so duplicate events leave the lists
                    // unchanged.
                    if (isChecked) {
                        if (!selectProductIds.contains(itemDetail.getUuid())) {
                            selectProductIds.add(itemDetail.getUuid());
                            selectProductList.add(createProductNew(itemDetail));
                        }
                    } else {
                        if (selectProductIds.contains(itemDetail.getUuid())) {
                            selectProductIds.remove(itemDetail.getUuid());
                            // The copy passed here is new, so matching an existing entry relies on
                            // ProductNew's equality.
                            selectProductList.remove(createProductNew(itemDetail));
                        }
                    }
                }
            });
        } else {
            //过期型号
            checkBox.setVisibility(View.GONE);
            // Expired items show the overdue icon in place of the checkbox.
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


    /**
     * Returns the adapter's own list rather than a copy; edits by a caller change what later binds
     * show as checked.
     */
    public List<String> getSelectProductIds() {
        return selectProductIds;
    }

    public ArrayList<ProductNew> getSelectProductList() {
        return selectProductList;
    }
}
