/*
 * Binds StreamProduct rows in a multi-type list. Types 1, 2 and 3 share the study center item
 * layout, and type -1 uses the undefined layout. convert fills the author, cover, title, price and
 * promotion button from the inner MixItemDetail. It then fills the time, type icon, count and
 * status for each type. The delete and action buttons are registered as child clicks, which the
 * hosting fragment handles.
 */
package com.seldeno.baseapplib.module.content.studycenter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.commonlib.util.date.TimeUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

public class StudyCenterAdapter extends BaseMultiItemQuickAdapter<StreamProduct,BaseViewHolder> {


    /**
     * Starts with null data. BaseMultiItemQuickAdapter picks each row's layout from the item's
     * type, mapped below.
     */
    public StudyCenterAdapter() {
        super(null);
        addItemType(1, R.layout.base_lib_item_study_center);
        addItemType(2,R.layout.base_lib_item_study_center);
        addItemType(3,R.layout.base_lib_item_study_center);
        addItemType(-1,R.layout.base_lib_item_stream_product_undefined);
    }

    @Override
    protected void convert(BaseViewHolder helper, StreamProduct item) {
        //缩略图
        ImageView ivThumb = helper.getView(R.id.ivCover);
        //作者信息
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvTime = helper.getView(R.id.tvTime);

        //标题
        TextView tvTitle = helper.getView(R.id.tv_title);
        //价格
        TextView tvContentPrice = helper.getView(R.id.tv_content_price);
        //状态
        TextView tvContentStatus = helper.getView(R.id.tv_content_status);
        //观看次数
        TextView tvContentViewCount = helper.getView(R.id.tv_content_view_count);
        //推荐
        ImageView ivRebate = helper.getView(R.id.iv_recommend_benifit);
        //内容类型
        TextView tvContentType = helper.getView(R.id.tv_content_type);
        //申请推广
        TextView tvContentApply = helper.getView(R.id.tv_content_action);

        MixItemDetail multiContent = item.getItem();
        // Delete is registered even when the inner item is null. The fragment ignores such clicks
        // because it checks for the inner item.
        helper.addOnClickListener(R.id.tv_content_delete);

        if (multiContent!=null) {
            User user = multiContent.getUser();
            if (user!=null) {
                tvName.setText(user.getProfile().getNickname());
                ImageLoadUtil.loadImageCircle(mContext,ivAvatar,user.getProfile().getAvatar());
            }
            ImageLoadUtil.loadImage(mContext,ivThumb,multiContent.getCover());
            tvTitle.setText(multiContent.getTitle());
            // A price above zero shows the amount followed by the account name. Zero or less shows
            // the free label.
            if (multiContent.getPrice()>0) {
                tvContentPrice.setText(String.format("价格： %s%s",multiContent.getPrice(), WordTextCons.getAccountName()));
            } else {
                tvContentPrice.setText("免费");
            }
            // The button is shown only when canApplyRebate passes for this row's type. Otherwise
            // it is GONE.
            tvContentApply.setVisibility(canApplyRebate(helper.getItemViewType(),multiContent)?View.VISIBLE:View.GONE);

            // Status 1 shows the under-review label, and 2 and 3 share the settings label. Any
            // other value shows the apply label.
            if (multiContent.getRebateApplyStatus()==1) {
                //推广审核中
                tvContentApply.setText("推广审核中");
            } else if (multiContent.getRebateApplyStatus()==2) {
                tvContentApply.setText("推广设置");
            } else if (multiContent.getRebateApplyStatus()==3) {
                tvContentApply.setText("推广设置");
            } else {
                tvContentApply.setText("申请推广");
            }
            helper.addOnClickListener(R.id.tv_content_action);



        }

        // Type -1 matches no case, so those rows get only the shared binding above.
        switch (helper.getItemViewType()) {
            case 1:
                if (multiContent!=null) {
                    //视频
                    tvTime.setText(multiContent.getPosition());
                    tvContentType.setText(multiContent.getDuration());
                    tvContentViewCount.setText(String.format("%s 次播放",multiContent.getPlayCount()));
                    tvContentType.setText(multiContent.getDuration());
                    tvContentStatus.setText(getMultiContentTip(multiContent.getApplyStatus()));
                }
                // The icon is set even when the inner item is null, so a reused row always shows
                // the icon for its own type.
                tvContentType.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.base_lib_ic_content_type_video),null,null);
                break;
            case 2:
                if (multiContent!=null) {
                    // Image-type rows show a friendly updated time and blank type text along with
                    // the recommend count. The status text is not set here.
                    tvTime.setText(TimeUtil.formatFriendly(multiContent.getUpdated()));
                    tvContentType.setText("");
                    tvContentViewCount.setText(String.format("%s 次推荐",multiContent.getRecommendCount()));
                }
                tvContentType.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.base_lib_ic_content_type_image),null,null);
                break;
            case 3:
                if (multiContent!=null) {
                    // This type shows the view count, and its status comes from getStatus rather
                    // than getApplyStatus.
                    tvTime.setText(TimeUtil.formatFriendly(multiContent.getUpdated()));
                    tvContentType.setText("");
                    tvContentViewCount.setText(String.format("%s 次阅读",multiContent.getViewCount()));
                    tvContentStatus.setText(getMultiContentTip(multiContent.getStatus()));
                }
                tvContentType.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.base_lib_ic_content_type_image),null,null);
                break;
        }

    }


    /**
     * Video rows check getApplyStatus and other types check getStatus. In both cases the value
     * must be 2 and the price must be above zero. For example, a type 3 row with status 2 and
     * price 0 returns false, so the button is hidden.
     */
    private boolean canApplyRebate(int itemViewType, MixItemDetail multiContent) {
        boolean canApply;
        if (itemViewType == 1) {
            //视频content
            canApply = multiContent.getApplyStatus() == 2&&(multiContent.getPrice()>0);
        } else {
            //其他类型
            canApply = multiContent.getStatus() == 2&&(multiContent.getPrice()>0);

        }
        return canApply;
    }


    /**
     * Maps 0, 1, 3 and 5 to unpublished, reviewing, rejected and deleted. Every other value,
     * including 2 and 4, shows published.
     */
    private String getMultiContentTip(int status) {
        return status==0?"未发布":status == 1?"正在审核":status==3?"审核驳回":status==5?"已删除":"已发布";
    }
}
