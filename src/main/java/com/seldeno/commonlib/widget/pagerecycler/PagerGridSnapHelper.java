/*
 * Hands every snapping decision to a PagerGridLayoutManager: which view to settle on, how far to
 * scroll to it, and which position a fling should end at. Any other layout manager gets a zero
 * offset, no snap view and NO_POSITION, so nothing snaps.
 */
package com.seldeno.commonlib.widget.pagerecycler;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * 配合 PagerGridLayoutManager 使用：松手或快速滑动后停在整页上，每次最多翻一页。
 */
public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        if (layoutManager instanceof PagerGridLayoutManager) {
            // The offset is computed from the target view's adapter position, not from the view's
            // own coordinates.
            return ((PagerGridLayoutManager) layoutManager).getSnapOffset(layoutManager.getPosition(targetView));
        }
        return new int[]{0, 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof PagerGridLayoutManager) {
            return ((PagerGridLayoutManager) layoutManager).findSnapView();
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        // Only the velocity along the scrollable axis counts. A positive value, towards later
        // content, passes true; zero or negative passes false.
        int velocity = layoutManager.canScrollHorizontally() ? velocityX : velocityY;
        return ((PagerGridLayoutManager) layoutManager).findTargetPosition(velocity > 0);
    }
}
