/*
 * Shows a grid of TaoLuInfo items, each an image with a name. The siv_pic wrapper carries the
 * item's data index as its tag and sends taps to the adapter's child click listener. getPicUrls
 * returns the URLs in data order, so that tag can pick the matching URL out of the list.
 */
package com.seldeno.baseapplib.module.message.im.adapters.dada;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.TaoLuInfo;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 套路图片网格。图片外层 siv_pic 的 tag 是数据下标（预览退出时按下标找回图片），点击它走子控件点击。
 */
public class TaoLuAdapter extends BaseRecyclerAdapter<TaoLuInfo> {

    public TaoLuAdapter() {
        super(R.layout.base_lib_dada_item_tao_lu, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TaoLuInfo taoLuInfo) {
        // tag 放在图片外层的 siv_pic 上：Glide 自己占用了图片控件的 tag
        baseViewHolder.getView(R.id.siv_pic).setTag(baseViewHolder.getAdapterPosition() - getHeaderLayoutCount());
        ImageView pic = baseViewHolder.getView(R.id.iv_pic);
        ImageLoadUtil.loadImage(mContext, pic, taoLuInfo.getPictureUrl());
        baseViewHolder.setText(R.id.tv_name, taoLuInfo.getName());
        // Registers siv_pic so taps reach the listener set with setOnItemChildClickListener rather
        // than the row's item click.
        baseViewHolder.addOnClickListener(R.id.siv_pic);
    }

    /**
     * 已加载的全部图片地址，顺序与列表相同
     */
    public List<String> getPicUrls() {
        // A new list is built on each call, so callers may keep or change it without touching the
        // adapter's data.
        List<String> urls = new ArrayList<>();
        for (TaoLuInfo info : getData()) {
            urls.add(info.getPictureUrl());
        }
        return urls;
    }
}
