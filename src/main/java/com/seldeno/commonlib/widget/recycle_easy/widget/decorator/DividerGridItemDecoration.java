/*
 * Gives each grid cell left, right and bottom offsets from its span position, and paints those
 * offsets with one Paint. getItemOffsets computes the gaps from the layout manager's span data.
 * onDraw calls it again for every visible child to learn which strips to fill. Header and
 * full-span items get no offsets. Under a layout manager that is neither grid nor staggered, each
 * item is treated as one column and gets only a bottom gap.
 */
package com.seldeno.commonlib.widget.recycle_easy.widget.decorator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

/**
 * 网格列表的分割线：格子之间留出相同宽度的空隙并填上颜色，每列宽度保持一致。
 * 占满整行的项(如头部、底部)不加空隙；hasHeader 为 true 时第 0 项当作头部。
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDividerSize;
    private final boolean mHasHeader;

    public DividerGridItemDecoration(Context context) {
        // Uses a fixed color and a 1px divider, with no header.
        this(Color.parseColor("#e1e1e1"), 1, false);
    }

    /**
     * @param colorRes    分割线颜色资源
     * @param dividerSize 分割线宽度(px)
     */
    public DividerGridItemDecoration(Context context, int colorRes, int dividerSize) {
        this(ContextCompat.getColor(context, colorRes), dividerSize, false);
    }

    /**
     * @param colorRes  分割线颜色资源，宽度 4dp
     * @param hasHeader 第 0 项是否是头部
     */
    public DividerGridItemDecoration(Context context, int colorRes, boolean hasHeader) {
        this(ContextCompat.getColor(context, colorRes), (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()), hasHeader);
    }

    private DividerGridItemDecoration(int color, int dividerSize, boolean hasHeader) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mDividerSize = dividerSize;
        mHasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reset first because onDraw reuses one Rect for every child; without it, a skipped item
        // would keep the previous child's gaps.
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || (mHasHeader && position == 0)) {
            return;
        }
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            spanIndex = lp.getSpanIndex();
            spanSize = lp.getSpanSize();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            spanIndex = lp.getSpanIndex();
            spanSize = lp.isFullSpan() ? spanCount : 1;
        }
        // Items that span a full row in a multi-column grid get no gap. With one column the check
        // is skipped, so the row still gets its bottom gap.
        if (spanSize >= spanCount && spanCount > 1) {
            return;
        }
        // 每列左右空隙之和相同，列宽才一致
        outRect.left = spanIndex * mDividerSize / spanCount;
        // With 3 columns and a 6px divider, columns 0, 1 and 2 get left 0, 2, 4 and right 4, 2, 0.
        // Each column has 4px in total, and neighbours meet with 6px between them.
        outRect.right = mDividerSize - (spanIndex + spanSize) * mDividerSize / spanCount;
        outRect.bottom = mDividerSize;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect offsets = new Rect();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Recomputes each child's offsets so the strips drawn match the space reserved for
            // that child.
            getItemOffsets(offsets, child, parent, state);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            if (offsets.left > 0) {
                // Side strips extend below the item by the bottom offset, so they meet the bottom
                // strip at the corners.
                c.drawRect(left - offsets.left, top, left, bottom + offsets.bottom, mPaint);
            }
            if (offsets.right > 0) {
                c.drawRect(right, top, right + offsets.right, bottom + offsets.bottom, mPaint);
            }
            if (offsets.bottom > 0) {
                c.drawRect(left, bottom, right, bottom + offsets.bottom, mPaint);
            }
        }
    }
}
