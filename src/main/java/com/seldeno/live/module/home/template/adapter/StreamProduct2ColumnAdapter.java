/*
 * Backs a two-column feed of StreamProduct items that mix stream, product and multi-content cards
 * plus a fallback, each picked by the item's view type and bound from the MixItemDetail it wraps.
 * The constructor maps type codes to layouts, and convert switches on the holder's view type to
 * fill that layout's views. Price text joins the amount with WordTextCons.getAccountName(), and a
 * yuan line comes from ProductDataHelper.getRmbDoublePrice. The counts view, and on product cards
 * the share icon, are registered as item child clicks.
 */
package com.seldeno.live.module.home.template.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.module.content.helper.ProductDataHelper;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;

public class StreamProduct2ColumnAdapter extends BaseMultiItemQuickAdapter<StreamProduct, BaseViewHolder> {

    public StreamProduct2ColumnAdapter() {
        // Starts with null data. Codes 1, 2 and 3 are stream, product and multi-content cards; -1
        // maps to the undefined layout, which convert leaves unbound.
        super(null);
        addItemType(1, R.layout.base_lib_item_stream_2_column);
        addItemType(2, R.layout.base_lib_item_stream_product_2_column);
        addItemType(3, R.layout.base_lib_item_multi_content_2_column);
        addItemType(-1, R.layout.item_stream_product_undefined);
    }

