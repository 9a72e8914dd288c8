/*
 * Row binder that shows each VideoUrl's format name in a plain text row; findViews must run before
 * setViews so the title view is set.
 */
package com.seldeno.playerLib.items;

import android.view.View;
import android.widget.TextView;

import com.seldeno.playerLib.R;
import com.seldeno.playerLib.interfaces.AdapterItem;
import com.seldeno.playerLib.model.VideoUrl;

public class VideoFormatItem implements AdapterItem<VideoUrl> {
    /**
     * Package-private view cache, filled once by findViews.
     */
    TextView title;

    @Override
    public int getLayoutResId() {
        return R.layout.item_video_textview;
    }

    @Override
    public void findViews(View root) {
        title = (TextView) root.findViewById(R.id.txt_title);
    }

    @Override
    public void setViews(VideoUrl model, int position) {

        title.setText(model.getFormatName());
    }
}
