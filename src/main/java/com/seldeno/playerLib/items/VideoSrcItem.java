/*
 * Row binder that shows each Video's title in a text row using the background-styled layout,
 * caching the text view in findViews for reuse in setViews.
 */
package com.seldeno.playerLib.items;

import android.view.View;
import android.widget.TextView;

import com.seldeno.playerLib.R;
import com.seldeno.playerLib.interfaces.AdapterItem;
import com.seldeno.playerLib.model.Video;

public class VideoSrcItem implements AdapterItem<Video> {

    private TextView title;

    @Override
    public int getLayoutResId() {
        return R.layout.item_video_textview_bg;
    }

    @Override
    public void findViews(View root) {

        // Same view id as the format row, looked up in a different layout.
        title = (TextView) root.findViewById(R.id.txt_title);
    }


    @Override
    public void setViews(Video model, int position) {
        title.setText(model.getTitle());
    }

}
