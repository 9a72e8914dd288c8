/*
 * Gives empty bodies to all four item and child click callbacks of SimpleClickListener, so a touch
 * listener overrides only the events it needs. The adapter argument is the library's
 * BaseQuickAdapter, as the import shows.
 */
package com.seldeno.commonlib.widget.recycle_multi.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;

/**
 * 加到 RecyclerView 上(addOnItemTouchListener)的条目点击监听，四个回调都给了空实现，
 * 需要哪个就重写哪个。点击的识别见 SimpleClickListener：position 为数据下标(已减去头部)，
 * 点在 addOnClickListener 登记的子 View 上时回调 child 方法。
 */
public class OnSimpleClickListener extends SimpleClickListener {

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
