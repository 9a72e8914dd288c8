/*
 * Fills each gift item in the gifts dialog layout with the gift's name, its price text and its
 * picture. The layout id goes to BaseQuickAdapter in the constructor, and convert is then called
 * once per gift item.
 */
package com.seldeno.zhiboapplib.module.player.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.GiftsInfo;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;
import com.seldeno.zhiboapplib.R;

import java.util.List;

public class GiftsAdapter extends BaseQuickAdapter<GiftsInfo.GiftInfo> {

    public GiftsAdapter(List<GiftsInfo.GiftInfo> data) {
        super(R.layout.zhibo_lib_dialogitem_gifts, data);
    }

    @Override
    protected void convert(BaseRecycleVH helper,
                           GiftsInfo.GiftInfo item) {
        FrameLayout flBorder = helper.getView(
                R.id.flBorder);
        ImageView pic = helper.getView(R.id.pic);
        TextView name = helper.getView(R.id.name);
        TextView balanceCount = helper.getView(R.id.balanceCount);
        name.setText(item.name);
        balanceCount.setText( item.price);
        // The picture is loaded from item.pic through ImageLoadUtil, using the adapter's context.
        ImageLoadUtil.loadImage(mContext, pic, item.pic);
    }
}
