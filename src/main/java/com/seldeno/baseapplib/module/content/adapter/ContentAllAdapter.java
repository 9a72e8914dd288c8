/*
 * Renders a mixed stream of StreamProduct entries in a RecyclerView through
 * BaseMultiItemQuickAdapter, choosing the row layout from each entry's item type. Types 1, 2 and 3
 * share one content layout, and -1 maps to a separate layout. convert first fills the shared parts
 * from the entry's MixItemDetail: author, follow button, title, price, favourite icon and share
 * icon. It then switches on the view type to fill the cover, time, counts, type icon and status.
 * Taps on the avatar, share, favourite, report and follow views are registered as child clicks,
 * and showUserInfo decides whether the top author bar shows.
 */
package com.seldeno.baseapplib.module.content.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.date.TimeUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

import java.util.List;

public class ContentAllAdapter extends BaseMultiItemQuickAdapter<StreamProduct, BaseViewHolder> {
    /**
     * Read in convert on every bind, so rows bound after setShowUserInfo follow the new value.
     */
    private boolean showUserInfo = true;

    public ContentAllAdapter() {
        // Starts with no data; items are supplied later through the base adapter.
        super(null);
        addItemType(1, R.layout.base_lib_item_content_all);
        addItemType(2, R.layout.base_lib_item_content_all);
        addItemType(3, R.layout.base_lib_item_content_all);
        // View type -1 gets its own undefined-product layout.
        addItemType(-1, R.layout.base_lib_item_stream_product_undefined);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StreamProduct streamProduct) {
        ImageView ivCover = baseViewHolder.getView(R.id.ivCover);
        ImageView ivAvatar = baseViewHolder.getView(R.id.ivAvatar);
        TextView tvName = baseViewHolder.getView(R.id.tvName);
        TextView tvTime = baseViewHolder.getView(R.id.tvTime);
        TextView tvTitle = baseViewHolder.getView(R.id.tv_title);
        TextView tvContentPrice = baseViewHolder.getView(R.id.tv_content_price);
        TextView tvContentStatus = baseViewHolder.getView(R.id.tv_content_status);
        TextView tvContentViewCount = baseViewHolder.getView(R.id.tv_content_view_count);
        ImageView ivRecommendBenifit = baseViewHolder.getView(R.id.iv_recommend_benifit);
        TextView tvContentType = baseViewHolder.getView(R.id.tv_content_type);
        TextView tvContentFavor = baseViewHolder.getView(R.id.tv_favor);
        TextView tvFollowContentUser = baseViewHolder.getView(R.id.tv_follow_user);
        TextView tvShare = baseViewHolder.getView(R.id.tv_share);
        View rlTopLayout = baseViewHolder.getView(R.id.rlTopLayout);

        // May be null, so each step below that reads its fields checks it first.
        MixItemDetail multiContent = streamProduct.getItem();

        // Registers these ids as child clicks, which the base adapter sends to its item-child
        // click listener together with this row's position.
        baseViewHolder.addOnClickListener(R.id.ivAvatar);
        baseViewHolder.addOnClickListener(R.id.tv_share);
        baseViewHolder.addOnClickListener(R.id.tv_favor);
        baseViewHolder.addOnClickListener(R.id.tv_report);
        baseViewHolder.addOnClickListener(R.id.tv_follow_user);

        // Guarded because a layout without rlTopLayout returns null here.
        if (rlTopLayout != null) {
            rlTopLayout.setVisibility(showUserInfo ? View.VISIBLE : View.GONE);
        }

        if (multiContent != null) {
            User user = multiContent.getUser();
            if (user != null) {
                tvName.setText(user.getProfile().getNickname());
                ImageLoadUtil.loadImageCircle(mContext, ivAvatar, user.getProfile().getAvatar());
                // 判断是否是自己
                if (TextUtils.equals(user.getUuid(), UserConfig.getUid())) {
                    tvFollowContentUser.setVisibility(View.GONE);
                } else {
                    tvFollowContentUser.setVisibility(View.VISIBLE);
                    // Shows the followed label when hasFollow is true, otherwise the follow label.
                    tvFollowContentUser.setText(user.hasFollow() ? "已关注" : "关注");
                }
            }

            // Falls back from title to name, then to an empty string, so a recycled row never
            // keeps the previous entry's title.
            if (!TextUtils.isEmpty(multiContent.getTitle())) {
                tvTitle.setText(multiContent.getTitle());
            } else if (!TextUtils.isEmpty(multiContent.getName())) {
                tvTitle.setText(multiContent.getName());
            } else {
                tvTitle.setText("");
            }

            // General price. A price of 20 gives "价格： 20" followed by the account name from
            // WordTextCons, while 0 or less shows the free label. Type 2 rows overwrite this
            // below.
            if (multiContent.getPrice() > 0) {
                tvContentPrice.setText(String.format("价格： %s%s", multiContent.getPrice(), WordTextCons.getAccountName()));
            } else {
                tvContentPrice.setText("免费");
            }

            // Places the selected or normal favourite icon to the left of the text, chosen by
            // isFavorited.
            if (multiContent.isFavorited()) {
                tvContentFavor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.icon_shou_cang_select), null, null, null);
            } else {
                tvContentFavor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.icon_shou_cang_normal), null, null, null);
            }

            // With rebate on, the share view gets the benefit icon and its own label; otherwise it
            // gets the plain share icon and share label.
            if (multiContent.isRebateOn()) {
                tvShare.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_fen_xiang_benifit), null, null, null);
                tvShare.setText("育钱乐");
            } else {
                tvShare.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_fen_xiang), null, null, null);
                tvShare.setText("分享");
            }
        }

        // The view type comes from the entry's item type registered in the constructor. Type -1
        // and unknown types fall to default and get no type-specific filling.
        switch (baseViewHolder.getItemViewType()) {
            case 1:
                if (multiContent != null) {
                    // 视频
                    ImageLoadUtil.loadImage(mContext, ivCover, multiContent.getCover());
                    tvTime.setText(multiContent.getPosition());
                    tvContentType.setText(multiContent.getDuration());
                    // A play count of 12, for example, shows "12 次播放".
                    tvContentViewCount.setText(String.format("%s 次播放", multiContent.getPlayCount()));
                    tvContentType.setText(multiContent.getDuration());
                    // This type reads its status from getApplyStatus, whereas type 3 uses
                    // getStatus.
                    tvContentStatus.setText(getMultiContentTip(multiContent.getApplyStatus()));// 审核状态
                }
                // Set outside the null check so the type icon appears even when the entry has no
                // item.
                tvContentType.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.base_lib_ic_content_type_video), null, null);
                break;
            case 2:
                if (multiContent != null) {
                    // 商品
                    List<String> picUrls = multiContent.getPicUrls();
                    // Uses the first picture URL when the list has any, otherwise the cover.
                    if (CommonOtherUtils.isEmpty(picUrls)) {
                        ImageLoadUtil.loadImage(mContext, ivCover, multiContent.getCover());
                    } else {
                        ImageLoadUtil.loadImage(mContext, ivCover, picUrls.get(0));
                    }
                    tvTime.setText(TimeUtil.formatFriendly(multiContent.getUpdated()));
                    tvContentType.setText("");
                    tvContentViewCount.setText(String.format("%s 次推荐", multiContent.getRecommendCount()));
                    // Replaces the general price with the virtual coin price; 0 or less shows the
                    // free label.
                    if (multiContent.getVirtualCoinPrice() > 0) {
                        tvContentPrice.setText(String.format("价格： %s%s", multiContent.getVirtualCoinPrice(), WordTextCons.getAccountName()));
                    } else {
                        tvContentPrice.setText("免费");
                    }
                }
                tvContentType.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.base_lib_ic_content_type_product), null, null);
                break;
            case 3:
                if (multiContent != null) {
                    // 资讯
                    ImageLoadUtil.loadImage(mContext, ivCover, multiContent.getCover());
                    tvTime.setText(TimeUtil.formatFriendly(multiContent.getUpdated()));
                    tvContentType.setText("");
                    tvContentViewCount.setText(String.format("%s 次阅读", multiContent.getViewCount()));
                    tvContentStatus.setText(getMultiContentTip(multiContent.getStatus()));
                }
                tvContentType.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.base_lib_ic_content_type_image), null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a status code to a label: 5 deleted, 0 unpublished, 1 under review and 3 rejected. Any
     * other value, such as 2 or 4, shows as published.
     */
    private String getMultiContentTip(int statusCode) {
        String tipText = "";
        if (statusCode == 5) {
            tipText = "已删除";
        } else if (statusCode == 0) {
            tipText = "未发布";
        } else if (statusCode == 1) {
            tipText = "正在审核";
        } else if (statusCode == 3) {
            tipText = "审核驳回";
        } else {
            tipText = "已发布";
        }
        return tipText;
    }

    public boolean isShowUserInfo() {
        return showUserInfo;
    }

    /**
     * Does not refresh the list, so rows already on screen keep their bar until they are rebound.
     */
    public void setShowUserInfo(boolean showUserInfo) {
        this.showUserInfo = showUserInfo;
    }

}
