/*
 * Animates danmu rows sideways instead of fading them. animateAdd and animateChange park a holder
 * off-screen at the right and queue it, and runPendingAnimations starts each queued holder with a
 * linear translation to just past the left edge. finish() leaves the row there, reports to
 * RecyclerView and the listener, and sends the all-finished signal once nothing is pending or
 * running. Removes and moves are reported as finished at once without animation.
 */
package com.seldeno.zhiboapplib.widget.danmuview.recyclerview_item_anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕行的动画：新加或换了内容的一行从 RecyclerView 右边外面匀速移到左边外面，
 * 即走过"父宽 + 行宽"的总长度；走完后停在左边外面（看不见），并回调 OnAnimListener.over()。
 * 换内容时复用原来的 ViewHolder；删除和移动不做动画。
 */
public class OverTotalLengthAnimator extends SimpleItemAnimator {

    /**
     * 走过一个父宽所用的毫秒数
     */
    private static final long SCREEN_DURATION = 6000;

    /**
     * Holders queued by animateAdd and waiting for runPendingAnimations.
     */
    private final List<RecyclerView.ViewHolder> mPendingAdds = new ArrayList<>();
    /**
     * Holders queued by animateChange and waiting for runPendingAnimations.
     */
    private final List<RecyclerView.ViewHolder> mPendingChanges = new ArrayList<>();
    /**
     * Holders whose translation is in progress; removal from this list marks a run as finished.
     */
    private final List<RecyclerView.ViewHolder> mRunning = new ArrayList<>();
    private OnAnimListener mOnAnimListener;

    public void setOnAnimListener(OnAnimListener onAnimListener) {
        mOnAnimListener = onAnimListener;
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        // Returning true makes RecyclerView pass the same holder as old and new in animateChange,
        // so a changed row reuses its view.
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Placed past the right edge now so the row does not flash at its layout position before
        // the animation starts.
        holder.itemView.setTranslationX(getParentWidth(holder.itemView));
        mPendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // When old and new are the same reused holder, nothing is reported here; it is reported
        // when the fly ends.
        if (oldHolder != newHolder && oldHolder != null) {
            dispatchChangeFinished(oldHolder, true);
        }
        if (newHolder == null) {
            return false;
        }
        newHolder.itemView.setTranslationX(getParentWidth(newHolder.itemView));
        mPendingChanges.add(newHolder);
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Finished at once and false returned, so RecyclerView expects no runPendingAnimations
        // call for this.
        dispatchRemoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // Adds are started before changes; both lists are cleared after, so each queued holder
        // starts once.
        for (RecyclerView.ViewHolder holder : mPendingAdds) {
            startFly(holder, false);
        }
        mPendingAdds.clear();
        for (RecyclerView.ViewHolder holder : mPendingChanges) {
            startFly(holder, true);
        }
        mPendingChanges.clear();
    }

    private void startFly(final RecyclerView.ViewHolder holder, final boolean isChange) {
        final View view = holder.itemView;
        int parentWidth = getParentWidth(view);
        // Time scales with total distance, parent width plus row width, at 6000 ms per parent
        // width. Example: parent 1080 and row 540 give 6000 × 1620 / 1080 = 9000 ms. A parent
        // width of 0 falls back to 6000 ms.
        long duration = parentWidth > 0 ? SCREEN_DURATION * (parentWidth + view.getWidth()) / parentWidth : SCREEN_DURATION;
        mRunning.add(holder);
        if (isChange) {
            dispatchChangeStarting(holder, true);
        } else {
            dispatchAddStarting(holder);
        }
        // Reset to the right edge in case the parent width changed since it was queued.
        view.setTranslationX(parentWidth);
        view.animate()
                .translationX(-view.getWidth())
                .setDuration(duration)
                .setInterpolator(new LinearInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A view's animate() returns the same animator each time, so the listener
                        // is cleared to keep it from firing for a later animation of this view.
                        view.animate().setListener(null);
                        // Only the first end for this run calls finish, so a run is never reported
                        // twice.
                        if (mRunning.remove(holder)) {
                            finish(holder, isChange);
                        }
                    }
                })
                .start();
    }

    /**
     * 一行走完（或被提前结束）：停在左边外面，通知 RecyclerView 和监听者
     */
    private void finish(RecyclerView.ViewHolder holder, boolean isChange) {
        // Parked just past the left edge, where the row stays invisible until it is reused.
        holder.itemView.setTranslationX(-holder.itemView.getWidth());
        if (isChange) {
            dispatchChangeFinished(holder, true);
        } else {
            dispatchAddFinished(holder);
        }
        if (mOnAnimListener != null) {
            mOnAnimListener.over();
        }
        // Checked after this holder left the running list, so the signal goes out when the last
        // row finishes.
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // Cancelling a running fly ends it through onAnimationEnd; only holders still queued are
        // finished directly here.
        item.itemView.animate().cancel();
        if (mPendingAdds.remove(item)) {
            finish(item, false);
        }
        if (mPendingChanges.remove(item)) {
            finish(item, true);
        }
    }

    @Override
    public void endAnimations() {
        // Copies are iterated because finishing a holder removes it from these lists.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mRunning)) {
            holder.itemView.animate().cancel();
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingAdds)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingChanges)) {
            endAnimation(holder);
        }
        // Sent unconditionally after everything is stopped.
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !mPendingAdds.isEmpty() || !mPendingChanges.isEmpty() || !mRunning.isEmpty();
    }

    private static int getParentWidth(View view) {
        View parent = (View) view.getParent();
        // A view not yet attached has no parent and counts as width 0.
        return parent == null ? 0 : parent.getWidth();
    }

    /**
     * Called once for each row that finishes, including rows finished early through endAnimation.
     */
    public interface OnAnimListener {

        /**
         * 一行弹幕走完
         */
        void over();
    }
}
