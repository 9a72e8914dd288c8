/*
 * Configures an ItemTouchHelper for the rich-text editor list so rows can only be dragged up and
 * down. The long-press trigger can be switched at runtime, and each move is handed to the adapter
 * to decide.
 */
package com.seldeno.baseapplib.module.content.richeditor.callback;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.seldeno.baseapplib.module.content.richeditor.adapter.RichTypeAdapter;

/**
 * 富文本编辑列表的拖动排序：上下拖动行，经过别的行时由 RichTypeAdapter 交换数据并移动行。
 * 不支持侧滑。
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    private final RichTypeAdapter mAdapter;
    /**
     * Defaults to false, so until it is enabled a drag has to be started through
     * ItemTouchHelper.startDrag.
     */
    private boolean mLongPressDragEnabled;

    public ItemDragCallback(RichTypeAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * 是否长按开始拖动
     */
    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        mLongPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // ItemTouchHelper asks this on each long press, so a change through
        // setLongPressDragEnabled applies to the next press.
        return mLongPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The same flags for every row: vertical drag only and swipe flags 0, so no row can be
        // swiped.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter's answer is returned unchanged: true tells ItemTouchHelper the rows were
        // swapped so it tracks the new position, and false leaves the row where it was.
        return mAdapter.onItemDragMoving(source, target);
    }

    /**
     * Empty because the swipe flags are 0, so ItemTouchHelper has no swipe to report.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
