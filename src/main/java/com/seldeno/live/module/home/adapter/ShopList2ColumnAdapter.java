/*
 * Binds ShopInfo rows in a one- or two-column layout picked by the columnCount given to the
 * constructor, showing the shop avatar, the name and a second line that depends on the shop type.
 */
package com.seldeno.live.module.home.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.ShopInfo;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;

public class ShopList2ColumnAdapter extends BaseRecyclerAdapter<ShopInfo> {
    private int shopType = 0;
    private int columnCount = 2;

    public ShopList2ColumnAdapter(int type, int columnCount) {
        // columnCount 1 selects the list row layout; any other value selects the two-column
        // layout.
        super(columnCount == 1 ? R.layout.item_shop_list : R.layout.base_lib_item_shop_2_column, null);
        shopType = type;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ShopInfo shopInfo) {
        ImageView poster = baseViewHolder.getView(R.id.iv_cover);
        ImageView hasStream = baseViewHolder.getView(R.id.iv_has_stream);
        TextView title = baseViewHolder.getView(R.id.tv_title);
        TextView content = baseViewHolder.getView(R.id.tv_content);

        ImageLoadUtil.loadImage(mContext, poster, shopInfo.getAvatar());
        title.setText(shopInfo.getName());
        // Type 0 shows a live badge when the shop has a stream id, plus the full address; any
        // other type shows the follower count instead.
        if (shopType == 0) {
            // The null check covers layouts that have no iv_has_stream view.
            if (hasStream != null) {
                if (TextUtils.isEmpty(shopInfo.getStreamId())) {
                    hasStream.setVisibility(View.GONE);
                } else {
                    hasStream.setVisibility(View.VISIBLE);
                }
            }
            // Parts are joined without separators, so province A and city B give "AB" followed by
            // area and address; a null part is printed as the text null.
            content.setText(String.format("地址： %s%s%s%s", shopInfo.getProvince(), shopInfo.getCity(), shopInfo.getArea(), shopInfo.getAddress()));
        } else {
            content.setText(String.format("粉丝量： %s", shopInfo.getFollowCount()));
        }
    }
}
