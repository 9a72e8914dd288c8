/*
 * Runs an auto-advancing banner: a ViewPager fills the layout, and a hint view, if one is set,
 * lies over its bottom edge. Timing goes through a main-thread Handler. startPlay cancels any
 * pending step and posts mPlayRunnable after mDelay, and the runnable moves one page forward and
 * posts itself again. Adapter changes, attaching to a window, delay changes and the end of a touch
 * all restart the timer; the start of a touch and detaching stop it. Page positions are reduced
 * modulo the real page count before reaching the hint, so a LoopPagerAdapter's positions map onto
 * its real pages.
 */
package com.seldeno.commonlib.widget.rollvp;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.seldeno.commonlib.widget.rollvp.adapter.LoopPagerAdapter;

import java.lang.reflect.Field;

/**
 * 轮播图：内部一个 ViewPager，按 setPlayDelay 的间隔自动翻到下一页(手指按住时暂停)，
 * 底部的指示器(HintView)跟着当前页变化。配合 LoopPagerAdapter 可以无限循环。
 */
public class RollPagerView extends RelativeLayout {

    /**
     * 底部的页面指示器
     */
    public interface HintView {
        /**
         * @param length  页数
         * @param gravity 0 居左，1 居中，2 居右
         */
        void initView(int length, int gravity);

        void setCurrent(int current);
    }

    public interface OnPageSelectListener {
        /**
         * @param position ViewPager 中的位置(循环时需对真实页数取余)
         */
        void onPageSelected(int position);
    }

    private final ViewPager mViewPager;
    /**
     * Bound to the main looper, so timed page changes run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PagerAdapter mAdapter;
    private View mHintView;
    private OnPageSelectListener mOnPageSelectListener;

    private int mDelay;
    private int mGravity = 1;
    private int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;
    /**
     * True from a touch's down event until its up or cancel; startPlay posts nothing while it is
     * set.
     */
    private boolean mTouching;

    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Conditions are checked again at run time because the adapter or the delay may have
            // changed since posting. Returning here, without reposting, ends the repeating chain.
            if (mAdapter == null || getRealCount() <= 1 || mDelay <= 0) {
                return;
            }
            int next = mViewPager.getCurrentItem() + 1;
            if (next >= mAdapter.getCount()) {
                next = 0;
            }
            mViewPager.setCurrentItem(next);
            mHandler.postDelayed(this, mDelay);
        }
    };

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // On any data change the hint is rebuilt for the new page count and the timer is
            // restarted, since the count decides whether auto-play is allowed.
            initHint();
            startPlay();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Default hint padding is 8dp on the left, right and bottom, and none on top.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        mPaddingLeft = padding;
        mPaddingRight = padding;
        mPaddingBottom = padding;

        mViewPager = new ViewPager(context);
        // The pager needs an id, because fragment-based pager adapters use it to tag their pages
        // and reject a container without one.
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // For example, with 3 real pages, pager position 7 selects hint 1, while the
                // listener still receives the raw 7.
                int realCount = getRealCount();
                if (mHintView != null && realCount > 0) {
                    ((HintView) mHintView).setCurrent(position % realCount);
                }
                if (mOnPageSelectListener != null) {
                    mOnPageSelectListener.onPageSelected(position);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            // Detaches the observer from the old adapter, so that adapter's changes no longer
            // reset this view.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        if (adapter instanceof LoopPagerAdapter) {
            // 让循环适配器跳到中间
            adapter.notifyDataSetChanged();
        }
        initHint();
        startPlay();
    }

    /**
     * 自动翻页的间隔(毫秒)，不大于 0 时不自动翻页
     */
    public void setPlayDelay(int delay) {
        mDelay = delay;
        startPlay();
    }

    /**
     * 翻页动画的时长(毫秒)
     */
    public void setAnimationDurtion(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // Replaces the pager's private scroller through reflection. If the field is not found,
            // the exception is printed and the default scroller stays.
            field.set(mViewPager, new FixedSpeedScroller(getContext(), duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param gravity 指示器位置，0 居左，1 居中，2 居右
     */
    public void setHintGravity(int gravity) {
        mGravity = gravity;
        initHint();
    }

    public void setHintPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
        if (mHintView != null) {
            // Applied at once to the current hint, and stored for hint views set later.
            mHintView.setPadding(left, top, right, bottom);
        }
    }

    /**
     * 设置指示器，hintView 必须是 View
     */
    public void setHintView(HintView hintView) {
        if (mHintView != null) {
            removeView(mHintView);
        }
        // The cast throws ClassCastException if the hint is not a View; passing null just removes
        // the current hint.
        mHintView = (View) hintView;
        if (mHintView == null) {
            return;
        }
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added after the pager, so the hint is drawn on top of the pager at its bottom edge.
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mHintView, lp);
        mHintView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
        initHint();
    }

    public void setTransformer(ViewPager.PageTransformer transformer) {
        mViewPager.setPageTransformer(true, transformer);
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        mOnPageSelectListener = listener;
    }

    /**
     * 翻到下一页
     */
    public void scrollNext(boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        int next = mViewPager.getCurrentItem() + 1;
        // Wraps the same way the timer does, but leaves the pending auto step in place, so an
        // automatic advance may follow sooner than the full delay.
        if (next >= mAdapter.getCount()) {
            next = 0;
        }
        mViewPager.setCurrentItem(next, smoothScroll);
    }

    private int getRealCount() {
        if (mAdapter == null) {
            return 0;
        }
        // A LoopPagerAdapter reports its real page count; any other adapter's count is used as is.
        return mAdapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) mAdapter).getRealCount() : mAdapter.getCount();
    }

    private void initHint() {
        if (mHintView == null) {
            return;
        }
        int realCount = getRealCount();
        ((HintView) mHintView).initView(realCount, mGravity);
        if (realCount > 0) {
            ((HintView) mHintView).setCurrent(mViewPager.getCurrentItem() % realCount);
        }
    }

    private void startPlay() {
        // Cancelling first keeps at most one step pending, so repeated calls never speed up
        // playback. A single page is never auto-played.
        stopPlay();
        if (mDelay > 0 && !mTouching && getRealCount() > 1) {
            mHandler.postDelayed(mPlayRunnable, mDelay);
        }
    }

    private void stopPlay() {
        mHandler.removeCallbacks(mPlayRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Handled in dispatch, before children see the event, so playback pauses even when the
        // ViewPager consumes the touch.
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
            stopPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            startPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending runnable, so the handler stops turning pages of a view that is no
        // longer shown.
        stopPlay();
        super.onDetachedFromWindow();
    }

    /**
     * 固定时长的翻页 Scroller
     */
    private static class FixedSpeedScroller extends Scroller {
        private final int mDuration;

        FixedSpeedScroller(Context context, int duration) {
            super(context, new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    t -= 1.0f;
                    // Ease-out curve (t-1)^5+1: it is 0 at t=0, 1 at t=1 and already 0.96875 at
                    // t=0.5, so most of the motion happens early.
                    return t * t * t * t * t + 1.0f;
                }
            });
            mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored and the fixed one is used, so every page change,
            // by swipe or by code, takes the set time.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
