/*
 * Renders a mixed feed of StreamProduct rows in four layouts keyed by item type: 1 for a live
 * stream, 2 for a product, 3 for a content item and -1 for anything else. convert switches on the
 * holder's view type and fills the row from the item's MixItemDetail. It loads avatar and cover
 * images, shows the follow button only for other users, marks favourites by swapping the favour
 * icon, and registers share, favour, report, avatar and follow as child click targets. The
 * showFollow flag is shared by the stream and product branches, and changing it through
 * setShowFollow rebinds every row.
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
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.date.DateUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

/**
 * The multi-item base picks each row's layout from the item's type, using the mapping registered
 * in the constructor.
 */
public class StreamProductAdapter extends BaseMultiItemQuickAdapter<StreamProduct, BaseViewHolder> {

    /**
     * Whether the follow button may appear on stream (1) and product (2) rows. It starts true and
     * has no effect on content rows (3).
     */
    private boolean showFollow = true;

    public StreamProductAdapter() {
        super(null);
        // Each number here must match the item type a StreamProduct reports, or its layout is not
        // used.
        addItemType(1, R.layout.base_lib_item_stream_product);
        addItemType(2, R.layout.base_lib_item_stream_product_type_product);
        addItemType(3, R.layout.base_lib_item_content_all);
        // -1 maps to a placeholder layout. convert has no case for it, so such rows are inflated
        // but never filled.
        addItemType(-1, R.layout.base_lib_item_stream_product_undefined);

    }

