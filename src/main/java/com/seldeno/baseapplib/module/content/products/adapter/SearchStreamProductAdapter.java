/*
 * Binds mixed search results (live streams, products and other content) into list rows, picking
 * one row layout per item type. The constructor pairs each type value with a layout. convert then
 * switches on the holder's view type and fills that layout from the item's MixItemDetail. Branches
 * 1, 2 and 3 each show or hide a follow button by comparing the item user's uuid with the uid from
 * UserConfig, and each picks the favorite icon from isFavorited. They also register child click
 * ids so that share, favor, avatar, report and follow taps reach the adapter's item-child click
 * listener. Type -1 has a layout, but convert has no branch for it.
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
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.date.DateUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

/**
 * 搜索流+产品adapter
 */
public class SearchStreamProductAdapter extends BaseMultiItemQuickAdapter<StreamProduct, BaseViewHolder> {
    /**
     * Starts the adapter with no list. Each addItemType call maps a type value to the layout
     * inflated for rows of that type, so these values must match the types the StreamProduct items
     * report.
     */
    public SearchStreamProductAdapter() {
        super(null);
        addItemType(1, R.layout.base_lib_item_stream_product);
        addItemType(2, R.layout.base_lib_item_stream_product_type_product);
        addItemType(3, R.layout.base_lib_item_content_all);
        // Rows of type -1 show this layout exactly as inflated, because the switch in convert has
        // no case for -1.
        addItemType(-1, R.layout.base_lib_item_stream_product_undefined);
    }

