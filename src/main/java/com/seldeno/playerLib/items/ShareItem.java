/*
 * Row binder for a share list: it supplies the share row layout, caches its title text and icon
 * image once in findViews, then fills them from a ShareModel on each setViews call.
 */
package com.seldeno.playerLib.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.playerLib.R;
import com.seldeno.playerLib.interfaces.AdapterItem;
import com.seldeno.playerLib.model.ShareModel;

public class ShareItem implements AdapterItem<ShareModel> {

    private TextView shareTitle;
    private ImageView shareIcon;

    @Override
    public int getLayoutResId() {
        return R.layout.layout_video_share_item;
    }

    @Override
    public void findViews(View root) {

        shareTitle = (TextView) root.findViewById(R.id.txt_share_title);
        shareIcon = (ImageView) root.findViewById(R.id.iv_share_icon);
    }


    /**
     * findViews must have run first, or the cached views are still null here.
     */
    @Override
    public void setViews(ShareModel model, int position) {

        shareTitle.setText(model.getChannelName());
        shareIcon.setImageResource(model.getIconId());
    }

}
