/*
 * Describes how a danmu row is built and behaves. The four ids are fixed at construction, while
 * row count and click listener can be set afterwards; BarrageAdapter reads the layout and ids when
 * it creates holders and the listener on each bind.
 */
package com.seldeno.zhiboapplib.widget.danmuview.barrage;

import android.view.View;

/**
 * 弹幕的样式：一行的布局及其中名字、消息、头像的 view id，行数，点击监听。
 * 行数为 0 时 DanMu 用默认的 6 行。
 */
public class Config {

    private final int rootId;
    private final int nameId;
    private final int msgId;
    private final int headId;
    /**
     * Defaults to 0 until setRowNum is called.
     */
    private int rowNum;
    /**
     * Null by default, which leaves rows without a click handler in BarrageAdapter.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * @param rootId 一行弹幕的布局
     * @param nameId 布局里显示名字的 TextView
     * @param msgId  布局里显示消息的 TextView
     * @param headId 布局里显示头像的 ImageView
     */
    public Config(int rootId, int nameId, int msgId, int headId) {
        this.rootId = rootId;
        this.nameId = nameId;
        this.msgId = msgId;
        this.headId = headId;
    }

    public int getRootId() {
        return rootId;
    }

    public int getNameId() {
        return nameId;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getHeadId() {
        return headId;
    }

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped row view and the entity bound to it at that moment.
     */
    public interface OnItemClickListener {

        void onItemClick(View item, BarrageEntity barrageEntity);
    }
}
