/*
 * Binds each image-text item to a row that holds a picture and a title, loading the picture
 * through the shared image loader. The adapter starts empty, and rows arrive later through
 * setNewData or addData.
 */
package com.seldeno.live.module.home.subs.auditorium;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.ImageAuditoriumInfo;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;

public class ImageAuditorAdapter extends BaseRecyclerAdapter<ImageAuditoriumInfo> {


    public ImageAuditorAdapter() {
        // Passing null as the data starts the adapter with no rows.
        super(R.layout.item_auditorium_image, null);
    }


    @Override
    protected void convert(BaseViewHolder helper, ImageAuditoriumInfo item) {
        // A null item is skipped, so a recycled row keeps its previous picture and title.
        if (item != null) {
            TextView tvTitle = helper.getView(R.id.tv_title);
            ImageView ivPic = helper.getView(R.id.iv_pic);
            ImageLoadUtil.loadImage(mContext, ivPic, item.getPicture());
            tvTitle.setText(item.getTitle());

        }
    }
}
