/*
 * Binds a user's posted feed items: each row shows label, position, time, title, and a rounded
 * cover with a play icon for non-picture items. Clicks on the cover and share button are
 * registered as child clicks, as are the delete and repost buttons when shown, so the host handles
 * them through the base adapter's child click listener. The owner flag given to the constructor
 * decides whether delete is offered.
 */
package com.seldeno.baseapplib.module.usercenter.profile.dada.adapter;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.date.TimeUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

public class UserFeedAdapter extends BaseRecyclerAdapter<StreamProduct> {

    private int autoPlayIndex = -1;
    /**
     * True when the feed belongs to the viewing user; it controls the delete button. The
     * no-argument constructor sets it to true.
     */
    private boolean isMySelf = true;

    public UserFeedAdapter(boolean isMySelf) {
        super(R.layout.base_lib_dada_item_user_feed, null);
        this.isMySelf = isMySelf;
    }

    public UserFeedAdapter() {
        this(true);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StreamProduct streamProduct) {
        MixItemDetail streamInfo = streamProduct.getItem();
        TextView tvFeedLabel = baseViewHolder.getView(R.id.tv_feed_label);
        FrameLayout flContent = baseViewHolder.getView(R.id.fl_content);
        TextView tvFeedAddress = baseViewHolder.getView(R.id.tv_feed_address);
        TextView tvFeedTime = baseViewHolder.getView(R.id.tv_feed_time);
        TextView tvFeedRepost = baseViewHolder.getView(R.id.tv_feed_repost);
        TextView btvFeedContent = baseViewHolder.getView(R.id.btv_feed_content);
        ImageView ivDeleteFeed = baseViewHolder.getView(R.id.iv_delete_feed);
        ImageView ivShareFeed = baseViewHolder.getView(R.id.iv_share_feed);
        ImageView ivCover = baseViewHolder.getView(R.id.iv_cover);
        ImageView ivVideoPlay = baseViewHolder.getView(R.id.iv_video_play);

        // If the product has no item, no view in the row is bound.
        if (streamInfo != null) {
            if (TextUtils.isEmpty(streamInfo.getLabelNames())) {
                tvFeedLabel.setText("其他");
            } else {
                tvFeedLabel.setText(streamInfo.getLabelNames());
            }
            // A position equal to one fixed literal is shown as a different fixed text; any other
            // value is shown as is.
            tvFeedAddress.setText(TextUtils.equals("火星",streamInfo.getPosition()) ? "中华人民共和国" : streamInfo.getPosition());
            tvFeedTime.setText(TimeUtil.formatFriendly(streamInfo.getCreated()));

            if (TextUtils.isEmpty(streamInfo.getTitle())) {
                btvFeedContent.setVisibility(View.GONE);
            } else {
                btvFeedContent.setVisibility(View.VISIBLE);
                btvFeedContent.setText(streamInfo.getTitle());
            }
            // Delete is registered as a child click only when the button is shown, so other users'
            // feeds don't offer it.
            if (isMySelf) {
                ivDeleteFeed.setVisibility(View.VISIBLE);
                baseViewHolder.addOnClickListener(R.id.iv_delete_feed);
            } else {
                ivDeleteFeed.setVisibility(View.GONE);
            }

            // Only the type PICTURE hides the play icon; any other type, null included, shows it.
            if(TextUtils.equals("PICTURE",streamInfo.getType())){
                ivVideoPlay.setVisibility(View.GONE);
            }else{
                ivVideoPlay.setVisibility(View.VISIBLE);
            }
            ImageLoadUtil.loadImageRadius(mContext, ivCover, streamInfo.getCover(), DensityUtil.dip2px(6.0F));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The adapter position minus header rows gives the data index, which goes into the
                // shared-element transition name so each cover can be matched to its preview.
                int pos = baseViewHolder.getAdapterPosition() - getHeaderLayoutCount();
                ViewCompat.setTransitionName(ivCover, mContext.getString(R.string.image_preview_transition_name,pos).concat(String.valueOf(pos)));
            }

            // Items with isErrorTemp set show the repost button, which is then registered as a
            // child click.
            if (streamInfo.isErrorTemp()) {
                tvFeedRepost.setVisibility(View.VISIBLE);
                baseViewHolder.addOnClickListener(R.id.tv_feed_repost);
            } else {
                tvFeedRepost.setVisibility(View.GONE);
            }
            baseViewHolder.addOnClickListener(R.id.iv_cover);
            baseViewHolder.addOnClickListener(R.id.iv_share_feed);
        }
    }

    public int getAutoPlayIndex() {
        return autoPlayIndex;
    }

    public void setAutoPlayIndex(int autoPlayIndex) {
        this.autoPlayIndex = autoPlayIndex;
    }
}
