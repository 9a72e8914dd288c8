/*
 * Lays items out in pages of rows times columns cells, page after page along one axis, and scrolls
 * with a single offset on that axis. getItemRect gives each cell's place in the whole content, and
 * fill shifts those places by the offset into view coordinates. onLayoutChildren and the scroll
 * methods share mOffsetX and mOffsetY and clamp them to the start of the last page. Page count and
 * current page are compared with the last reported values, so the listener hears only changes,
 * after layout and when scrolling stops. getSnapOffset, findSnapView and findTargetPosition give a
 * snap helper what it needs to settle on whole pages.
 */
package com.seldeno.commonlib.widget.pagerecycler;

import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 分页的网格布局：每页 rows 行 columns 列，按页横向(或竖向)排开，每个格子平分一页的宽高。
 * 页数变化回调 PageListener.onPageSizeChanged，停下时所在页变化回调 onPageSelect。
 * 配合 PagerGridSnapHelper 每次翻一整页。
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public interface PageListener {
        /**
         * 总页数变化
         */
        void onPageSizeChanged(int pageSize);

        /**
         * 当前页变化
         */
        void onPageSelect(int pageIndex);
    }

    private final int mRows;
    private final int mColumns;
    private final int mOrientation;
    private final int mOnePageSize;

    private int mOffsetX;
    private int mOffsetY;
    private int mItemWidth;
    private int mItemHeight;
    /**
     * -1 means nothing has been reported yet, so the first dispatch always notifies.
     */
    private int mLastPageCount = -1;
    private int mLastPageIndex = -1;
    private PageListener mPageListener;

    /**
     * @param rows        每页行数
     * @param columns     每页列数
     * @param orientation 翻页方向，VERTICAL 或 HORIZONTAL
     */
    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        // Rows and columns are at least 1, so mOnePageSize, which is used as a divisor, is never
        // zero.
        mRows = Math.max(rows, 1);
        mColumns = Math.max(columns, 1);
        mOrientation = orientation;
        mOnePageSize = mRows * mColumns;
    }

    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
        // A listener attached after the first layout is told the current state at once instead of
        // waiting for the next change.
        if (mPageListener != null && mLastPageCount >= 0) {
            mPageListener.onPageSizeChanged(mLastPageCount);
            if (mLastPageIndex >= 0) {
                mPageListener.onPageSelect(mLastPageIndex);
            }
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Auto-measure is off, so RecyclerView calls the onMeasure below.
        return false;
    }

    private int getUsableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getUsableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getTotalPageCount() {
        // Ceiling division: 10 items at 2 by 3 per page gives (10 + 5) / 6 = 2 pages.
        return (getItemCount() + mOnePageSize - 1) / mOnePageSize;
    }

    private int getPageSizePx() {
        return mOrientation == HORIZONTAL ? getUsableWidth() : getUsableHeight();
    }

    private int getMaxOffset() {
        // This is the offset where the last page starts: 3 pages 400 px wide allow offsets up to
        // 800.
        return Math.max(getTotalPageCount() - 1, 0) * getPageSizePx();
    }

    private int getCurrentOffset() {
        return mOrientation == HORIZONTAL ? mOffsetX : mOffsetY;
    }

    /**
     * 当前停靠(最接近)的页
     */
    public int getPageIndexByOffset() {
        int pageSize = getPageSizePx();
        if (pageSize <= 0) {
            return 0;
        }
        // Rounds to the nearest page: with 400 px pages, offset 250 gives (250 + 200) / 400 = 1.
        return (getCurrentOffset() + pageSize / 2) / pageSize;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, views are cleared, offsets reset, and the listener is told the page count
        // is 0.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mOffsetX = 0;
            mOffsetY = 0;
            dispatchPageChanged();
            return;
        }
        // Pre-layout passes are skipped, so no predictive item animations are laid out.
        if (state.isPreLayout()) {
            return;
        }
        // Cell sizes are truncated, so leftover pixels stay unused at the right and bottom of each
        // page.
        mItemWidth = getUsableWidth() / mColumns;
        mItemHeight = getUsableHeight() / mRows;
        int max = getMaxOffset();
        // Clamping to the new maximum keeps the view from being left past the last page after
        // items are removed or the view shrinks. The cross axis is held at 0.
        if (mOrientation == HORIZONTAL) {
            mOffsetX = Math.min(mOffsetX, max);
            mOffsetY = 0;
        } else {
            mOffsetY = Math.min(mOffsetY, max);
            mOffsetX = 0;
        }
        fill(recycler);
        dispatchPageChanged();
    }

    /**
     * 第 position 项在整个内容中的位置(未减去滚动距离)
     */
    private Rect getItemRect(int position) {
        // Example with 2 rows by 3 columns, horizontal, 100 by 50 cells and a 300 px page:
        // position 8 is page 1, index 2, row 0, column 2, so left = 200 + 300 = 500 and top = 0.
        int page = position / mOnePageSize;
        int index = position % mOnePageSize;
        int row = index / mColumns;
        int column = index % mColumns;
        int left = column * mItemWidth;
        int top = row * mItemHeight;
        if (mOrientation == HORIZONTAL) {
            left += page * getUsableWidth();
        } else {
            top += page * getUsableHeight();
        }
        return new Rect(left, top, left + mItemWidth, top + mItemHeight);
    }

    /**
     * 只摆放与可见区域相交的项，其余回收
     */
    private void fill(RecyclerView.Recycler recycler) {
        // Every attached view goes to scrap first and is either reattached or recycled below, so
        // each call rebuilds the whole visible set.
        detachAndScrapAttachedViews(recycler);
        Rect visible = new Rect(mOffsetX, mOffsetY, mOffsetX + getUsableWidth(), mOffsetY + getUsableHeight());
        // Only items from the page before to the page after the current one are tested, since a
        // one-page window overlaps at most two adjacent pages. Items outside that range are
        // skipped without computing their rects.
        int page = getCurrentOffset() / Math.max(getPageSizePx(), 1);
        int start = Math.max(0, (page - 1) * mOnePageSize);
        int end = Math.min(getItemCount(), (page + 2) * mOnePageSize);
        for (int i = start; i < end; i++) {
            Rect rect = getItemRect(i);
            if (!Rect.intersects(visible, rect)) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureItem(child);
            // Content coordinates become child coordinates by subtracting the offset and adding
            // the padding.
            layoutDecoratedWithMargins(child,
                    rect.left - mOffsetX + getPaddingLeft(),
                    rect.top - mOffsetY + getPaddingTop(),
                    rect.right - mOffsetX + getPaddingLeft(),
                    rect.bottom - mOffsetY + getPaddingTop());
        }
        // Anything still in scrap was not reused for a visible cell, so it is recycled.
        List<RecyclerView.ViewHolder> scrapList = recycler.getScrapList();
        for (int i = scrapList.size() - 1; i >= 0; i--) {
            recycler.recycleView(scrapList.get(i).itemView);
        }
    }

    /**
     * 格子大小固定为一页宽高的 1/columns、1/rows
     */
    private void measureItem(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        Rect insets = new Rect();
        calculateItemDecorationsForChild(child, insets);
        // The view itself gets the cell's fixed size minus margins and decoration insets; negative
        // results are clamped to 0.
        int width = mItemWidth - lp.leftMargin - lp.rightMargin - insets.left - insets.right;
        int height = mItemHeight - lp.topMargin - lp.bottomMargin - insets.top - insets.bottom;
        child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(height, 0), View.MeasureSpec.EXACTLY));
    }

    /**
     * 横向翻页且高度不固定时，高度取第一项的高度乘以行数
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        // Only when paging horizontally with an inexact height is the first item measured, at the
        // column width with unconstrained height; otherwise the spec sizes are used as given.
        // Example: an 80 px item with 2 rows and no padding gives 160, capped by any AT_MOST
        // limit.
        if (mOrientation == HORIZONTAL && heightMode != View.MeasureSpec.EXACTLY && state.getItemCount() > 0) {
            View child = recycler.getViewForPosition(0);
            int itemWidth = (width - getPaddingLeft() - getPaddingRight()) / mColumns;
            child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(itemWidth, 0), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int contentHeight = child.getMeasuredHeight() * mRows + getPaddingTop() + getPaddingBottom();
            // The sample view is only measured, never attached, and goes back to the pool.
            recycler.recycleView(child);
            height = heightMode == View.MeasureSpec.AT_MOST ? Math.min(contentHeight, height) : contentHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The new offset is clamped between 0 and the last page start, and only the distance
        // actually moved is returned, so RecyclerView sees the edge. Offset 700 with max 800 and
        // dx 300 consumes 100.
        int newOffset = Math.max(0, Math.min(mOffsetX + dx, getMaxOffset()));
        int consumed = newOffset - mOffsetX;
        mOffsetX = newOffset;
        fill(recycler);
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int newOffset = Math.max(0, Math.min(mOffsetY + dy, getMaxOffset()));
        int consumed = newOffset - mOffsetY;
        mOffsetY = newOffset;
        fill(recycler);
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Page selection is reported only when scrolling stops, not during drags or flings.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            dispatchPageChanged();
        }
    }

    private void dispatchPageChanged() {
        int pageCount = getTotalPageCount();
        if (pageCount != mLastPageCount) {
            mLastPageCount = pageCount;
            if (mPageListener != null) {
                mPageListener.onPageSizeChanged(pageCount);
            }
        }
        // The index is capped at the last page; with no items it is 0.
        int pageIndex = pageCount == 0 ? 0 : Math.min(getPageIndexByOffset(), pageCount - 1);
        if (pageIndex != mLastPageIndex) {
            mLastPageIndex = pageIndex;
            if (mPageListener != null) {
                mPageListener.onPageSelect(pageIndex);
            }
        }
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return mOffsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // The range covers all pages along the paging axis and one page across it, matching the
        // offsets the scroll methods allow.
        return mOrientation == HORIZONTAL ? getTotalPageCount() * getUsableWidth() : getUsableWidth();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getUsableWidth();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mOffsetY;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return mOrientation == VERTICAL ? getTotalPageCount() * getUsableHeight() : getUsableHeight();
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getUsableHeight();
    }

    /**
     * 滚到 position 所在的页
     */
    @Override
    public void scrollToPosition(int position) {
        // Positions outside the item range are ignored.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // Jumps to the start of the position's page, not to the item itself. The offset is
        // applied, and clamped, in the layout that requestLayout triggers.
        int offset = position / mOnePageSize * getPageSizePx();
        if (mOrientation == HORIZONTAL) {
            mOffsetX = offset;
        } else {
            mOffsetY = offset;
        }
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                int[] distance = getSnapOffset(getPosition(targetView));
                int time = calculateTimeForDeceleration(Math.max(Math.abs(distance[0]), Math.abs(distance[1])));
                if (time > 0) {
                    action.update(distance[0], distance[1], time, mDecelerateInterpolator);
                }
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // Only the sign matters: 1 if the target page lies ahead of the current offset, -1 if
        // behind, and 0 when already there.
        int target = targetPosition / mOnePageSize * getPageSizePx();
        int direction = Integer.signum(target - getCurrentOffset());
        return mOrientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    /**
     * 从当前位置滚到 position 所在页开头需要的距离 {dx, dy}
     */
    public int[] getSnapOffset(int position) {
        // Example: with 400 px pages, offset 650 and a position on page 2, the target is 800, so
        // this returns 150 on the paging axis.
        int target = position / mOnePageSize * getPageSizePx();
        int distance = target - getCurrentOffset();
        return mOrientation == HORIZONTAL ? new int[]{distance, 0} : new int[]{0, distance};
    }

    /**
     * 当前最接近的页里任意一个已摆放的项，没有时返回 null
     */
    public View findSnapView() {
        // Returns the first attached child of the nearest page in child order, which need not be
        // that page's first item.
        int page = getPageIndexByOffset();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getPosition(child) / mOnePageSize == page) {
                return child;
            }
        }
        return null;
    }

    /**
     * 按滑动方向决定停靠的页，返回该页第一项的位置
     */
    public int findTargetPosition(boolean forward) {
        int pageSize = Math.max(getPageSizePx(), 1);
        // Integer division gives the page whose start is at or before the offset; forward moves
        // one page on, and the result is then clamped to existing pages. Offset 650 with 400 px
        // pages gives page 1, or page 2 when forward.
        int page = getCurrentOffset() / pageSize;
        if (forward) {
            page++;
        }
        // With no items the page count is 0, so the clamp yields page 0 and position 0.
        page = Math.max(0, Math.min(page, getTotalPageCount() - 1));
        return page * mOnePageSize;
    }
}
