/*
 * Segmented control: a rounded, outlined frame split into equal text segments, the selected one
 * filled with the accent color and white text. setTabData rebuilds every segment from the titles,
 * updateTabSelection restyles all of them from mCurrentTab, and clicks go through onTabClicked,
 * which asks the listener before switching. setCurrentTab switches without callbacks.
 */
package com.seldeno.commonlib.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;

/**
 * 分段选择的标签栏：圆角描边框内平分几段文字，选中段填充颜色、文字变白。
 * 点击先回调 onTabClick(返回 true 则不处理)，切换时回调 onTabSelect，点当前段回调 onTabReselect；
 * setCurrentTab 只切换不回调。
 */
public class SegmentTabLayout extends LinearLayout {

    private static final int COLOR = Color.parseColor("#FF6A00");

    private final float mDensity;
    private String[] mTitles = new String[0];
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        // One dp of padding keeps the filled selected segment inside the 1dp stroke of the frame.
        int padding = (int) mDensity;
        setPadding(padding, padding, padding, padding);
        GradientDrawable border = new GradientDrawable();
        // The frame uses a 4dp radius and the filled segment 3dp, so the fill follows the inner
        // edge of the outline.
        border.setCornerRadius(4 * mDensity);
        border.setStroke((int) mDensity, COLOR);
        setBackground(border);
    }

    public void setTabData(String[] titles) {
        // Null counts as no titles; the given array itself is kept and read by later bounds
        // checks.
        mTitles = titles == null ? new String[0] : titles;
        // A still-valid selection is kept across new data; otherwise it returns to the first
        // segment.
        if (mCurrentTab >= mTitles.length) {
            mCurrentTab = 0;
        }
        removeAllViews();
        int paddingH = (int) (12 * mDensity);
        for (int i = 0; i < mTitles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mTitles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tab.setPadding(paddingH, 0, paddingH, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(position);
                }
            });
            // Width 0 with weight 1 splits the bar equally; three titles get a third each
            // regardless of text length.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabSelection();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setCurrentTab(int currentTab) {
        // Out-of-range indexes are ignored, and no listener is called here.
        if (currentTab < 0 || currentTab >= mTitles.length) {
            return;
        }
        mCurrentTab = currentTab;
        updateTabSelection();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    private void onTabClicked(int position) {
        // Returning true from onTabClick vetoes the click: no switch and no other callback.
        if (mListener != null && mListener.onTabClick(position)) {
            return;
        }
        if (mCurrentTab != position) {
            // The selection changes before onTabSelect, so the listener already sees the new
            // current segment.
            setCurrentTab(position);
            if (mListener != null) {
                mListener.onTabSelect(position);
            }
        } else if (mListener != null) {
            mListener.onTabReselect(position);
        }
    }

    private void updateTabSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? Color.WHITE : COLOR);
            if (selected) {
                // Each selected segment gets its own new fill drawable.
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(COLOR);
                bg.setCornerRadius(3 * mDensity);
                tab.setBackground(bg);
            } else {
                // Unselected segments have no background, so the frame's own background shows
                // through.
                tab.setBackground(null);
            }
        }
    }
}
