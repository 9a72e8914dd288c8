/*
 * Activity base that puts a title bar above a layout supplied by the subclass. initViewsAndEvents
 * inflates that layout from getContentResId into the root linear layout, styles the title bar from
 * the overridable color, icon and text hooks, and calls initViews last so the subclass finds its
 * views and the title bar ready. The back button finishes the activity unless hasInterceptBack
 * returns true.
 */
package com.seldeno.baseapplib.common;

import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.widget.TitleBar;

/**
 * 带标题的基类
 *
 */

public abstract class BaseTitleActivity extends BaseActivity {
    protected TitleBar mTitleBar;
    protected View mDivider;
    private LinearLayout mRootLayout;

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_activity_title_bar;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mRootLayout = (LinearLayout) findViewById(R.id.ll_root_layout);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDivider = findViewById(R.id.divider_below_title);
        View contentView = getContentView();
        mRootLayout.addView(contentView);
        initTitleBar();
        // initViews runs after the content is added and the title bar is set up, so subclass
        // lookups by id succeed and can change the title.
        initViews();
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        // The color hooks return color resource ids, which are turned into color values here.
        mTitleBar.setBackgroundColor(ContextCompat.getColor(this, getTitleBgColor()));
        mTitleBar.setLeftImageResource(getLeftImageResource());
        mTitleBar.setTitleColor(ContextCompat.getColor(this, getTitleTextColor()));
        mTitleBar.setTitle(getTitleText());
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning true from hasInterceptBack keeps the activity open, leaving the tap to
                // the subclass.
                if(!hasInterceptBack()) {
                    finish();
                }
            }
        });
    }

    /**
     * 是否拦截返回操作
     *
     * @return false
     */
    protected boolean hasInterceptBack() {
        return false;
    }

    /**
     * 标题背景色
     */
    @ColorRes
    protected int getTitleBgColor() {
        return R.color.util_common_title_bg;
    }

    @ColorRes
    protected int getTitleTextColor() {
        return R.color.util_lib_white;
    }

    /**
     *  是否沉浸式
     */
    @Override
    public void setImmersive(boolean immersicve) {
        // Has no effect if it is called before the title bar has been found.
        if(mTitleBar != null) {
            mTitleBar.setImmersive(immersicve);
        }
    }

    /**
     * 左侧按钮图片资源Id
     */
    protected int getLeftImageResource() {
        return R.drawable.base_lib_ic_back;
    }

    private View getContentView() {
        // It is inflated with no parent, so the layout_ attributes on the XML root are dropped;
        // the explicit MATCH_PARENT params make the content fill the root instead.
        View contentView = View.inflate(this, getContentResId(), null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return contentView;
    }

    @LayoutRes
    protected abstract int getContentResId();

    protected void setTitleText(String title) {
        if(mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    protected abstract String getTitleText();

    protected abstract void initViews();

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    protected void showDivider(boolean show){
        // Has no effect when the layout has no divider view.
        if(null!=mDivider){
            mDivider.setVisibility(show?View.VISIBLE:View.GONE);
        }
    }
}
