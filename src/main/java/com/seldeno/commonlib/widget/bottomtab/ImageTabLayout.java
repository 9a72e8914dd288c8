/*
 * Bottom navigation bar built as a horizontal LinearLayout of equally weighted, inflated tab
 * views, one per BottomTab. setBottomTabData replaces the tab list, discards the old child views
 * and rebuilds them through initTabViews and addTabView, then marks one tab current. Each child is
 * tagged with its index, and updateTabState relies on child i matching list entry i, so children
 * must not be added or reordered from outside. Icons come from local resources when either URL of
 * a tab is empty, otherwise from Glide with the local icon as placeholder. Every click goes
 * through OnTabChangeListener before the selection changes.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seldeno.commonlib.R;
import com.seldeno.commonlib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航条
 *
 */
public class ImageTabLayout extends LinearLayout {

    private Context mContext;

    /**
     * Index of the highlighted tab; it starts at 0 and changes only through setCurrentTab, so an
     * out-of-range default position in setBottomTabData leaves the previous value in place.
     */
    private int currentTab;

    private List<BottomTab> mBottomTabs = new ArrayList<>();
    private List<View> mBottomTabViews = new ArrayList<>();

    /**
     * Read only while tab views are built, so setItemBackground must be called before
     * setBottomTabData to take effect; 0 means no background.
     */
    @DrawableRes
    private int mItemBackground;//点击的item背景


    public ImageTabLayout(Context context) {
        this(context, null);
    }

    public ImageTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setShowDividers(SHOW_DIVIDER_NONE);
    }

    /**
     * 初始化tab信息
     */
    public void setBottomTabData(List<BottomTab> mBottomTabs) {
        //默认选中第一个
        setBottomTabData(mBottomTabs, 0);
    }

    /**
     * 初始化tab信息 并设置默认选中
     */
    public void setBottomTabData(List<BottomTab> mBottomTabs, int position) {
        // Null or empty input keeps the current tabs and views unchanged.
        if (mBottomTabs == null || mBottomTabs.size() == 0) {
            return;
        }

        mBottomTabViews.clear();
        removeAllViews();
        // The list is held by reference, not copied, so later changes by the caller or by
        // addBottomTab act on the caller's list.
        this.mBottomTabs = mBottomTabs;

        initTabViews(position);

    }


    public void initTabViews(int position) {
        for (int i = 0; i < mBottomTabs.size(); i++) {
            // Inflated without a parent; addTabView supplies the layout params instead.
            View mTab = LayoutInflater.from(mContext).inflate(R.layout.util_lib_view_image_tab, null);
            // The tag holds the index that the click listener reads back as the tab position.
            mTab.setTag(i);
            addTabView(i, mTab);
            mBottomTabViews.add(mTab);
        }

        if (mItemBackground != 0) {
            for (View view : mBottomTabViews) {
                view.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), mItemBackground));
            }
        }

        // An out-of-range position skips selection, so with three tabs and position 5 every icon
        // stays unselected.
        if (position >= 0 && position < mBottomTabs.size()) {
            setCurrentTab(position);
        }

    }


    private void addTabView(int i, View mTabView) {

        ImageView mTabIcon = (ImageView) mTabView.findViewById(R.id.tab_item_icon);
        int tabUnSelectIcon = mBottomTabs.get(i).getTabUnSelectIcon();
        String tabUnSelectUrl = mBottomTabs.get(i).getTabUnSelectUrl();
        String tabSelectUrl = mBottomTabs.get(i).getTabSelectUrl();

        // Both URLs must be present for remote loading; otherwise the unselected local icon is
        // shown.
        if (TextUtils.isEmpty(tabUnSelectUrl) || TextUtils.isEmpty(tabSelectUrl)) {
            //URL为空  加载本地图片
            mTabIcon.setImageResource(tabUnSelectIcon);
        } else {
            Glide.with(mContext)
                    .load(tabUnSelectUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)   //图片有缓存机制
                    .placeholder(tabUnSelectIcon)   //网络异常加载本地图片
                    .fitCenter()
                    .into(mTabIcon);
        }


        mTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = (int) v.getTag();
                //被点击后的事件拦截处理
                if (mOnTabChangeListener != null && mOnTabChangeListener.onTabClick(position)) {
                } else {
                    // A different tab is selected and reported through onTabSelect; clicking the
                    // current tab again only reports onTabSelected.
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (mOnTabChangeListener != null) {
                            mOnTabChangeListener.onTabSelect(position);

                        }
                    } else {
                        if (mOnTabChangeListener != null) {
                            mOnTabChangeListener.onTabSelected(position);

                        }
                    }
                }
            }
        });

        // Zero width with weight 1 splits the bar width evenly, so with four tabs each gets a
        // quarter.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        addView(mTabView, i, params);
    }


    /**
     * Appends to the held list and rebuilds all views, which also resets the selection to the
     * first tab.
     */
    public void addBottomTab(BottomTab bottomTab) {
        mBottomTabs.add(bottomTab);
        setBottomTabData(mBottomTabs);
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabState(currentTab);
    }

    /**
     * Returns the BottomTab at the given position, or null when the position is out of range.
     */
    public BottomTab getCurrentTab(int position) {
        if (position >= 0 && position < mBottomTabs.size()) {
            return mBottomTabs.get(position);
        }
        return null;
    }

    public void setShowDivider() {
        // init turns dividers off; this turns on dividers between children, with 2dp padding.
        setDividerPadding(DensityUtil.dip2px(2));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public void setItemBackground(@DrawableRes int background) {
        mItemBackground = background;
    }


    /**
     * Reloads every icon with its selected or unselected image, so only the tab at currentTab
     * shows its selected image.
     */
    private void updateTabState(int currentTab) {
        for (int i = 0; i < mBottomTabs.size(); i++) {
            View mTabView = getChildAt(i);

            boolean isCurrent = (i == currentTab);

            BottomTab mBottomTab = mBottomTabs.get(i);
            ImageView mTabIcon = (ImageView) mTabView.findViewById(R.id.tab_item_icon);


            if (TextUtils.isEmpty(mBottomTab.getTabSelectUrl()) || TextUtils.isEmpty(mBottomTab.getTabUnSelectUrl())) {
                //URL为空  加载本地图片
                mTabIcon.setImageResource(isCurrent ? mBottomTab.getTabSelectIcon() : mBottomTab.getTabUnSelectIcon());
            } else {
                //加载网络图片
                Glide.with(mContext)
                        .load(isCurrent ? mBottomTab.getTabSelectUrl() : mBottomTab.getTabUnSelectUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)   //图片有缓存机制
                        .placeholder(isCurrent ? mBottomTab.getTabSelectIcon() : mBottomTab.getTabUnSelectIcon())   //网络异常加载本地图片
                        .fitCenter()
                        .into(mTabIcon);
            }

        }
    }


    private OnTabChangeListener mOnTabChangeListener;

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.mOnTabChangeListener = onTabChangeListener;
    }

    /**
     * Callbacks in click order: onTabClick first, where a true result stops further handling; then
     * onTabSelect for a newly chosen tab, or onTabSelected for a re-clicked current tab.
     */
    public interface OnTabChangeListener {

        void onTabSelect(int index);


        void onTabSelected(int index);

        boolean onTabClick(int index);
    }
}