    @Override
    protected void convert(BaseViewHolder helper, StreamProduct item) {
        // The holder's view type is the same code that chose the layout, so each case looks up
        // only view ids from its own layout.
        switch (helper.getItemViewType()) {
            // stream
            case 1: {
                ImageView ivPic = helper.getView(R.id.iv_pic);
                TextView tvTitle = helper.getView(R.id.tv_title);
                TextView tvHostName = helper.getView(R.id.tv_user_name);
                TextView tv_price = helper.getView(R.id.tv_price);
                TextView tv_rmb_price = helper.getView(R.id.tv_rmb_price);
                TextView tvRecommendCounts = helper.getView(R.id.tv_recommend_counts);
                TextView tvStreamType = helper.getView(R.id.tv_stream_type);
                ImageView ivStreamLoccked = helper.getView(R.id.iv_stream_locked);

                MixItemDetail mixItemDetail = item.getItem();
                // With no MixItemDetail nothing on the card is bound, but the click registration
                // after this block still runs.
                if (null != mixItemDetail) {
                    ImageLoadUtil.loadImage(mContext, ivPic, mixItemDetail.getCover());
                    tvTitle.setText(mixItemDetail.getTitle());
                    // The nickname is set only when a user is present; otherwise the text view
                    // keeps its current text.
                    if (null != mixItemDetail.getUser()) {
                        tvHostName.setText(mixItemDetail.getUser().getProfile().getNickname());
                    }

                    // Prices above zero show the amount and a yuan line; zero or below shows 免费
                    // and hides the yuan line. For example price 30 gives 价格： 30 followed directly
                    // by the account name, with no space.
                    if (mixItemDetail.getPrice() > 0) {
                        tv_price.setText(String.format("价格： %s%s", mixItemDetail.getPrice(), WordTextCons.getAccountName()));
                        tv_rmb_price.setText(String.format("¥ %s", ProductDataHelper.getRmbDoublePrice(mixItemDetail.getPrice())));
                        tv_rmb_price.setVisibility(View.VISIBLE);
                    } else {
                        tv_price.setText("免费");
                        tv_rmb_price.setVisibility(View.GONE);
                    }
                    tvStreamType.setText(mixItemDetail.getStreamType());
                    tvRecommendCounts.setText(mixItemDetail.getPlayCount());
                    //锁类型
                    ivStreamLoccked.setVisibility(mixItemDetail.isSecret() ? View.VISIBLE : View.GONE);
                }
                // Registered outside the null check, so the counts view reports child clicks even
                // when the item has no detail.
                helper.addOnClickListener(R.id.tv_recommend_counts);
            }
            break;
            // product
            case 2: {

                ImageView ivPic = helper.getView(R.id.iv_pic);
                ImageView iv_bottom_share = helper.getView(R.id.iv_bottom_share);
                TextView tv_title = helper.getView(R.id.tv_title);
                TextView tv_price = helper.getView(R.id.tv_price);
                TextView tv_member_price = helper.getView(R.id.tv_member_price);
                TextView tv_member_rmb_price = helper.getView(R.id.tv_member_rmb_price);
                TextView tv_recommend_counts = helper.getView(R.id.tv_recommend_counts);

                MixItemDetail mixItemDetail = item.getItem();
                if (null != mixItemDetail) {
                    // Only the first picture is loaded. With no pictures the image is cleared.
                    if (!CommonOtherUtils.isEmpty(mixItemDetail.getPicUrls())) {
                        ImageLoadUtil.loadImage(mContext, ivPic, mixItemDetail.getPicUrls().get(0));
                    } else {
                        ivPic.setImageDrawable(null);
                    }
                    tv_title.setText(mixItemDetail.getName());
                    // Original and member prices share the account-name suffix, with a space
                    // before it unlike the stream card; the yuan line is derived from the member
                    // price, not the original.
                    tv_price.setText(String.format("原价：%s %s", mixItemDetail.getVirtualCoinPrice(), WordTextCons.getAccountName()));
                    tv_member_price.setText(String.format("会员价：%s %s", mixItemDetail.getMemberPrice(), WordTextCons.getAccountName()));
                    tv_recommend_counts.setText(mixItemDetail.getRecommendCount());
                    tv_member_rmb_price.setText(String.format("¥ %s", ProductDataHelper.getRmbDoublePrice(mixItemDetail.getMemberPrice())));

                    // Rebate off swaps in fenxiang_icon_x and hides the recommend count; rebate on
                    // uses fenxiang_icon and shows it. Both branches set both views so a recycled
                    // card never keeps the other state.
                    if (!mixItemDetail.isRebateOn()) {
                        iv_bottom_share.setImageResource(R.drawable.fenxiang_icon_x);
                        tv_recommend_counts.setVisibility(View.GONE);
                    } else {
                        iv_bottom_share.setImageResource(R.drawable.fenxiang_icon);
                        tv_recommend_counts.setVisibility(View.VISIBLE);
                    }
                }
                helper.addOnClickListener(R.id.tv_recommend_counts);
                // The share icon is registered on every product card, whatever its rebate state.
                helper.addOnClickListener(R.id.iv_bottom_share);
            }
            break;

            // multi content
            case 3: {

                ImageView ivPic = helper.getView(R.id.iv_pic);
                TextView tv_title = helper.getView(R.id.tv_title);
                TextView tv_price = helper.getView(R.id.tv_price);
                TextView tv_rmb_price = helper.getView(R.id.tv_rmb_price);
                TextView tv_host_name = helper.getView(R.id.tv_user_name);
                TextView tv_recommend_counts = helper.getView(R.id.tv_recommend_counts);

                // Same cover, title, host and price rules as the stream card, but with no stream
                // type or lock icon, and the counts view shows the view count instead of the play
                // count.
                MixItemDetail mixItemDetail = item.getItem();
                if (null != mixItemDetail) {
                    ImageLoadUtil.loadImage(mContext, ivPic, mixItemDetail.getCover());
                    tv_title.setText(mixItemDetail.getTitle());
                    if (null != mixItemDetail.getUser()) {
                        tv_host_name.setText(mixItemDetail.getUser().getProfile().getNickname());
                    }
                    if (mixItemDetail.getPrice() > 0) {
                        tv_price.setText(String.format("价格： %s%s", mixItemDetail.getPrice(), WordTextCons.getAccountName()));
                        tv_rmb_price.setText(String.format("¥ %s", ProductDataHelper.getRmbDoublePrice(mixItemDetail.getPrice())));
                        tv_rmb_price.setVisibility(View.VISIBLE);
                    } else {
                        tv_price.setText("免费");
                        tv_rmb_price.setVisibility(View.GONE);
                    }
                    tv_recommend_counts.setText(mixItemDetail.getViewCount());
                }
                helper.addOnClickListener(R.id.tv_recommend_counts);
            }

            break;
            // Type -1 falls here and binds nothing, leaving item_stream_product_undefined as
            // inflated.
            default:
                break;
        }

    }

}
