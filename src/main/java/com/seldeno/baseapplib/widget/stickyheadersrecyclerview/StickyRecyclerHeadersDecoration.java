/*
 * Gives each group of adjacent rows a header drawn by a RecyclerView decoration instead of as an
 * adapter item. getItemOffsets opens a gap above the first row of each group. onDrawOver paints
 * headers into those gaps after the rows are drawn, and pins the header of the topmost visible row
 * to the top padding until the next group's header pushes it away. Both paths call getHeader,
 * which creates, binds and measures a header once per group id and reuses it afterwards.
 */
package com.seldeno.baseapplib.widget.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 纵向列表的分组头：每组第一个条目上方留出头的高度并画出头，最上面一组的头吸顶，
 * 被下一组的头顶上去。头视图按组 id 缓存，每组只创建、绑定一次。
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter mAdapter;
    /**
     * Header holders keyed by group id; entries are never removed, so each group's header is bound
     * once, with the position that first requested it.
     */
    private final LongSparseArray<RecyclerView.ViewHolder> mHeaders = new LongSparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasNewHeader(position)) {
            // The gap equals the measured header height, which getHeader measures before returning
            // it.
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        int left = parent.getPaddingLeft();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || mAdapter.getHeaderId(position) < 0) {
                continue;
            }
            if (i == 0) {
                // 第一个可见条目：它所在组的头吸顶，遇到下一组的头时被顶上去
                View header = getHeader(parent, position);
                // The header sits above its row while there is room; otherwise it is pinned at the
                // top padding.
                int top = Math.max(parent.getPaddingTop(), child.getTop() - header.getHeight());
                for (int j = i + 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && hasNewHeader(nextPosition)) {
                        int nextHeaderTop = next.getTop() - getHeader(parent, nextPosition).getHeight();
                        // Example: header 40 px, top 0, next group's row at 60 gives nextHeaderTop
                        // 20, which is under 40, so this header moves to -20 and is partly pushed
                        // off screen.
                        if (nextHeaderTop < top + header.getHeight()) {
                            top = nextHeaderTop - header.getHeight();
                        }
                        // Only the nearest following group start matters.
                        break;
                    }
                }
                drawHeader(canvas, header, left, top);
            } else if (hasNewHeader(position)) {
                // Other rows draw a header only when they begin a group, placed in the gap opened
                // by getItemOffsets; the first row is handled above, so its header is not drawn
                // twice.
                View header = getHeader(parent, position);
                drawHeader(canvas, header, left, child.getTop() - header.getHeight());
            }
        }
    }

    private void drawHeader(Canvas canvas, View header, int left, int top) {
        // Save and restore keep the translation from affecting later drawing.
        canvas.save();
        canvas.translate(left, top);
        header.draw(canvas);
        canvas.restore();
    }

    /**
     * 该位置是否是一组的第一个条目
     */
    private boolean hasNewHeader(int position) {
        long headerId = mAdapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        // Example: ids 1, 1, 2 make positions 0 and 2 group starts.
        return position == 0 || mAdapter.getHeaderId(position - 1) != headerId;
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long headerId = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaders.get(headerId);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            // Binding happens only on creation, with whichever row of the group asked first.
            mAdapter.onBindHeaderViewHolder(holder, position);
            mHeaders.put(headerId, holder);
        }
        View header = holder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // The header is measured again only when the content width changes or it requests layout;
        // otherwise the cached size is kept.
        if (header.getWidth() != width || header.isLayoutRequested()) {
            // getChildMeasureSpec reads the layout params, so defaults are set when the header has
            // none.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            // Width is the exact content width; an unspecified height lets a WRAP_CONTENT header
            // take its natural height.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, 0, header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, 0, header.getLayoutParams().height);
            header.measure(childWidth, childHeight);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }
}
