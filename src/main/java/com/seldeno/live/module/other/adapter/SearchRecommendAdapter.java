/*
 * Adapter for the search page's hot-keyword list that binds each StreamProduct row to a single
 * keyword TextView. The text comes from the product's item detail: its title first, then its name,
 * and otherwise empty. The list starts with no data.
 */
package com.seldeno.live.module.other.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.live.R;

/**
 * 搜索页面搜索栏推荐热词Adapter
 */

public class SearchRecommendAdapter extends BaseRecyclerAdapter<StreamProduct> {
    public SearchRecommendAdapter() {
        super(R.layout.item_hot_keyword_list, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StreamProduct item) {
        TextView tvKeyword = baseViewHolder.getView(R.id.tv_keyword);
        MixItemDetail itemDetail = item.getItem();
        // With no item detail the text is cleared, so a recycled row does not keep the keyword it
        // showed before.
        if (itemDetail != null) {
            // A non-empty title takes precedence over the name. A detail whose title and name are
            // both empty, for example "" and "", still gets its text cleared.
            if (!TextUtils.isEmpty(itemDetail.getTitle())) {
                tvKeyword.setText(itemDetail.getTitle());
            } else if (!TextUtils.isEmpty(itemDetail.getName())) {
                tvKeyword.setText(itemDetail.getName());
            } else {
                tvKeyword.setText("");
            }
        } else {
            tvKeyword.setText("");
        }
    }
}