    public void setShowFollow(boolean showFollow) {
        this.showFollow = showFollow;
        // Rebinds all rows so the new flag shows at once, not only when rows are next bound.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StreamProduct streamProduct) {
        // Dispatches on the view type chosen when the row was created, which is the item type
        // registered in the constructor.
        switch (baseViewHolder.getItemViewType()) {
            case 1:
                ImageView userAvatar = baseViewHolder.getView(R.id.ivAvatar);
                TextView location = baseViewHolder.getView(R.id.tv_location);
                TextView userName = baseViewHolder.getView(R.id.tvName);
                TextView tvStatus = baseViewHolder.getView(R.id.tvStatus);
                TextView tvStreamTitle = baseViewHolder.getView(R.id.tv_stream_title);
                ImageView streamCover = baseViewHolder.getView(R.id.ivCover);
                ImageView ivStreamLocked = baseViewHolder.getView(R.id.iv_stream_locked);
                TextView tvLiveType = baseViewHolder.getView(R.id.tvLiveType);
                TextView tvLiveDuration = baseViewHolder.getView(R.id.tvLiveDuration);
                TextView tvViewCount = baseViewHolder.getView(R.id.tvViewCount);
                TextView tvStreamShare = baseViewHolder.getView(R.id.tv_share);
                TextView tvStreamFavor = baseViewHolder.getView(R.id.tv_favor);
                TextView tvStreamReport = baseViewHolder.getView(R.id.tv_report);
                TextView tvFollow = baseViewHolder.getView(R.id.tv_follow_user);
                MixItemDetail item = streamProduct.getItem();
                // Without a detail object, nothing in the stream row is bound, click targets
                // included.
                if (item != null) {
                    User user = streamProduct.getItem().getUser();
                    if (user != null) {
                        userName.setText(user.getProfile().getNickname());
                        ImageLoadUtil.loadImageCircle(mContext, userAvatar, user.getProfile().getAvatar());
                        // The follow button hides for the signed-in user's own stream or when
                        // showFollow is false; otherwise it shows 已关注 or 关注 depending on
                        // hasFollow. For example, with showFollow true, a different uuid and
                        // hasFollow true, the button is visible and reads 已关注.
                        if (TextUtils.equals(user.getUuid(), UserConfig.getUid()) || !showFollow) {
                            tvFollow.setVisibility(View.GONE);
                        } else {
                            tvFollow.setVisibility(View.VISIBLE);
                            tvFollow.setText(user.hasFollow() ? "已关注" : "关注");
                        }
                    }

                    // status of content
                    tvStatus.setText(item.getStreamType());
                    // location
                    location.setText(item.getPosition());
                    // type of stream
                    tvLiveType.setText(item.getStreamType());
                    // icon locked
                    if(1 == item.getIsSecret()){
                        // isSecret must equal exactly 1 for the lock icon to show.
                        ivStreamLocked.setVisibility(View.VISIBLE);
                    }else {
                        ivStreamLocked.setVisibility(View.GONE);
                    }
                    // only when offline
                    if (!item.isOnline()) {
                        // The duration is shown only once the stream is no longer online.
                        tvLiveDuration.setVisibility(View.VISIBLE);
                        tvLiveDuration.setText(String.format("直播时长: %s", item.getDuration()));
                    } else {
                        tvLiveDuration.setVisibility(View.GONE);
                    }
                    // play count
                    tvViewCount.setText(String.format("%s 人已观看，共收获 %s 个赞", item.getPlayCount(), item.getLikeCount()));
                    // title of live
                    tvStreamTitle.setText(item.getTitle());
                    // cover of stream
                    ImageLoadUtil.loadImage(mContext, streamCover, item.getCover());
                    // These child views report taps to the adapter's child-click listener, so the
                    // host can tell share, favour, avatar, report and follow apart by view id.
                    baseViewHolder.addOnClickListener(R.id.tv_share);
                    baseViewHolder.addOnClickListener(R.id.tv_favor);
                    baseViewHolder.addOnClickListener(R.id.ivAvatar);
                    baseViewHolder.addOnClickListener(R.id.tv_report);
                    baseViewHolder.addOnClickListener(R.id.tv_follow_user);

                    // The favour state shows only through the left compound drawable, selected or
                    // normal. The label text is left as laid out.
                    if (item.isFavorited()) {
                        tvStreamFavor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_select), null, null, null);
                    } else {
                        tvStreamFavor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_normal), null, null, null);
                    }
                }
                break;
            case 3:
                ImageView ivContentCover = baseViewHolder.getView(R.id.ivCover);
                ImageView ivContentAvatar = baseViewHolder.getView(R.id.ivAvatar);
                TextView tvContentUserName = baseViewHolder.getView(R.id.tvName);
                TextView tvContentTime = baseViewHolder.getView(R.id.tvTime);
                TextView tvTitle = baseViewHolder.getView(R.id.tv_title);
                TextView tvContentPrice = baseViewHolder.getView(R.id.tv_content_price);
                TextView tvContentStatus = baseViewHolder.getView(R.id.tv_content_status);
                TextView tvContentViewCount = baseViewHolder.getView(R.id.tv_content_view_count);
                ImageView ivRecommendBenifit = baseViewHolder.getView(R.id.iv_recommend_benifit);
                TextView tvContentType = baseViewHolder.getView(R.id.tv_content_type);
                TextView tvFollowContentUser = baseViewHolder.getView(R.id.tv_follow_user);
                TextView tvContentFavor = baseViewHolder.getView(R.id.tv_favor);
                MixItemDetail multiContent = streamProduct.getItem();
                // Unlike the other branches, click targets are registered before the null check,
                // so they apply even when the row has no detail.
                baseViewHolder.addOnClickListener(R.id.ivAvatar);
                baseViewHolder.addOnClickListener(R.id.tv_share);
                baseViewHolder.addOnClickListener(R.id.tv_favor);
                baseViewHolder.addOnClickListener(R.id.tv_report);
                baseViewHolder.addOnClickListener(R.id.tv_follow_user);
                if (multiContent != null) {
                    User user = multiContent.getUser();
                    if (user != null) {
                        tvContentUserName.setText(user.getProfile().getNickname());
                        ImageLoadUtil.loadImageCircle(mContext, ivContentAvatar, user.getProfile().getAvatar());
                        // Here the follow button depends only on whether the author is the
                        // signed-in user; showFollow is not consulted.
                        if (TextUtils.equals(user.getUuid(), UserConfig.getUid()))
                            tvFollowContentUser.setVisibility(View.GONE);
                        else {
                            tvFollowContentUser.setVisibility(View.VISIBLE);
                            tvFollowContentUser.setText(user.hasFollow() ? "已关注" : "关注");
                        }
                    }
                    ImageLoadUtil.loadImage(mContext, ivContentCover, multiContent.getCover());
                    tvTitle.setText(multiContent.getName());
                    // Any price above zero is shown with the currency label, so 30 gives 价格： 30绿币;
                    // zero or less shows 免费.
                    if (multiContent.getPrice() > 0) {
                        tvContentPrice.setText(String.format("价格： %s绿币", multiContent.getPrice()));
                    } else {
                        tvContentPrice.setText("免费");
                    }
                    // The recommend-benefit badge follows isRebateOn, set both ways so reused rows
                    // reset.
                    ivRecommendBenifit.setVisibility(multiContent.isRebateOn() ? View.VISIBLE : View.GONE);

                }

                if (multiContent != null) {
                    // The update time is formatted with DateUtils' chat-style formatter.
                    tvContentTime.setText(DateUtils.getChatFormmatString(multiContent.getUpdated()));
                    // The type label gets empty text, so only the icon set after this block is
                    // seen.
                    tvContentType.setText("");
                    tvContentViewCount.setText(String.format("%s 次阅读", multiContent.getViewCount()));
                    // The status label comes from getMultiContentTip, e.g. status 1 gives 正在审核.
                    tvContentStatus.setText(getMultiContentTip(multiContent.getStatus()));

                    if (multiContent.isFavorited()) {
                        tvContentFavor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_select), null, null, null);
                    } else {
                        tvContentFavor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_normal), null, null, null);
                    }
                }
                // The image-type icon is placed above the type label on every content row, even
                // one without detail.
                tvContentType.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.base_lib_ic_content_type_image), null, null);
                break;
            case 2:
                ImageView ivAvatar = baseViewHolder.getView(R.id.ivAvatar);
                TextView tvName = baseViewHolder.getView(R.id.tvName);
                TextView tvTime = baseViewHolder.getView(R.id.tvTime);
                TextView tvProductLink = baseViewHolder.getView(R.id.tv_product_link);
                ImageView ivCover = baseViewHolder.getView(R.id.ivCover);
                TextView tvShare = baseViewHolder.getView(R.id.tv_share);
                TextView tvFavor = baseViewHolder.getView(R.id.tv_favor);
                TextView tvReport = baseViewHolder.getView(R.id.tv_report);
                TextView tvFollowUser = baseViewHolder.getView(R.id.tv_follow_user);
                MixItemDetail itemDetail = streamProduct.getItem();
                if (itemDetail != null) {
                    // Rebate-enabled products turn the share button into a recommend button with
                    // its own icon and the label 推荐. Other products show the grey share icon and
                    // 分享. Both branches set icon and text, so reused rows are reset.
                    if (itemDetail.isRebateOn()) {
                        tvShare.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.base_lib_icon_recommend_product), null, null, null);
                        tvShare.setText("推荐");
                    } else {
                        tvShare.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.base_lib_icon_share_gray), null, null, null);
                        tvShare.setText("分享");
                    }
                    // The follow rule matches the stream row: hidden for the signed-in user's own
                    // product or when showFollow is false.
                    User user = streamProduct.getItem().getUser();
                    if (user != null) {
                        tvName.setText(user.getProfile().getNickname());
                        ImageLoadUtil.loadImageCircle(mContext, ivAvatar, user.getProfile().getAvatar());
                        if (TextUtils.equals(user.getUuid(), UserConfig.getUid()) || !showFollow) {
                            tvFollowUser.setVisibility(View.GONE);
                        } else {
                            tvFollowUser.setVisibility(View.VISIBLE);
                            tvFollowUser.setText(user.hasFollow() ? "已关注" : "关注");
                        }
                    }
                    // time
                    tvTime.setText(DateUtils.getChatFormmatString(itemDetail.getUpdated()));
                    // product title
                    tvProductLink.setText(itemDetail.getName());
                    // product cover
                    if (!CommonOtherUtils.isEmpty(itemDetail.getPicUrls()))
                        ImageLoadUtil.loadImage(mContext, ivCover, itemDetail.getPicUrls().get(0));
                    else
                        ivCover.setImageDrawable(null);
                    // These are the same click targets as on the stream row, registered only when
                    // the product has detail.
                    baseViewHolder.addOnClickListener(R.id.tv_share);
                    baseViewHolder.addOnClickListener(R.id.tv_favor);
                    baseViewHolder.addOnClickListener(R.id.tv_report);
                    baseViewHolder.addOnClickListener(R.id.ivAvatar);
                    baseViewHolder.addOnClickListener(R.id.tv_follow_user);

                    // The favour icon swaps between selected and normal, as on the other row
                    // types.
                    if (itemDetail.isFavorited()) {
                        tvFavor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_select), null, null, null);
                    } else {
                        tvFavor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_normal), null, null, null);
                    }
                }
                break;
        }
    }

    /**
     * Maps a content status code to its label: 0 is 未发布, 1 is 正在审核, 3 is 审核驳回 and 5 is 已删除. Every
     * other value, such as 2 or 4, falls through to 已发布.
     */
    private String getMultiContentTip(int status) {
        return status == 0 ? "未发布"
                : status == 1 ? "正在审核"
                : status == 3 ? "审核驳回"
                : status == 5 ? "已删除"
                : "已发布";
    }
}
