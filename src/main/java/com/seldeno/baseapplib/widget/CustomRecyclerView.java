/*
 * Vertical list whose item 0 is a pull-down header; after each release it scrolls so the header is
 * either hidden or shows exactly its horizontal list. onTouchEvent lets the superclass handle the
 * event first, then settleHeader reads how far the header is revealed and starts a smooth scroll.
 * It does nothing until setExtendListHeader has been called.
 */
package com.seldeno.baseapplib.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.seldeno.baseapplib.widget.extend.ExtendListHeaderNew;

/**
 * 带下拉头部（ExtendListHeaderNew，放在第 0 项）的纵向列表。松手时若头部只露出一部分：
 * 露出不到横向列表的一半就收起，否则停在横向列表正好全部露出的位置。
 */
public class CustomRecyclerView extends RecyclerView {

    private ExtendListHeaderNew mExtendListHeader;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExtendListHeader(ExtendListHeaderNew extendListHeader) {
        mExtendListHeader = extendListHeader;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = super.onTouchEvent(e);
        int action = e.getActionMasked();
        // Settles only on up and cancel, after the normal scroll and fling handling have run.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mExtendListHeader != null) {
            settleHeader();
        }
        return handled;
    }

    private void settleHeader() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        // Acts only while the header row is on screen.
        if (manager.findFirstVisibleItemPosition() != 0) {
            return;
        }
        // 第 0 个子 View 是头部，第 1 个的 top 就是头部露出的高度
        View firstRow = manager.getChildAt(1);
        if (firstRow == null) {
            return;
        }
        // Pixels of header visible above the first normal row.
        int revealed = firstRow.getTop();
        int listSize = mExtendListHeader.getListSize();
        if (revealed <= 0 || revealed == listSize) {
            return;
        }
        // Example with listSize 300: 100 scrolls by 100 and hides the header, 200 scrolls by -100
        // and 450 scrolls by 150, both ending with 300 shown.
        if (revealed < listSize / 2) {
            smoothScrollBy(0, revealed);
        } else {
            smoothScrollBy(0, revealed - listSize);
        }
    }
}