    /**
     * Runs each time a row is bound, including recycled holders. That is why views that change per
     * item, such as the follow button, lock icon and duration, have their visibility set in both
     * branches rather than only when shown.
     */
    @Override
    protected void convert(BaseViewHolder helper, StreamProduct item) {
        // The holder's view type is the value registered in the constructor, so each case must
        // read only view ids that exist in its own layout.
        switch (helper.getItemViewType()) {
            case 1:
                //类型为直播流时
                ImageView avatar = helper.getView(R.id.ivAvatar);
                TextView tvLocation = helper.getView(R.id.tv_location);
                TextView tvUserName = helper.getView(R.id.tvName);
                TextView tvLiveState = helper.getView(R.id.tvStatus);
                TextView tvLiveTitle = helper.getView(R.id.tv_stream_title);
                ImageView ivCover = helper.getView(R.id.ivCover);
                ImageView ivStreamLocked = helper.getView(R.id.iv_stream_locked);
                TextView tvLiveType = helper.getView(R.id.tvLiveType);
                TextView tvLiveLength = helper.getView(R.id.tvLiveDuration);
                TextView tvFavoriteAndStreaming = helper.getView(R.id.tvViewCount);
                TextView tvShare = helper.getView(R.id.tv_share);
                TextView tvFavor = helper.getView(R.id.tv_favor);
                TextView tvReport = helper.getView(R.id.tv_report);
                TextView tvFollowUser = helper.getView(R.id.tv_follow_user);

                // With a null detail, nothing in this branch is bound and no child clicks are
                // registered, so the row keeps whatever the layout or a recycled row last showed.
                MixItemDetail mixItem = item.getItem();
                if (mixItem != null) {
                    User user = mixItem.getUser();
                    if (user != null) {
                        tvUserName.setText(user.getProfile().getNickname());
                        ImageLoadUtil.loadImageCircle(mContext, avatar, user.getProfile().getAvatar());
                        //如果是主播本人则不显示关注按钮
                        if (TextUtils.equals(user.getUuid(), UserConfig.getUid())) {
                            // TextUtils.equals treats two nulls as equal, so a user with no uuid
                            // also hides the button when no uid is stored.
                            tvFollowUser.setVisibility(View.GONE);
                        } else {
                            tvFollowUser.setVisibility(View.VISIBLE);
                            // The same button shows "已关注" when the user is already followed and
                            // "关注" otherwise.
                            tvFollowUser.setText(user.hasFollow() ? "已关注" : "关注");
                        }
                    }

                    //直播状态
                    tvLiveState.setText(mixItem.getStreamType());
                    // The status label and the type label both show the same stream type string.
                    tvLiveType.setText(mixItem.getStreamType());
                    tvLocation.setText(mixItem.getPosition());
                    // The lock icon appears only when getIsSecret is exactly 1; any other value
                    // hides it.
                    if (1 == mixItem.getIsSecret()) {
                        ivStreamLocked.setVisibility(View.VISIBLE);
                    } else {
                        ivStreamLocked.setVisibility(View.GONE);
                    }
                    //直播时长
                    if (!mixItem.isOnline()) {
                        // The duration line appears only for streams that are not online.
                        // getDuration is inserted through %s unchanged, so a value such as 90
                        // reads "直播时长: 90".
                        tvLiveLength.setVisibility(View.VISIBLE);
                        tvLiveLength.setText(String.format("直播时长: %s", mixItem.getDuration()));
                    } else {
                        tvLiveLength.setVisibility(View.GONE);
                    }
                    //播放量、点赞数
                    tvFavoriteAndStreaming.setText(String.format("%s 人已观看，共收获 %s 个赞", mixItem.getPlayCount(), mixItem.getLikeCount()));
                    // The title and cover come straight from the detail. The image is loaded
                    // asynchronously by ImageLoadUtil into the cover view.
                    tvLiveTitle.setText(mixItem.getTitle());
                    ImageLoadUtil.loadImage(mContext, ivCover, mixItem.getCover());

                    // Registering these ids lets a tap on each view reach the adapter's
                    // OnItemChildClickListener with the view id and the position. Repeating this
                    // on every bind sets the same listener again.
                    helper.addOnClickListener(R.id.tv_share);
                    helper.addOnClickListener(R.id.tv_favor);
                    helper.addOnClickListener(R.id.ivAvatar); //头像跳转
                    helper.addOnClickListener(R.id.tv_report);
                    helper.addOnClickListener(R.id.tv_follow_user); //关注
                    // The favorite state is shown only by the left compound drawable; the text of
                    // tv_favor is left untouched.
                    if (mixItem.isFavorited()) {
                        tvFavor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_select), null, null, null);
                    } else {
                        tvFavor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_normal), null, null, null);
                    }
                }
                break;

            case 2:
                //产品
                ImageView ivAvatar = helper.getView(R.id.ivAvatar);
                TextView tvName = helper.getView(R.id.tvName);
                TextView tvTime = helper.getView(R.id.tvTime);
                TextView tvProductLink = helper.getView(R.id.tv_product_link);
                ImageView ivCoverImage = helper.getView(R.id.ivCover);
                TextView tvShareProduct = helper.getView(R.id.tv_share);
                TextView tvFavorProduct = helper.getView(R.id.tv_favor);
                TextView tvReportProduct = helper.getView(R.id.tv_report);
                TextView tvFollowUserInProduct = helper.getView(R.id.tv_follow_user);

                MixItemDetail mixProduct = item.getItem();
                if (mixProduct != null) {
                    // Rebate state decides both the icon and the label of the share button, and
                    // both branches set them. A recycled row therefore never keeps the other
                    // branch's look.
                    if (mixProduct.isRebateOn()) {
                        //若开启返利 则显示 推荐 并改变icon
                        tvShareProduct.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.base_lib_icon_recommend_product), null, null, null);
                        tvShareProduct.setText("推荐");
                    } else {
                        //若关闭返利 则显示 分享
                        tvShareProduct.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.base_lib_icon_share_gray), null, null, null);
                        tvShareProduct.setText("分享");
                    }
                    User user = mixProduct.getUser();
                    if (user != null) {
                        tvName.setText(user.getProfile().getNickname());
                        ImageLoadUtil.loadImageCircle(mContext, ivAvatar, user.getProfile().getAvatar());
                        //如果是主播本人则不显示关注按钮
                        if (TextUtils.equals(user.getUuid(), UserConfig.getUid())) {
                            tvFollowUserInProduct.setVisibility(View.GONE);
                        } else {
                            tvFollowUserInProduct.setVisibility(View.VISIBLE);
                            tvFollowUserInProduct.setText(user.hasFollow() ? "已关注" : "关注");
                        }
                    }
                    // getUpdated is passed to DateUtils.getChatFormmatString, and its result is
                    // shown as the row's time.
                    tvTime.setText(DateUtils.getChatFormmatString(mixProduct.getUpdated()));
                    tvProductLink.setText(mixProduct.getName());
                    // Only the first picture is used as the cover. With a null or empty list
                    // the cover view is cleared.
                    if (!CommonOtherUtils.isEmpty(mixProduct.getPicUrls())) {
                        ImageLoadUtil.loadImage(mContext, ivCoverImage, mixProduct.getPicUrls().get(0));
                    } else {
                        ivCoverImage.setImageDrawable(null);
                    }

                    // This uses the same child ids as the stream branch, so one click listener
                    // serves both row types and must look at the item to tell them apart.
                    helper.addOnClickListener(R.id.tv_share);
                    helper.addOnClickListener(R.id.tv_favor);
                    helper.addOnClickListener(R.id.ivAvatar); //头像跳转
                    helper.addOnClickListener(R.id.tv_report);
                    helper.addOnClickListener(R.id.tv_follow_user); //关注
                    if (mixProduct.isFavorited()) {
                        tvFavorProduct.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_select), null, null, null);
                    } else {
                        tvFavorProduct.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_normal), null, null, null);
                    }
                }
                break;

            case 3:
                //多品类
                ImageView ivContentCover = helper.getView(R.id.ivCover);
                ImageView ivContentAvatar = helper.getView(R.id.ivAvatar);
                TextView tvContentUserName = helper.getView(R.id.tvName);
                TextView tvContentTime = helper.getView(R.id.tvTime);
                TextView tvContentTitle = helper.getView(R.id.tv_title);
                TextView tvContentPrice = helper.getView(R.id.tv_content_price);
                TextView tvContentStatus = helper.getView(R.id.tv_content_status);
                TextView tvContentViewCount = helper.getView(R.id.tv_content_view_count);
                ImageView ivRecommendBenifit = helper.getView(R.id.iv_recommend_benifit);
                TextView tvContentType = helper.getView(R.id.tv_content_type);
                TextView tvFollowContentUser = helper.getView(R.id.tv_follow_user);
                TextView tvContentFavor = helper.getView(R.id.tv_favor);

                MixItemDetail mixContentAll = item.getItem();
                // Unlike the other branches, clicks are registered before the null check, so taps
                // on these views are reported even when the item has no detail.
                helper.addOnClickListener(R.id.ivAvatar); //头像跳转
                helper.addOnClickListener(R.id.tv_share);
                helper.addOnClickListener(R.id.tv_favor);
                helper.addOnClickListener(R.id.tv_report);
                helper.addOnClickListener(R.id.tv_follow_user);
                if (mixContentAll != null) {
                    User multiContentUser = mixContentAll.getUser();
                    if (multiContentUser != null) {
                        tvContentUserName.setText(multiContentUser.getProfile().getNickname());
                        ImageLoadUtil.loadImageCircle(mContext, ivContentAvatar, multiContentUser.getProfile().getAvatar());
                        //如果是主播本人则不显示关注按钮
                        if (TextUtils.equals(multiContentUser.getUuid(), UserConfig.getUid())) {
                            tvFollowContentUser.setVisibility(View.GONE);
                        } else {
                            tvFollowContentUser.setVisibility(View.VISIBLE);
                            tvFollowContentUser.setText(multiContentUser.hasFollow() ? "已关注" : "关注");
                        }
                    }
                    ImageLoadUtil.loadImage(mContext, ivContentCover, mixContentAll.getCover());
                    tvContentTitle.setText(mixContentAll.getTitle());
                    // A positive price is inserted through %s, so a price of 12 reads "价格： 12绿币".
                    // Zero or a negative value shows "免费".
                    if (mixContentAll.getPrice() > 0) {
                        tvContentPrice.setText(String.format("价格： %s绿币", mixContentAll.getPrice()));
                    } else {
                        tvContentPrice.setText("免费");
                    }
                    // The rebate badge is visible only when rebate is on. Otherwise it is GONE and
                    // takes no space.
                    ivRecommendBenifit.setVisibility(mixContentAll.isRebateOn() ? View.VISIBLE : View.GONE);
                }
                // A second null check guards the rest of the binding. The time, view count, status
                // and favorite icon come from the same detail.
                if (mixContentAll != null) {
                    tvContentTime.setText(DateUtils.getChatFormmatString(mixContentAll.getUpdated()));
                    // The type label's text is cleared, so the label shows only the icon set
                    // below.
                    tvContentType.setText("");
                    tvContentViewCount.setText(String.format("%s 次阅读", mixContentAll.getViewCount()));
                    // The numeric status becomes a label through getMultiContentTip.
                    tvContentStatus.setText(getMultiContentTip(mixContentAll.getStatus()));
                    if (mixContentAll.isFavorited()) {
                        tvContentFavor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_select), null, null, null);
                    } else {
                        tvContentFavor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_normal), null, null, null);
                    }
                }
                // The image-type icon is set above the type label on every bind, even when the
                // detail is null.
                tvContentType.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.base_lib_ic_content_type_image), null, null);
                break;
        }

    }


    /**
     * Maps 0 to "未发布", 1 to "正在审核", 3 to "审核驳回" and 5 to "已删除". Every other value, including 2, 4
     * and negatives, falls through to "已发布", so status 4 shows "已发布".
     */
    private String getMultiContentTip(int status) {
        return status == 0 ? "未发布" :
                status == 1 ? "正在审核" :
                        status == 3 ? "审核驳回" :
                                status == 5 ? "已删除" :
                                        "已发布";
    }
}
