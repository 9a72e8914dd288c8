package com.seldeno.zhiboapplib.common.helpers.adapters;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.HostButton;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.zhiboapplib.R;

public class DialogHostButtonAdapter extends BaseRecyclerAdapter<HostButton> {

    public DialogHostButtonAdapter() {
        super(R.layout.zhibo_item_host_button, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HostButton hostButton) {
        TextView tvTitle = baseViewHolder.getView(R.id.tv_title);
        baseViewHolder.getView(R.id.divider_bottom);
        // Name and icon are applied only when present. An empty name or an icon id of 0 or less
        // clears the view's current text or drawable.
        if (!TextUtils.isEmpty(hostButton.getButtonName()))
            tvTitle.setText(hostButton.getButtonName());
        else
            tvTitle.setText("");
        if (hostButton.getIconResId() > 0) {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(hostButton.getIconResId()),
                    null, null, null);
        } else {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
