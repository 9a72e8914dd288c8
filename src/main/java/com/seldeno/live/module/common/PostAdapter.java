/*
 * Binds PostButton items to layout_post_button_item rows, starting with no data. Each row shows
 * the item's select icon. The text color is applied only for a positive color resource id and the
 * name only when non-null; otherwise the recycled view keeps its previous color or text.
 */
package com.seldeno.live.module.common;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.live.R;
import com.seldeno.live.bean.PostButton;

public class PostAdapter extends  BaseRecyclerAdapter<PostButton>{

    public PostAdapter(){
        super(R.layout.layout_post_button_item,null);
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, PostButton s) {
        ImageView image = baseViewHolder.getView(R.id.item_icon);
        TextView tvName = baseViewHolder.getView(R.id.item_name);

        image.setImageResource(s.getTabSelectIcon());
        int colorSelect = s.getTabNameSelectColor();
        if(colorSelect > 0){
            tvName.setTextColor(mContext.getResources().getColor(colorSelect));
        }
        String mName = s.getTabName();
        if(mName != null){
            tvName.setText(mName);
        }
    }
}
