/*
 * Frame layout that lays loading, empty and error pages over its own children. Each state page is
 * inflated on first use and added as a hidden, clickable child; show walks all children and makes
 * only the target visible or, for content, every non-state child. A custom empty or error page
 * replaces the previous one, and clicks on it go to the shared retry listener, which is read at
 * click time so it can be set before or after the pages exist.
 */
package com.seldeno.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.commonlib.R;

/**
 * 加载状态布局：布局里写的子 View 是内容，另有加载中、空数据、加载出错三个状态页，
 * 同一时间只显示其中一种。点击出错页回调 onRetry(true)，点击空数据页回调 onRetry(false)。
 */
public class LoadFrameLayout extends FrameLayout {

    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private OnRetryClickListener mRetryClickListener;

    public LoadFrameLayout(Context context) {
        super(context);
    }

    public LoadFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRetryClickListener(OnRetryClickListener retryClickListener) {
        mRetryClickListener = retryClickListener;
    }

    /**
     * 替换默认的空数据页
     */
    public void setEmptyView(View emptyView) {
        if (mEmptyView != null) {
            // The old page is removed so the replacement is not left behind; the new one stays
            // hidden until a show call.
            removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        addStateView(mEmptyView, false);
    }

    /**
     * 替换默认的出错页
     */
    public void setErrorView(View errorView) {
        if (mErrorView != null) {
            removeView(mErrorView);
        }
        mErrorView = errorView;
        addStateView(mErrorView, true);
    }

    public void showLoadingView() {
        if (mLoadingView == null) {
            // this is passed only to build layout params; nothing is attached here, addStateView
            // adds it.
            mLoadingView = inflate(R.layout.util_lib_layout_load_loading);
            addStateView(mLoadingView, null);
        }
        show(mLoadingView);
    }

    public void showEmptyView() {
        if (mEmptyView == null) {
            // Goes through setEmptyView so the default page gets the same click wiring as a custom
            // one.
            setEmptyView(inflate(R.layout.util_lib_layout_load_empty));
        }
        show(mEmptyView);
    }

    /**
     * 显示空数据页并设置提示文字和图标（只对默认空数据页有效）
     *
     * @param imageRes 大于 0 时换成这个图标；0 不改图标；小于 0 不显示图标
     */
    public void showEmptyView(String hint, int imageRes) {
        showEmptyView();
        TextView tvHint = (TextView) mEmptyView.findViewById(R.id.tv_load_empty_hint);
        if (tvHint != null) {
            tvHint.setText(hint);
        }
        ImageView ivIcon = (ImageView) mEmptyView.findViewById(R.id.iv_load_empty_icon);
        if (ivIcon != null) {
            // e.g. 0 keeps the layout's icon but shows it, -1 hides it, and a positive id replaces
            // and shows it. On a page without these ids the lookups return null and nothing is
            // changed.
            if (imageRes > 0) {
                ivIcon.setImageResource(imageRes);
            }
            ivIcon.setVisibility(imageRes < 0 ? GONE : VISIBLE);
        }
    }

    /**
     * 显示空数据页，图标换成 imageRes，提示文字换成 hint
     */
    public void showEmptyView(int imageRes, String hint) {
        showEmptyView(hint, imageRes);
    }

    public void showErrorView() {
        if (mErrorView == null) {
            setErrorView(inflate(R.layout.util_lib_layout_load_error));
        }
        show(mErrorView);
    }

    public void showContentView() {
        show(null);
    }

    private View inflate(int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    /**
     * 状态页盖在内容上面；isError 为 null 表示点击无回调（加载中页）
     */
    private void addStateView(View view, final Boolean isError) {
        view.setVisibility(GONE);
        // Clickable so taps on any state page, including the loading page that has no listener,
        // are consumed and do not reach the content underneath.
        view.setClickable(true);
        if (isError != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRetryClickListener != null) {
                        mRetryClickListener.onRetry(isError);
                    }
                }
            });
        }
        // A view that already has a parent, here or elsewhere, is not added again.
        if (view.getParent() == null) {
            addView(view);
        }
    }

    /**
     * 只显示 target 这个状态页；target 为 null 时显示内容，隐藏所有状态页
     */
    private void show(View target) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Compared by identity with the three fields; every other child counts as content.
            boolean isStateView = child == mLoadingView || child == mEmptyView || child == mErrorView;
            if (target == null) {
                // Content mode shows every content child, including one that was hidden before.
                child.setVisibility(isStateView ? GONE : VISIBLE);
            } else {
                child.setVisibility(child == target ? VISIBLE : GONE);
            }
        }
    }

    public interface OnRetryClickListener {
        /**
         * @param isError true 点击的是出错页，false 点击的是空数据页
         */
        void onRetry(boolean isError);
    }
}
