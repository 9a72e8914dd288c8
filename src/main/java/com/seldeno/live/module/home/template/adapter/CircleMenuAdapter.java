/*
 * Binds ProductCategory items into rows inflated from circle_menu_item, setting each row's icon
 * and name. The base adapter supplies the layout id from getItemResource, the view holder and the
 * item for a position, and getItemView fills that holder's views for the position.
 */
package com.seldeno.live.module.home.template.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.commonlib.base.BaseAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;

/**
 * 转盘菜单适配器
 */

public class CircleMenuAdapter extends
        BaseAdapter<ProductCategory> {

    public CircleMenuAdapter(Context context) {
        super(context);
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
    public View getItemView(int position,
                            View convertView, ViewHolder viewHolder) {
        ImageView imageIcd = (ImageView) viewHolder.getView(R.id.id_circle_menu_item_image);
        TextView textView = (TextView) viewHolder.getView(R.id.id_circle_menu_item_text);
        ProductCategory itemData = getItem(position);
        if (imageIcd != null) {
            imageIcd.setVisibility(View.VISIBLE);
            // A non-empty getIocdUrl wins; when it is null or empty the image falls back to the
            // item's getIocResId resource, so an item with no URL still gets its local icon
            // loaded.
            if (!TextUtils.isEmpty(itemData.getIocdUrl())) {
                ImageLoadUtil.loadImage(mContext, imageIcd, itemData.getIocdUrl());
            } else {
                ImageLoadUtil.loadImage(mContext, imageIcd, itemData.getIocResId());
            }
        }
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(itemData.getName());
        }
        // Returns the view passed in unchanged; all updates above were made on the holder's child
        // views.
        return convertView;
    }
}
