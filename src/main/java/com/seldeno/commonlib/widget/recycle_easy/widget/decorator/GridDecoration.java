/*
 * Adds empty space around grid cells based on their column index, so the outer edges and the gaps
 * between columns have the same width. Only a GridLayoutManager supplies span data; any other
 * layout is treated as one column.
 */
package com.seldeno.commonlib.widget.recycle_easy.widget.decorator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * 网格列表的留白：格子四周留出相同的空隙(默认 10dp)，不画颜色。
 */
public class GridDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public GridDecoration(Context context) {
        mSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = 1;
        int spanIndex = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        // 外侧和格子之间都是 mSpace，每列左右之和相同
        outRect.left = mSpace - spanIndex * mSpace / spanCount;
        // With 3 columns and mSpace of 30, columns 0, 1 and 2 get left 30, 20, 10 and right 10,
        // 20, 30. That leaves 30 between neighbours and 30 at both edges.
        outRect.right = (spanIndex + 1) * mSpace / spanCount;
        // Counts the first spanCount positions as the top row, which is the only row that gets
        // space above it.
        outRect.top = position < spanCount ? mSpace : 0;
        outRect.bottom = mSpace;
    }
}
