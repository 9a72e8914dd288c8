/*
 * Backs the platform page's grid. Each position holds a Platform or a CustomerLogo, drawn as a
 * 48dp icon over a label. A click is routed back to the page's platform handler or logo handler.
 * Subclasses fix only the line size.
 */
package com.seldeno.sharelib.onekeyshare.themes.classic;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.sharelib.onekeyshare.CustomerLogo;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/**
 * 平台页的格子：每格一个图标加名称。格子里是 Platform 或 CustomerLogo，点击交给平台页处理。
 * 横竖屏子类只决定每行几格。
 */
public abstract class PlatformPageAdapter extends BaseAdapter {

    protected final PlatformPage page;
    /**
     * Kept by reference, not copied; the order of the page's list is the order of the grid.
     */
    private final ArrayList<Object> cells;
    private final int lineSize;

    protected PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells, int lineSize) {
        this.page = page;
        this.cells = cells;
        this.lineSize = lineSize;
    }

    /** 每行几格 */
    public int getLineSize() {
        return lineSize;
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is built on every call, and convertView is ignored.
        Activity activity = page.getActivity();
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics());
        LinearLayout cell = new LinearLayout(activity);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        // Vertical padding is a quarter of the icon size: at density 2.0 the icon is 96 pixels and
        // the padding is 24.
        cell.setPadding(0, iconSize / 4, 0, iconSize / 4);
        ImageView icon = new ImageView(activity);
        TextView label = new TextView(activity);
        label.setTextColor(0xFF333333);
        label.setGravity(Gravity.CENTER);

        // Final so the click listener below can capture it.
        final Object item = cells.get(position);
        if (item instanceof CustomerLogo) {
            CustomerLogo logo = (CustomerLogo) item;
            icon.setImageBitmap(logo.logo);
            label.setText(logo.label);
        } else {
            // 没有平台图标资源，用一个圆形色块代替
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFF4CAF50);
            icon.setImageDrawable(circle);
            // Anything other than a CustomerLogo is cast to Platform, so the cells list may hold
            // only these two types.
            label.setText(((Platform) item).getName());
        }
        cell.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        cell.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the type test used when binding, so each cell type reaches its own page
                // handler.
                if (item instanceof CustomerLogo) {
                    page.performCustomLogoClick(v, (CustomerLogo) item);
                } else {
                    page.onPlatformClick((Platform) item);
                }
            }
        });
        return cell;
    }
}
