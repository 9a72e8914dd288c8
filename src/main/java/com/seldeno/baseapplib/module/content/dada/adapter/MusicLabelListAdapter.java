/*
 * Shows each Label as a round picture with its display name beneath, using the item_label_center
 * layout. The launcher icon is passed to the image loader as the fallback resource for the label
 * picture. No click handling is registered here.
 */
package com.seldeno.baseapplib.module.content.dada.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.Label;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.CircleImageView;

public class MusicLabelListAdapter extends BaseRecyclerAdapter<Label> {

    public MusicLabelListAdapter() {
        super(R.layout.dada_item_label_center, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Label label) {
        CircleImageView ivLabelPic =  baseViewHolder.getView(R.id.iv_label_pic);
        TextView tvLabelTitle = baseViewHolder.getView(R.id.tv_label_title);

        // The launcher mipmap is given as the loader's placeholder resource for labels whose
        // picture URL is missing or slow to load.
        ImageLoadUtil.loadImage(mContext, ivLabelPic, label.getPictureUrl(), R.mipmap.ic_launcher, false);
        tvLabelTitle.setText(label.getShowName());
    }
}
