/*
 * Callback that receives the chosen position and the item at that position.
 */
package cn.addapp.pickers.listeners;

/**
 * 单项选择器点确定时回调选中的序号和条目
 */
public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
