/*
 * Builds a row of equal-width tabs from a list of tab data, one inflated item view per entry. The
 * currently selected index is the only state; setCurrentTab repaints every tab's icon and text
 * color from it. A click goes through the listener's onTabClick first, which can consume it; after
 * that the click either selects a new tab or reports that the current one was tapped again. The
 * size, padding and background setters are read only while tab views are built.
 */
package com.seldeno.commonlib.widget.bottomtab;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seldeno.commonlib.R;
import com.seldeno.commonlib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标加文字的 tab 条，每个 tab 等宽。图标优先加载网络图（选中/未选中两个地址都有时），否则用本地图标。
 * 选中位置为 -1 时所有 tab 都显示未选中状态。
 */
public class BottomTabLayout extends LinearLayout {

    /**
     * -1 means no tab is selected, and every tab shows its unselected look.
     */
    private int currentTab = -1;
    private List<BottomTab> mBottomTabs = new ArrayList<>();

    @DrawableRes
    private int mItemBackground;
    private int mIconWidth;
    private int mIconHeight;
    /**
     * Left, top, right, bottom in px; null keeps the layout's own text padding.
     */
    private int[] mTextPadding;
    private OnTabChangeListener mOnTabChangeListener;

    public BottomTabLayout(Context context) {
        this(context, null);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setShowDividers(SHOW_DIVIDER_NONE);
    }

    /**
     * 设置 tab 数据并选中 position（-1 表示都不选中）；空列表忽略
     */
    public void setBottomTabData(List<BottomTab> bottomTabs, int position) {
        if (bottomTabs == null || bottomTabs.size() == 0) {
            return;
        }
        // Old views are dropped and the new list replaces the old one; each item is inflated
        // without being attached so addTabView can add it with weighted params.
        removeAllViews();
        mBottomTabs = bottomTabs;
        for (int i = 0; i < mBottomTabs.size(); i++) {
            addTabView(i, LayoutInflater.from(getContext()).inflate(R.layout.util_lib_view_bottom_tab, this, false));
        }
        setCurrentTab(position);
    }

    private void addTabView(int i, View tabView) {
        BottomTab tab = mBottomTabs.get(i);
        ImageView icon = (ImageView) tabView.findViewById(R.id.tab_item_icon);
        TextView name = (TextView) tabView.findViewById(R.id.tab_item_name);
        // Both sizes must be positive, otherwise the icon keeps its layout size.
        if (mIconWidth > 0 && mIconHeight > 0) {
            ViewGroup.LayoutParams lp = icon.getLayoutParams();
            lp.width = mIconWidth;
            lp.height = mIconHeight;
            icon.setLayoutParams(lp);
        }
        if (mTextPadding != null) {
            name.setPadding(mTextPadding[0], mTextPadding[1], mTextPadding[2], mTextPadding[3]);
        }
        name.setText(tab.getTabName());
        name.setVisibility(tab.hideText() ? GONE : VISIBLE);
        if (mItemBackground != 0) {
            tabView.setBackground(ContextCompat.getDrawable(getContext(), mItemBackground));
        }
        // The index stored as the tag is what the click handler reads back as the position.
        tabView.setTag(i);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // onTabClick 返回 true 表示点击已处理，不再切换选中
                if (mOnTabChangeListener != null && mOnTabChangeListener.onTabClick(position)) {
                    return;
                }
                // Tapping the selected tab again does not repaint it; it only reports
                // onTabSelected.
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (mOnTabChangeListener != null) {
                        mOnTabChangeListener.onTabSelect(position);
                    }
                } else if (mOnTabChangeListener != null) {
                    mOnTabChangeListener.onTabSelected(position);
                }
            }
        });
        // Zero width with weight 1 splits the row equally among the tabs.
        addView(tabView, i, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        // Stops at the shorter of the data list and the child count, so an index out of range,
        // such as -1, just paints every tab unselected.
        for (int i = 0; i < mBottomTabs.size() && i < getChildCount(); i++) {
            View tabView = getChildAt(i);
            BottomTab tab = mBottomTabs.get(i);
            boolean isCurrent = i == position;
            ImageView icon = (ImageView) tabView.findViewById(R.id.tab_item_icon);
            TextView name = (TextView) tabView.findViewById(R.id.tab_item_name);
            int localIcon = isCurrent ? tab.getTabSelectIcon() : tab.getTabUnSelectIcon();
            // The remote image is used only when both addresses are set; until it loads, the local
            // icon of the matching state is the placeholder.
            if (TextUtils.isEmpty(tab.getTabSelectUrl()) || TextUtils.isEmpty(tab.getTabUnSelectUrl())) {
                icon.setImageResource(localIcon);
            } else {
                Glide.with(getContext())
                        .load(isCurrent ? tab.getTabSelectUrl() : tab.getTabUnSelectUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(localIcon)
                        .fitCenter()
                        .into(icon);
            }
            int colorRes = isCurrent ? tab.getTabNameSelectColor() : tab.getTabNameUnSelectColor();
            // A color resource of 0 leaves the text color as it is.
            if (colorRes != 0) {
                name.setTextColor(ContextCompat.getColor(getContext(), colorRes));
            }
        }
    }

    /**
     * position 位置的 tab 数据，越界返回 null
     */
    public BottomTab getCurrentTab(int position) {
        if (position >= 0 && position < mBottomTabs.size()) {
            return mBottomTabs.get(position);
        }
        return null;
    }

    /**
     * 每个 tab 的点击背景，需在 setBottomTabData 之前设置
     */
    public void setItemBackground(@DrawableRes int background) {
        mItemBackground = background;
    }

    /**
     * 图标大小（px），需在 setBottomTabData 之前设置
     */
    public void setIconSize(int width, int height) {
        mIconWidth = width;
        mIconHeight = height;
    }

    /**
     * 文字的内边距（px），需在 setBottomTabData 之前设置
     */
    public void setTextPadding(int left, int top, int right, int bottom) {
        mTextPadding = new int[]{left, top, right, bottom};
    }

    /**
     * tab 之间显示竖分割线
     */
    public void setShowDivider() {
        // The divider is inset 8dp at the top and bottom and drawn only between tabs.
        setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.util_lib_bottom_tab_divider));
        setDividerPadding(DensityUtil.dip2px(8));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        mOnTabChangeListener = onTabChangeListener;
    }

    public interface OnTabChangeListener {

        void onTabSelect(int index);

        void onTabSelected(int index);

        boolean onTabClick(int index);
    }
}
