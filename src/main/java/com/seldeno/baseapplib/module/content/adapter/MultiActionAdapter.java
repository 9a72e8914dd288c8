/*
 * Lists ButtonAction entries in a RecyclerView with one row layout, loading each icon from its
 * URL, showing its name and drawing a divider between rows. A red dot appears only on rows whose
 * name contains the message keyword, and only while showRedDot is on.
 */
package com.seldeno.baseapplib.module.content.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ButtonAction;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;

public class MultiActionAdapter extends BaseQuickAdapter<ButtonAction> {

    private boolean showRedDot = false;

    public MultiActionAdapter() {
        super(R.layout.layout_home_more_multi_action, null);
    }

    @Override
    protected void convert(BaseRecycleVH helper, ButtonAction item) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView rtvRedDot = helper.getView(R.id.rtv_red_dot);
        View divider = helper.getView(R.id.divider);

        ImageLoadUtil.loadImage(mContext, ivIcon, item.getIconUrl());
        tvTitle.setText(item.getName());
        // Both conditions must hold: with showRedDot false no row shows the dot, and with it true
        // only names containing "消息" do.
        rtvRedDot.setVisibility(showRedDot && item.getName().contains("消息") ? View.VISIBLE : View.GONE);
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            // 最后一项不显示底部分割线
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes every row so the new dot state reaches rows already on screen.
     */
    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
        notifyDataSetChanged();
    }
}
