/*
 * Binds each ShopInfo row of item_shop_list: it loads the avatar, sets the name, and shows either
 * the full address or the follower count depending on the shop type given to the constructor. It
 * also hides the bottom divider on the last row.
 */
package com.seldeno.live.module.home.subs.expo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.ShopInfo;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;

public class ShopListAdapter extends BaseRecyclerAdapter<ShopInfo> {

    /**
     * 0 shows the address line and any other value shows the follower count.
     */
    private int shopType = 0;

    public ShopListAdapter(int shopType) {
        // Starts with no data; rows arrive later through the base adapter's data methods.
        super(R.layout.item_shop_list, null);
        this.shopType = shopType;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopInfo item) {
        ImageView ivCover = (ImageView) helper.getView(R.id.iv_cover);
        TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
        TextView tvContent = (TextView) helper.getView(R.id.tv_content);
        TextView tvFollowUser = (TextView) helper.getView(R.id.tv_follow_user);
        View divider = helper.getView(R.id.divider_bottom);
        ImageLoadUtil.loadImage(mContext, ivCover, item.getAvatar());
        tvTitle.setText(item.getName());
        if (shopType == 0) {
            // The parts are joined directly with no separator.
            tvContent.setText("地址： " + item.getProvince() + item.getCity() + item.getArea() + item.getAddress());
        } else {
            tvContent.setText(String.format("粉丝量： %s", item.getFollowCount()));
        }
        // Only the last position hides the divider; for example, with a count of 5, position 4
        // hides it and positions 0 to 3 show it.
        divider.setVisibility(helper.getAdapterPosition() == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }
}
