/*
 * Binds each space entry to a grid cell with an icon, a count and a name. convert reads the icon
 * address, the count text and the name from the entry. A failed image load shows the shared error
 * drawable.
 */
package com.seldeno.baseapplib.module.usercenter.profile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.SpaceInfo;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;

public class UserCenterRecycleAdapter extends BaseQuickAdapter<SpaceInfo.List> {

    public UserCenterRecycleAdapter() {
        super(R.layout.base_lib_item_usercenter, null);
    }

    @Override
    protected void convert(BaseRecycleVH helper, SpaceInfo.List item) {
        ImageView icon = helper.getView(R.id.icon);
        TextView count = helper.getView(R.id.count);
        TextView name = helper.getView(R.id.name);
        // The error resource replaces the icon when loading fails, so a cell never keeps the image
        // of a recycled entry.
        ImageLoadUtil.loadImageWithErrorResId(mContext, icon, item.ioc, R.drawable.util_lib_ic_error);
        // num is passed to setText directly; it is used as text here.
        count.setText(item.num);
        name.setText(item.name);

    }

    /**
     * 设置布局大小
     */
    private void setLayoutParams(BaseRecycleVH helper) {
        final View rootView = helper.getConvertView();
        //监听过程
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = rootView.getWidth();
                int height = rootView.getHeight();
                if (width != height) {
                    ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                    layoutParams.height = width;
                    rootView.setLayoutParams(layoutParams);

                    //只执行一遍，可移除
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }
}
