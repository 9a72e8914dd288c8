/*
 * Binds one product row in the owner's product list: the first picture, the name, the price in the
 * account's coin unit, and action views that depend on whether the product is published. Clicks on
 * these action views are not handled here. Each convert call registers child views with the
 * holder, and the hosting list fragment receives the taps through its item-child listener and
 * branches on the view id.
 */
package com.seldeno.baseapplib.module.usercenter.products;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

public class ProductListAdapter extends BaseRecyclerAdapter<ProductNew> {

    public ProductListAdapter() {
        // Starts with no data list; the fragment supplies rows later through setNewData and
        // addData.
        super(R.layout.base_lib_item_product_list, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProductNew productNew) {

        ImageView ivUserAvatar = (ImageView) holder.getView(R.id.iv_user_avatar);
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tvStream = (TextView) holder.getView(R.id.tv_stream);
        TextView tvStreamName = (TextView) holder.getView(R.id.tv_stream_name);
        ImageView ivEditProduct = (ImageView) holder.getView(R.id.iv_edit_product);
        ImageView ivDeleteProduct = (ImageView) holder.getView(R.id.iv_delete_product);
        TextView tv_unpublish = (TextView) holder.getView(R.id.tv_unpublish);
        TextView tv_promotion = (TextView) holder.getView(R.id.tv_promotion);


        // Only the first picture URL is shown. With no pictures, the avatar view is cleared.
        if (!CommonOtherUtils.isEmpty(productNew.getPicUrls())) {
            ImageLoadUtil.loadImage(mContext, ivUserAvatar, productNew.getPicUrls().get(0));
        } else {
            ivUserAvatar.setImageDrawable(null);
        }
        tvName.setText(productNew.getName());

        // %d requires an integer price. A price of 100 gives "100", a space, then the account
        // name.
        tvStreamName.setText(String.format("%d %s", productNew.getVirtualCoinPrice(), WordTextCons.getAccountName()));

        // Delete and promotion are registered for every row. Unpublish and edit are registered
        // only in the branch for the matching state below.
        holder.addOnClickListener(R.id.iv_delete_product);
        holder.addOnClickListener(R.id.tv_promotion);

        //当前产品处于已发布状态
        if (productNew.isPublished()) {
            // Both branches set every view's visibility, because holders are reused across rows
            // and would otherwise keep the state of a previous product.
            tv_promotion.setVisibility(View.VISIBLE);
            tv_unpublish.setVisibility(View.VISIBLE);

            holder.addOnClickListener(R.id.tv_unpublish);
            ivEditProduct.setVisibility(View.GONE);

            // Status 1 shows the under-review label, 2 and 3 share the settings label, and any
            // other value, such as 0, shows the apply label.
            if (productNew.getRebateApplyStatus() == 1) {
                tv_promotion.setText("推广审核中");
            } else if (productNew.getRebateApplyStatus() == 2) {
                tv_promotion.setText("推广设置");
            } else if (productNew.getRebateApplyStatus() == 3) {
                tv_promotion.setText("推广设置");
            } else {
                tv_promotion.setText("申请推广");
            }
        } else {
            tv_promotion.setVisibility(View.GONE);
            tv_unpublish.setVisibility(View.GONE);

            ivEditProduct.setVisibility(View.VISIBLE);
            holder.addOnClickListener(R.id.iv_edit_product);
        }


        // With five products, only the row at adapter position 4 hides its divider. The else
        // branch restores the divider on reused holders.
        if (holder.getAdapterPosition() == getData().size() - 1) {
            //最后一条不显示分割线
            holder.getView(R.id.divider_bottom).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.divider_bottom).setVisibility(View.VISIBLE);
        }


    }

}
