/*
 * ViewPager whose swipe handling can be switched off: while mScrollAble is false both touch
 * methods return false without calling the ViewPager code, so touches are neither taken from the
 * pages nor consumed, and pages change only through setCurrentItem.
 */
package com.seldeno.commonlib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动的 ViewPager，setScrollAble(false) 后只能通过 setCurrentItem 翻页
 */
public class LimitScrollViewPager extends ViewPager {

    private boolean mScrollAble = true;

    public LimitScrollViewPager(Context context) {
        super(context);
    }

    public LimitScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollAble(boolean scrollAble) {
        mScrollAble = scrollAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollAble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollAble && super.onTouchEvent(ev);
    }
}
