/*
 * Binds ProductCategory items into circle_menu_item rows like the circle menu adapter, but the
 * image always comes from getPicUrl, with no fallback resource. It can be built empty or with an
 * initial ArrayList handed to the base adapter, which supplies the holder and item for each
 * position.
 */
package com.seldeno.live.module.home.template.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.commonlib.base.BaseAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;

import java.util.ArrayList;

/**
 * 转盘菜单适配器
 */

public class TurnPlateAdapter extends
        BaseAdapter<ProductCategory> {

    public TurnPlateAdapter(Context context) {
        super(context);
    }

    public TurnPlateAdapter(Context context, ArrayList<ProductCategory> dataes) {
        super(context, dataes);
    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.circle_menu_item;
    }

    @Override
    public View getItemResView(int viewType) {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder viewHolder) {
        ImageView imageIcd = (ImageView) viewHolder.getView(R.id.id_circle_menu_item_image);
        TextView textView = (TextView) viewHolder.getView(R.id.id_circle_menu_item_text);
        ProductCategory itemData = getItem(position);
        // Each view lookup is null-checked, so a layout missing either id still binds the other
        // view.
        if (imageIcd != null) {
            imageIcd.setVisibility(View.VISIBLE);
            // A null or empty getPicUrl is passed to ImageLoadUtil as is.
            ImageLoadUtil.loadImage(mContext, imageIcd, itemData.getPicUrl());
        }
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(itemData.getName());
        }
        // Returns the view passed in; only the holder's child views were changed.
        return convertView;
    }
}
