/*
 * Scrollable tab strip driven by a ViewPager, with titles from the adapter's page titles.
 * setViewPager registers this view as a page-change listener and builds the tabs, and
 * notifyDataSetChanged can only run after that because it reads the pager. Page scroll events
 * update mCurrentTab and mCurrentPositionOffset, which drive both the auto-scroll and the sliding
 * underline in onDraw, while onPageSelected recolors the titles. Tab clicks change the pager's
 * page, and the pager's callbacks then update the strip.
 */
package com.seldeno.commonlib.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;

/**
 * 跟 ViewPager 联动、可横向滑动的标签栏，标题取自 PagerAdapter.getPageTitle，
 * 选中标签下方的指示线跟随翻页移动。点击标签先回调 onTabClick(返回 true 则不处理)，
 * 切换页面并回调 onTabSelect，点当前标签回调 onTabReselect。
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int SELECT_COLOR = Color.parseColor("#FF6A00");
    private static final int UNSELECT_COLOR = Color.parseColor("#999999");

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    private int mCurrentTab;
    /**
     * Fraction from 0 to 1 of the way toward the next tab, as last reported by onPageScrolled.
     */
    private float mCurrentPositionOffset;
    private float mIndicatorHeight;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the tab container to at least the visible width when the tabs
        // are narrower than the strip.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mDensity = getResources().getDisplayMetrics().density;
        mIndicatorHeight = 2 * mDensity;
        mIndicatorPaint.setColor(SELECT_COLOR);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Tabs wrap their text, so the container can grow wider than the view and be scrolled.
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 关联 ViewPager(须已设置适配器)并按其页面标题生成标签
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            // Both the pager and its adapter are required, since the tabs are built from the
            // adapter at once.
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        if (mViewPager != null) {
            // The previous pager is detached first so only one pager drives this strip.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        int padding = (int) (12 * mDensity);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Selection and offset are taken from the pager so the rebuilt strip matches the page on
        // screen.
        mCurrentTab = mViewPager.getCurrentItem();
        mCurrentPositionOffset = 0;
        updateTabSelection();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * @param indicatorHeight 指示线高度(dp)，0 不显示
     */
    public void setIndicatorHeight(float indicatorHeight) {
        // The value is in dp; 3 at density 2 gives 6px, and 0 or less hides the line.
        mIndicatorHeight = indicatorHeight * mDensity;
        invalidate();
    }

    public void setCurrentTab(int currentTab) {
        // No bounds check and no listener call here; the pager's own callbacks then update the
        // strip as it moves.
        mCurrentTab = currentTab;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(currentTab);
        }
        updateTabSelection();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    private void onTabClicked(int position) {
        if (mListener != null && mListener.onTabClick(position)) {
            return;
        }
        // The pager's current item is compared instead of mCurrentTab, because mCurrentTab follows
        // the scroll position during a swipe.
        if (mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position);
            if (mListener != null) {
                mListener.onTabSelect(position);
            }
        } else if (mListener != null) {
            mListener.onTabReselect(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe this position is the left page of the visible pair, so the offset always
        // points toward the next tab.
        mCurrentTab = position;
        mCurrentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    /**
     * The selected page recolors the titles; onPageScrolled alone only moves the scroll and the
     * underline.
     */
    @Override
    public void onPageSelected(int position) {
        mCurrentTab = position;
        updateTabSelection();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTabSelection() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? SELECT_COLOR : UNSELECT_COLOR);
        }
        scrollToCurrentTab();
        invalidate();
    }

    /**
     * 滚动使当前标签尽量居中
     */
    private void scrollToCurrentTab() {
        // Out-of-range indexes, such as before any tabs exist, leave the scroll as it is.
        if (mCurrentTab < 0 || mCurrentTab >= mTabsContainer.getChildCount()) {
            return;
        }
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        int offset = (int) (mCurrentPositionOffset * tab.getWidth());
        // Example: tab left 300, width 100, offset 0.5 and view width 400 gives 300 + 50 - 150 =
        // 200, which puts the tab's moving center in the middle of the view.
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        // Negative targets are clamped to 0 here; HorizontalScrollView's scrollTo keeps the right
        // end in range.
        scrollTo(Math.max(target, 0), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndicatorHeight <= 0 || mCurrentTab < 0 || mCurrentTab >= mTabsContainer.getChildCount()) {
            return;
        }
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        float left = tab.getLeft();
        float right = tab.getRight();
        // The last tab has no neighbour to slide toward, so the line stays on it.
        if (mCurrentPositionOffset > 0 && mCurrentTab < mTabsContainer.getChildCount() - 1) {
            View next = mTabsContainer.getChildAt(mCurrentTab + 1);
            // Example: tab 0 spans 0 to 100, tab 1 spans 100 to 250, offset 0.4 gives left 40 and
            // right 160.
            left += mCurrentPositionOffset * (next.getLeft() - left);
            right += mCurrentPositionOffset * (next.getRight() - right);
        }
        // A quarter of the width is cut from each side; in the example the line runs from 70 to
        // 130.
        float margin = (right - left) / 4f;
        int height = getHeight();
        canvas.drawRect(left + margin, height - mIndicatorHeight, right - margin, height, mIndicatorPaint);
    }
}
