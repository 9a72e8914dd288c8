package com.seldeno.playerLib.interfaces;

import android.view.View;

/**
 * adapter使用的ViewHolder, 自定义ViewHolder需要继承或关联这个类, 并实现对应的方法.
 */
public interface AdapterItem<T> {

    /**
     * 获取item布局文件id.
     */
    int getLayoutResId();

    /**
     * 初始化views.
     */
    void findViews(View root);


    /**
     * 设置view的显示内容.
     */
    void setViews(T model, int position);

}
