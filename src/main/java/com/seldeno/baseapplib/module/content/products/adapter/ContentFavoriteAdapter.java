/*
 * Binds a favorites list in which every entry wraps a MixItemDetail and is shown as a content
 * card. Item types 1, 2 and 3 share one card layout, and type -1 gets a placeholder layout.
 * convert first fills the parts common to every card: author, follow button, title, price, rebate
 * badge, favorite icon and share icon. It then switches on the row's view type to fill the cover,
 * time, type label and counters. Item types 1 and 3 also run their status code through
 * getMultiContentTip.
 */
package com.seldeno.baseapplib.module.content.products.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.FavoredObject;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.date.DateUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

import java.util.List;

/**
 * 全部混合信息
 */

public class ContentFavoriteAdapter extends BaseMultiItemQuickAdapter<FavoredObject, BaseViewHolder> {


    /**
     * super(null) starts the adapter with no data. Each addItemType call maps an item type to a
     * layout, so types 1 to 3 inflate the same card and differ only in what convert writes into
     * it.
     */
    public ContentFavoriteAdapter() {
        super(null);
        addItemType(1, R.layout.base_lib_item_content_all);
        addItemType(2, R.layout.base_lib_item_content_all);
        addItemType(3, R.layout.base_lib_item_content_all);
        addItemType(-1, R.layout.base_lib_item_stream_product_undefined);
    }

