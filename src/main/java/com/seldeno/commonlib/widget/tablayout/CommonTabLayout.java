/*
 * Bottom-style tab bar that lays out one equal-width icon-and-title tab per CustomTabEntity.
 * setTabData and setIconCenterPos rebuild every tab view through notifyDataSetChanged.
 * updateTabSelection repaints icons and title colors for mCurrentTab, and dispatchDraw then adds
 * the underline on top of the children. Tab clicks go through onTabClicked, which asks the
 * listener first, while setCurrentTab changes the selection without any callback.
 */
package com.seldeno.commonlib.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.commonlib.widget.tablayout.listener.CustomTabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 平分宽度的标签栏，每个标签是图标加标题。点击标签先回调 onTabClick(返回 true 则不处理)，
 * 然后切换并回调 onTabSelect，点当前标签回调 onTabReselect；setCurrentTab 只切换不回调。
 * 没有图标的标签在底部画一条指示线；setIconCenterPos 指定的标签只显示一个大图标。
 */
public class CommonTabLayout extends FrameLayout {

    private static final int SELECT_COLOR = Color.parseColor("#FF6A00");
    private static final int UNSELECT_COLOR = Color.parseColor("#999999");

    private final LinearLayout mTabsContainer;
    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mCurrentTab;
    /**
     * -1 means no tab uses the large-icon layout.
     */
    private int mIconCenterPos = -1;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mDensity = getResources().getDisplayMetrics().density;
        mIndicatorPaint.setColor(SELECT_COLOR);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // One horizontal container fills the frame and holds all tabs, so tab index equals child
        // index.
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        mTabEntities.clear();
        if (tabEntities != null) {
            // The entities are copied into an internal list, so later changes to the caller's list
            // only show after another setTabData.
            mTabEntities.addAll(tabEntities);
        }
        // A still-valid selection is kept; otherwise it falls back to the first tab, which is 0
        // even for an empty list.
        if (mCurrentTab >= mTabEntities.size()) {
            mCurrentTab = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * 指定位置的标签只显示一个大图标(如中间的发布按钮)
     */
    public void setIconCenterPos(int position) {
        mIconCenterPos = position;
        // Every tab is rebuilt because the center tab differs in icon size and has no visible
        // title.
        notifyDataSetChanged();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setCurrentTab(int currentTab) {
        // Out-of-range indexes are ignored, and no listener is called here.
        if (currentTab < 0 || currentTab >= mTabEntities.size()) {
            return;
        }
        mCurrentTab = currentTab;
        updateTabSelection();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        for (int i = 0; i < mTabEntities.size(); i++) {
            // Width 0 with weight 1 gives every tab an equal share; with 4 tabs each gets a
            // quarter.
            mTabsContainer.addView(createTab(i), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabSelection();
    }

    /**
     * Each tab holds the icon at child 0 and the title at child 1; updateTabSelection reads them
     * by these indexes.
     */
    private View createTab(final int position) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        boolean center = position == mIconCenterPos;

        ImageView icon = new ImageView(getContext());
        // The center tab gets a 40dp icon instead of 24dp, and its title is hidden below.
        int iconSize = (int) ((center ? 40 : 24) * mDensity);
        tab.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        title.setText(mTabEntities.get(position).getTabTitle());
        title.setVisibility(center ? GONE : VISIBLE);
        tab.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(position);
            }
        });
        return tab;
    }

    private void onTabClicked(int position) {
        // A listener that returns true from onTabClick vetoes the click: no selection change and
        // no further callback.
        if (mListener != null && mListener.onTabClick(position)) {
            return;
        }
        if (mCurrentTab != position) {
            // The selection changes before onTabSelect, so the listener already sees the new
            // current tab.
            setCurrentTab(position);
            if (mListener != null) {
                mListener.onTabSelect(position);
            }
        } else if (mListener != null) {
            mListener.onTabReselect(position);
        }
    }

    private void updateTabSelection() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            CustomTabEntity entity = mTabEntities.get(i);
            ImageView icon = (ImageView) tab.getChildAt(0);
            int iconRes = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            // An icon resource of 0 means no icon for that state; the icon is hidden and only the
            // title shows.
            if (iconRes != 0) {
                icon.setImageResource(iconRes);
                icon.setVisibility(VISIBLE);
            } else {
                icon.setVisibility(GONE);
            }
            TextView title = (TextView) tab.getChildAt(1);
            title.setTextColor(selected ? SELECT_COLOR : UNSELECT_COLOR);
            tab.setSelected(selected);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is drawn while there are no tab views for the current index, such as before
        // setTabData or with an empty list.
        if (mCurrentTab >= mTabsContainer.getChildCount()) {
            return;
        }
        CustomTabEntity entity = mTabEntities.get(mCurrentTab);
        // The underline is drawn only for a current tab that has no selected icon and is not the
        // center tab.
        if (entity.getTabSelectedIcon() != 0 || mCurrentTab == mIconCenterPos) {
            return;
        }
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        float height = 2 * mDensity;
        // Example: a 200px wide tab gives a 50px margin each side, so the 2dp line covers the
        // middle 100px at the bottom edge.
        float margin = tab.getWidth() / 4f;
        canvas.drawRect(tab.getLeft() + margin, getHeight() - height, tab.getRight() - margin, getHeight(), mIndicatorPaint);
    }
}
