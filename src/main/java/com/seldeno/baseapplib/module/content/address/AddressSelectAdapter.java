/*
 * Binds each PoiItem row, showing its title plus a description joined from city name, district
 * name and snippet. Exactly the row whose adapter position equals lastPosition is drawn as
 * selected, with highlight colours and a check drawable. Every other row gets default colours and
 * no drawable.
 */
package com.seldeno.baseapplib.module.content.address;

import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;

/**
 * 地址选择列表
 */

public class AddressSelectAdapter extends BaseRecyclerAdapter<PoiItem> {
    public AddressSelectAdapter() {
        super(R.layout.base_lib_item_account_history_info, null);
    }

    /**
     * With the default of 0, the first row is highlighted when no position was supplied.
     */
    private int lastPosition = 0;

    @Override
    protected void convert(BaseViewHolder helper, PoiItem item) {
        TextView textView_title = helper.getView(R.id.tv_name);
        TextView textView_desc = helper.getView(R.id.tv_desc);
        TextView textView_value = helper.getView(R.id.tv_value);

        // The selection follows the position, not the item, so rows inserted above would move the
        // highlight to a different item.
        int position = helper.getAdapterPosition();

        if (position == lastPosition) {
            textView_title.setTextColor(mContext.getResources().getColor(R.color.util_common_bottom_tab_text_color));
            textView_desc.setTextColor(mContext.getResources().getColor(R.color.util_common_bottom_tab_text_color));
            textView_value.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                    .getDrawable(R.drawable.zhibo_lib_check_on_circle), null, null, null);
        } else {
            textView_title.setTextColor(mContext.getResources().getColor(R.color.util_lib_black_1e1e1e));
            textView_desc.setTextColor(mContext.getResources().getColor(R.color.util_lib_gray_6e6e6e));
            // The drawable and colours are reset explicitly because recycled views may still carry
            // the selected styling.
            textView_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        textView_title.setText(item.getTitle());
        textView_desc.setText(item.getCityName() + item.getAdName() + item.getSnippet());
    }

    /**
     * Only stores the value and does not notify the adapter, so rows already bound keep their
     * styling until they are rebound.
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }
}
