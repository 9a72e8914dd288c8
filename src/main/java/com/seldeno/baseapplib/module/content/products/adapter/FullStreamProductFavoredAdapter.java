/*
 * Binds a favorites list of mixed entries, where each FavoredObject wraps a MixItemDetail and its
 * item type picks one of three card layouts, plus a placeholder for type -1. convert switches on
 * the row's view type, and each case looks up its own views and fills them from the detail, with
 * no state shared between cases. Type 1 is a live stream card, type 2 a product card and type 3 a
 * content card. All three hide the follow button for the logged-in user's own items and toggle the
 * favorite icon. They also register child clicks for share, favorite, report, avatar and follow.
 * Only the content card converts a status code through getMultiContentTip.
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
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.date.DateUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

/**
 * 全部直播和商品
 */

public class FullStreamProductFavoredAdapter extends BaseMultiItemQuickAdapter<FavoredObject, BaseViewHolder> {


    /**
     * Unlike the single-card favorites adapter, each real type here inflates its own layout. Type
     * 3 reuses the shared content card layout.
     */
    public FullStreamProductFavoredAdapter() {
        super(null);
        addItemType(1, R.layout.base_lib_item_stream_product);
        addItemType(2, R.layout.base_lib_item_stream_product_type_product);
        addItemType(3, R.layout.base_lib_item_content_all);
        addItemType(-1, R.layout.base_lib_item_stream_product_undefined);
    }