    /**
     * The common block runs first and the switch second, so a case may overwrite a view the common
     * block already set. Type 2 does this with the price.
     */
    @Override
    protected void convert(BaseViewHolder helper, FavoredObject item) {
        ImageView ivCover = helper.getView(R.id.ivCover);
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvTime = helper.getView(R.id.tvTime);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_content_price = helper.getView(R.id.tv_content_price);
        TextView tv_content_status = helper.getView(R.id.tv_content_status);
        TextView tv_view_count = helper.getView(R.id.tv_content_view_count);
        ImageView iv_recommend_benifit = helper.getView(R.id.iv_recommend_benifit);
        TextView tv_type = helper.getView(R.id.tv_content_type);
        TextView tv_favor = helper.getView(R.id.tv_favor);
        TextView tv_share = helper.getView(R.id.tv_share);
        TextView tv_follow_user = helper.getView(R.id.tv_follow_user);
        MixItemDetail mixItemDetail = item.getItem();
        // Child click ids are registered on every bind, before the null check, so the buttons stay
        // wired even when the item has no detail. Clicks go to the adapter's item-child-click
        // listener.
        helper.addOnClickListener(R.id.ivAvatar);
        helper.addOnClickListener(R.id.tv_share);
        helper.addOnClickListener(R.id.tv_favor);
        helper.addOnClickListener(R.id.tv_report);
        helper.addOnClickListener(R.id.tv_follow_user);
        if (mixItemDetail != null) {
            User user = mixItemDetail.getUser();
            if (null != user) {
                tvName.setText(user.getProfile().getNickname());
                ImageLoadUtil.loadImageCircle(mContext, ivAvatar, user.getProfile().getAvatar());
                // The follow button is hidden when the author's uuid equals the logged-in uid.
                // TextUtils.equals treats two nulls as equal, so it is also hidden when both are
                // null. Otherwise it shows "已关注" (followed) or "关注" (follow).
                if (TextUtils.equals(user.getUuid(), UserConfig.getUid())) {
                    tv_follow_user.setVisibility(View.GONE);
                } else {
                    tv_follow_user.setVisibility(View.VISIBLE);
                    tv_follow_user.setText(user.hasFollow() ? "已关注" : "关注");
                }
            }
            // The title falls back to the name, then to an empty string. The final branch clears
            // text that a recycled row may still hold.
            if (!TextUtils.isEmpty(mixItemDetail.getTitle())) {
                tv_title.setText(mixItemDetail.getTitle());
            } else if (!TextUtils.isEmpty(mixItemDetail.getName())) {
                tv_title.setText((mixItemDetail.getName()));
            } else {
                tv_title.setText("");
            }

            // Only a positive price is shown as an amount. For example, a price of 30 becomes "价格：
            // 30" followed by the account name, while 0 or a negative price shows "免费" (free).
            if (mixItemDetail.getPrice() > 0) {
                tv_content_price.setText(String.format("价格： %s%s",
                        mixItemDetail.getPrice(), WordTextCons.getAccountName()));
            } else {
                tv_content_price.setText("免费");
            }


            iv_recommend_benifit.setVisibility(mixItemDetail.isRebateOn() ? View.VISIBLE : View.GONE);
            // Both branches set an icon, so a reused row never keeps the previous item's favorite
            // state.
            if (mixItemDetail.isFavorited()) {
                tv_favor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.icon_shou_cang_select), null, null, null);
            } else {
                tv_favor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.icon_shou_cang_normal), null, null, null);
            }

            // With rebate on, the share button uses the benefit icon, matching the rebate badge
            // toggled just above.
            if (mixItemDetail.isRebateOn()) {
                tv_share.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_fen_xiang_benifit), null, null, null);
            } else {
                tv_share.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_fen_xiang), null, null, null);
            }
        }
        // There is no case for type -1, so the placeholder row gets only the common binding.
        switch (helper.getItemViewType()) {
            case 1:
                if (mixItemDetail != null) {

                    ImageLoadUtil.loadImage(mContext, ivCover, mixItemDetail.getCover());

                    // For type 1, the time slot shows the position, and the type label shows the
                    // duration next to a video icon.
                    tvTime.setText(mixItemDetail.getPosition());
                    tv_type.setText(mixItemDetail.getDuration());
                    tv_view_count.setText(String.format("%s 次播放", mixItemDetail.getPlayCount()));
                    tv_type.setText(mixItemDetail.getDuration());
                    tv_content_status.setText(getMultiContentTip(mixItemDetail.getStatus()));
                }

                tv_type.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.base_lib_ic_content_type_video), null, null);
                break;

            case 2:
                if (mixItemDetail != null) {
                    // For type 2, the cover uses the first picture when the list is non-empty and
                    // the cover URL otherwise.
                    List<String> images = mixItemDetail.getPicUrls();
                    if (CommonOtherUtils.isEmpty(images)) {
                        ImageLoadUtil.loadImage(mContext, ivCover, mixItemDetail.getCover());
                    } else {
                        ImageLoadUtil.loadImage(mContext, ivCover, images.get(0));
                    }

                    tvTime.setText(DateUtils.getChatFormmatString(mixItemDetail.getUpdated()));
                    tv_type.setText("");
                    tv_view_count.setText(String.format("%s 次推荐", mixItemDetail.getRecommendCount()));
                    // This replaces the price written in the common block with the virtual coin
                    // price, using the same format and the same free fallback.
                    if (mixItemDetail.getVirtualCoinPrice() > 0) {
                        tv_content_price.setText(String.format("价格： %s%s",
                                mixItemDetail.getVirtualCoinPrice(), WordTextCons.getAccountName()));
                    } else {
                        tv_content_price.setText("免费");
                    }
                }
                tv_type.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.base_lib_ic_content_type_product), null, null);
                break;

            case 3:
                if (mixItemDetail != null) {
                    ImageLoadUtil.loadImage(mContext, ivCover, mixItemDetail.getCover());
                    // For type 3, the type label is cleared to leave only the image icon, and the
                    // counter shows the read count.
                    tvTime.setText(DateUtils.getChatFormmatString(mixItemDetail.getUpdated()));

                    tv_type.setText("");
                    tv_view_count.setText(String.format("%s 次阅读", mixItemDetail.getViewCount()));
                    tv_content_status.setText(getMultiContentTip(mixItemDetail.getStatus()));
                }
                tv_type.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.base_lib_ic_content_type_image), null, null);
                break;

        }

    }

    /**
     * Maps a status code to its label: 0 is unpublished, 1 is under review, 3 is rejected and 5 is
     * deleted. Any other value, such as 2 or 4, reads "已发布" (published).
     */
    private String getMultiContentTip(int status) {
        return status == 0 ? "未发布" : (status == 1 ? "正在审核" :
                (status == 3 ? "审核驳回" : (status == 5 ? "已删除" : "已发布")));
    }


}
