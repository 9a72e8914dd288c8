/*
 * Makes a RecyclerView that is ready to use, with a vertical LinearLayoutManager and the default
 * item animator.
 */
package com.seldeno.commonlib.widget.recycle_easy.widget;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 默认竖向线性排列的 RecyclerView，不用再设置 LayoutManager。
 */
public class EasyRecycleView extends RecyclerView {

    public EasyRecycleView(Context context) {
        this(context, null);
    }

    public EasyRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set after the super constructor runs, so it replaces any layout manager named in the XML
        // attributes.
        setLayoutManager(new LinearLayoutManager(context));
        setItemAnimator(new DefaultItemAnimator());
    }
}