    /**
     * There is no case for type -1, so placeholder rows are inflated but left unbound.
     */
    @Override
    protected void convert(BaseViewHolder helper, FavoredObject item) {
        switch (helper.getItemViewType()) {
            case 1: {
                //主播头像
                ImageView userAvatar = helper.getView(R.id.ivAvatar);
                //直播所在城市
                TextView location = helper.getView(R.id.tv_location);
                //主播name
                TextView userName = helper.getView(R.id.tvName);
                TextView tvStatus = helper.getView(R.id.tvStatus);
                //直播标题
                TextView tvStreamTitle = helper.getView(R.id.tv_stream_title);
                //直播封面
                ImageView streamCover = helper.getView(R.id.ivCover);
                ImageView ivStreamLocked = helper.getView(R.id.iv_stream_locked);
                //直播类型
                TextView tvLiveType = helper.getView(R.id.tvLiveType);
                //直播时长
                TextView tvLiveDuration = helper.getView(R.id.tvLiveDuration);
                //观看人数
                TextView tvViewCount = helper.getView(R.id.tvViewCount);
                // 分享
                TextView tv_share = helper.getView(R.id.tv_share);
                //收藏
                TextView tvStreamFavor = helper.getView(R.id.tv_favor);
                TextView tv_report = helper.getView(R.id.tv_report);
                TextView tv_follow = helper.getView(R.id.tv_follow_user);

                MixItemDetail mixItemDetail = item.getItem();
                if (mixItemDetail != null) {
                    User user = mixItemDetail.getUser();
                    if (null != user) {
                        userName.setText(user.getProfile().getNickname());
                        ImageLoadUtil.loadImageCircle(mContext, userAvatar, user.getProfile().getAvatar());
                        if (TextUtils.equals(user.getUuid(), UserConfig.getUid())) {
                            tv_follow.setVisibility(View.GONE);
                        } else {
                            tv_follow.setVisibility(View.VISIBLE);
                            tv_follow.setText(user.hasFollow() ? "已关注" : "关注");

                        }
                    }

                    //标签名称
                    tvStatus.setText(mixItemDetail.getStreamType());
                    //标签类型
                    tvLiveType.setText(mixItemDetail.getStreamType());
                    //城市位置
                    location.setText(mixItemDetail.getPosition());

                    // Only the exact value 1 shows the lock overlay, and any other value hides it.
                    if (1 == mixItemDetail.getIsSecret()) {
                        ivStreamLocked.setVisibility(View.VISIBLE);
                    } else {
                        ivStreamLocked.setVisibility(View.GONE);
                    }

                    //直播中不显示时长
                    if (!mixItemDetail.isOnline()) {
                        // Visibility is set in both branches, so a recycled row that showed a
                        // duration does not keep it for a live item.
                        tvLiveDuration.setVisibility(View.VISIBLE);
                        tvLiveDuration.setText(String.format("直播时长: %s", mixItemDetail.getDuration()));
                    } else {
                        tvLiveDuration.setVisibility(View.GONE);
                    }

                    // For example, a play count of 120 and a like count of 8 read "120 人已观看，共收获 8
                    // 个赞".
                    tvViewCount.setText(String.format("%s 人已观看，共收获 %s 个赞", mixItemDetail.getPlayCount(), mixItemDetail.getLikeCount()));
                    //根据标题
                    tvStreamTitle.setText(mixItemDetail.getTitle());
                    ImageLoadUtil.loadImage(mContext, streamCover, mixItemDetail.getCover());

                    // In this case the child clicks are registered only when the detail is
                    // non-null. A row without a detail gets no button wiring.
                    helper.addOnClickListener(R.id.tv_share);
                    helper.addOnClickListener(R.id.tv_favor);
                    helper.addOnClickListener(R.id.ivAvatar);
                    helper.addOnClickListener(R.id.tv_report);
                    helper.addOnClickListener(R.id.tv_follow_user);
                    // The stream and product cards use the base_lib favorite icons, not the icons
                    // used by the other favorites adapter.
                    if (mixItemDetail.isFavorited()) {
                        tvStreamFavor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_select), null, null, null);
                    } else {
                        tvStreamFavor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_normal), null, null, null);
                    }
                }
            }
            break;
            case 2: {
                //主被关注人头像
                ImageView ivAvatar = helper.getView(R.id.ivAvatar);
                //主体关注人
                TextView tvName = helper.getView(R.id.tvName);
                //更新时间
                TextView tvTime = helper.getView(R.id.tvTime);
                //商品名称标签
                TextView tv_product_link = helper.getView(R.id.tv_product_link);
                //商品封面
                ImageView ivCover = helper.getView(R.id.ivCover);
                //推荐
                TextView tv_share = helper.getView(R.id.tv_share);
                //收藏
                TextView tvFavor = helper.getView(R.id.tv_favor);
                //举报部分
                TextView tv_report = helper.getView(R.id.tv_report);
                TextView tv_follow_user = helper.getView(R.id.tv_follow_user);

                MixItemDetail mixdetailItem = item.getItem();
                if (mixdetailItem != null) {
                    // When rebate is on, the share button becomes a recommend button with its own
                    // icon and the label "推荐". Otherwise it shows the gray share icon and "分享".
                    // Both branches set the text, so a reused row never keeps the other label.
                    if (mixdetailItem.isRebateOn()) {
                        tv_share.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.base_lib_icon_recommend_product), null, null, null);
                        tv_share.setText("推荐");
                    } else {
                        tv_share.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.base_lib_icon_share_gray), null, null, null);
                        tv_share.setText("分享");
                    }

                    User user = mixdetailItem.getUser();
                    if (null != user) {
                        tvName.setText(user.getProfile().getNickname());
                        ImageLoadUtil.loadImageCircle(mContext, ivAvatar, user.getProfile().getAvatar());
                        // The same own-item rule applies as in the stream card: matching uuids,
                        // including two nulls, hide the follow button.
                        if (TextUtils.equals(user.getUuid(), UserConfig.getUid())) {
                            tv_follow_user.setVisibility(View.GONE);
                        } else {
                            tv_follow_user.setVisibility(View.VISIBLE);
                            tv_follow_user.setText(user.hasFollow() ? "已关注" : "关注");

                        }
                    }
                    // The update time is formatted for the chat-style time slot by DateUtils.
                    tvTime.setText(DateUtils.getChatFormmatString(mixdetailItem.getUpdated()));
                    //商品名称标签
                    tv_product_link.setText(mixdetailItem.getName());
                    //商品封面
                    if (!CommonOtherUtils.isEmpty(mixdetailItem.getPicUrls())) {
                        // A product card shows only its first picture. The cover URL is not used
                        // as a fallback here.
                        ImageLoadUtil.loadImage(mContext, ivCover, mixdetailItem.getPicUrls().get(0));
                    } else {
                        // Clearing the image stops a recycled row from showing the previous
                        // product's cover when this one has no pictures.
                        ivCover.setImageDrawable(null);
                    }


                    helper.addOnClickListener(R.id.tv_share);
                    helper.addOnClickListener(R.id.tv_favor);
                    helper.addOnClickListener(R.id.tv_report);
                    helper.addOnClickListener(R.id.ivAvatar);
                    helper.addOnClickListener(R.id.tv_follow_user);
                    if (mixdetailItem.isFavorited()) {
                        tvFavor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_select), null, null, null);
                    } else {
                        tvFavor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_normal), null, null, null);
                    }
                }
            }
            break;
            // The content card binds the same views as the content layout does in the other
            // adapter. Here the price is always the plain price, never the virtual coin price.
            case 3: {
                ImageView ivCover = helper.getView(R.id.ivCover);
                //主被关注人头像
                ImageView ivContentAvatar = helper.getView(R.id.ivAvatar);
                //主体关注人
                TextView tvContentUserName = helper.getView(R.id.tvName);
                //更新时间
                TextView tvContentTime = helper.getView(R.id.tvTime);
                //标题
                TextView tv_title = helper.getView(R.id.tv_title);
                TextView tv_content_price = helper.getView(R.id.tv_content_price);
                TextView tv_content_status = helper.getView(R.id.tv_content_status);
                TextView tv_view_count = helper.getView(R.id.tv_content_view_count);
                //开放分享的标志
                ImageView iv_recommend_benifit = helper.getView(R.id.iv_recommend_benifit);

                TextView tv_type = helper.getView(R.id.tv_content_type);
                //关注
                TextView tv_follow_user = helper.getView(R.id.tv_follow_user);
                TextView tv_favor = helper.getView(R.id.tv_favor);


                MixItemDetail mixItemDetail = item.getItem();

                // These listeners are registered before the null check, so they are wired even
                // when the detail is missing.
                helper.addOnClickListener(R.id.ivAvatar);

                helper.addOnClickListener(R.id.tv_share);
                helper.addOnClickListener(R.id.tv_favor);
                helper.addOnClickListener(R.id.tv_report);
                helper.addOnClickListener(R.id.tv_follow_user);
                if (mixItemDetail != null) {

                    User user = mixItemDetail.getUser();

                    if (null != user) {
                        tvContentUserName.setText(user.getProfile().getNickname());
                        ImageLoadUtil.loadImageCircle(mContext, ivContentAvatar, user.getProfile().getAvatar());
                        if (TextUtils.equals(user.getUuid(), UserConfig.getUid())) {
                            tv_follow_user.setVisibility(View.GONE);
                        } else {
                            tv_follow_user.setVisibility(View.VISIBLE);
                            tv_follow_user.setText(user.hasFollow() ? "已关注" : "关注");
                        }
                    }

                    ImageLoadUtil.loadImage(mContext, ivCover, mixItemDetail.getCover());
                    tv_title.setText(mixItemDetail.getTitle());
                    // The currency suffix here is a fixed word, not the account name. A price of
                    // 30 shows "价格： 30绿币", and 0 or less shows "免费".
                    if (mixItemDetail.getPrice() > 0) {
                        tv_content_price.setText(String.format("价格： %s绿币", mixItemDetail.getPrice()));
                    } else {
                        tv_content_price.setText("免费");
                    }

                    iv_recommend_benifit.setVisibility(mixItemDetail.isRebateOn() ? View.VISIBLE : View.GONE);
                }


                // A second null-checked block finishes the binding with time, counter, status and
                // favorite icon. The type label is cleared so only the image icon below remains.
                if (mixItemDetail != null) {
                    tvContentTime.setText(DateUtils.getChatFormmatString(mixItemDetail.getUpdated()));

                    tv_type.setText("");
                    tv_view_count.setText(String.format("%s 次阅读", mixItemDetail.getViewCount()));
                    tv_content_status.setText(getMultiContentTip(mixItemDetail.getStatus()));
                    if (mixItemDetail.isFavorited()) {
                        tv_favor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_select), null, null, null);
                    } else {
                        tv_favor.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_icon_favor_normal), null, null, null);
                    }
                }
                // This icon is set even without a detail, so every content row shows the image
                // type marker.
                tv_type.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.base_lib_ic_content_type_image), null, null);
            }
            break;

        }

    }

    /**
     * Works like the other adapter's mapping, except that status 1 reads "审核中" here. Codes 0, 3
     * and 5 have their own labels, and everything else reads as published.
     */
    private String getMultiContentTip(int status) {
        return status == 0 ? "未发布" : (status == 1 ? "审核中" :
                (status == 3 ? "审核驳回" : (status == 5 ? "已删除" : "已发布")));
    }


}
