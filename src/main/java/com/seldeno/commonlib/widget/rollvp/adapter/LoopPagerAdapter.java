/*
 * Lets a ViewPager swipe without end in both directions by mapping a long run of virtual positions
 * onto a small set of real pages. Subclasses supply the real page count and one view per real
 * index. getCount enlarges the count, instantiateItem folds each virtual position back with a
 * modulo, and notifyDataSetChanged moves the RollPagerView's ViewPager into the middle run after a
 * refresh.
 */
package com.seldeno.commonlib.widget.rollvp.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.commonlib.widget.rollvp.RollPagerView;

/**
 * 循环轮播的适配器：多于一页时把真实页重复 LOOP_TIMES 遍，每个位置对真实页数取余后交给 getView；
 * 数据变化后跳到中间，往前往后都能一直翻。
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    /**
     * With 3 real pages the pager sees 3000 positions; half of this value picks the middle run
     * that notifyDataSetChanged jumps to.
     */
    private static final int LOOP_TIMES = 1000;

    private final RollPagerView mRollPagerView;

    public LoopPagerAdapter(RollPagerView viewPager) {
        mRollPagerView = viewPager;
    }

    /**
     * @param position 真实位置，0 到 getRealCount() - 1
     */
    public abstract View getView(ViewGroup container, int position);

    /**
     * 真实页数
     */
    public abstract int getRealCount();

    @Override
    public final int getCount() {
        int realCount = getRealCount();
        // Zero or one real page is returned unchanged, so a single page cannot be swiped and an
        // empty adapter creates no pages.
        return realCount <= 1 ? realCount : realCount * LOOP_TIMES;
    }

    /**
     * 刷新后若还停在开头一轮，就跳到中间同一真实页，保证两边都能翻
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        ViewPager viewPager = mRollPagerView.getViewPager();
        int realCount = getRealCount();
        // Jumps only while this adapter is attached and the pager is still in the first run, so a
        // position the user has already scrolled to is kept.
        if (realCount > 1 && viewPager.getAdapter() == this && viewPager.getCurrentItem() < realCount) {
            // Example: 4 real pages and current item 2 gives 4 * 500 + 2 = 2002, the same real
            // page with 2000 positions on each side; false skips the scroll animation.
            viewPager.setCurrentItem(realCount * (LOOP_TIMES / 2) + viewPager.getCurrentItem(), false);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getView may return a view that is still attached elsewhere, so it is detached first;
        // addView refuses a child that already has a parent.
        View view = getView(container, position % getRealCount());
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on each notifyDataSetChanged,
        // so new data is always shown.
        return POSITION_NONE;
    }
}
