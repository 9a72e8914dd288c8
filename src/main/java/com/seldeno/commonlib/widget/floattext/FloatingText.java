/*
 * Holds the text, color, px size and offsets fixed by its builder for one floating text.
 * attach2Window adds a fresh FloatingTextView to a full-size wrapper in the activity's content
 * view, made on first use and shared after that. startFloating then hands the anchor view to that
 * text view, which runs the animation; the attach must come first.
 */
package com.seldeno.commonlib.widget.floattext;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.seldeno.commonlib.R;

/**
 * 飘字效果：在某个 View 上方飘出一段文字。
 * 用法：new FloatingTextBuilder(activity)...build()，attach2Window() 之后 startFloating(view)。
 */
public class FloatingText {

    private final Activity mActivity;
    private final int mTextColor;
    private final int mTextSize;
    private final String mTextContent;
    private final int mOffsetX;
    private final int mOffsetY;
    /**
     * Null until attach2Window, and replaced by a new view on each later attach.
     */
    private FloatingTextView mFloatingTextView;

    private FloatingText(FloatingTextBuilder builder) {
        mActivity = builder.mActivity;
        mTextColor = builder.mTextColor;
        mTextSize = builder.mTextSize;
        mTextContent = builder.mTextContent;
        mOffsetX = builder.mOffsetX;
        mOffsetY = builder.mOffsetY;
    }

    int getTextColor() {
        return mTextColor;
    }

    int getTextSize() {
        return mTextSize;
    }

    String getTextContent() {
        return mTextContent;
    }

    int getOffsetX() {
        return mOffsetX;
    }

    int getOffsetY() {
        return mOffsetY;
    }

    /**
     * 把飘字 View 加到窗口内容区最上层的一个共用容器里
     */
    public void attach2Window() {
        // Window.ID_ANDROID_CONTENT is the activity's content frame, so the wrapper covers the
        // whole content area.
        ViewGroup content = (ViewGroup) mActivity.findViewById(Window.ID_ANDROID_CONTENT);
        FrameLayout wrapper = (FrameLayout) content.findViewById(R.id.floating_text_wrapper);
        // The wrapper is found again by its id, so every floating text in this activity goes into
        // one container.
        if (wrapper == null) {
            wrapper = new FrameLayout(mActivity);
            wrapper.setId(R.id.floating_text_wrapper);
            content.addView(wrapper, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Moves the wrapper above any content added after it was made, so the text is not hidden.
        wrapper.bringToFront();
        mFloatingTextView = new FloatingTextView(mActivity);
        mFloatingTextView.setFloatingText(this);
        wrapper.addView(mFloatingTextView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 从 view 处开始飘字，须先调用 attach2Window
     */
    public void startFloating(View view) {
        // Without attach2Window there is no view to animate.
        if (mFloatingTextView == null) {
            throw new IllegalStateException("startFloating 之前需要先调用 attach2Window");
        }
        mFloatingTextView.flyText(view);
    }

    public static class FloatingTextBuilder {
        private final Activity mActivity;
        private int mTextColor = Color.RED;
        private int mTextSize;
        private String mTextContent = "";
        private int mOffsetX;
        private int mOffsetY;

        public FloatingTextBuilder(Activity activity) {
            mActivity = activity;
            // The default is 14sp turned into px; at a scaled density of 3 that is 42px.
            mTextSize = (int) (14 * activity.getResources().getDisplayMetrics().scaledDensity);
        }

        public FloatingTextBuilder textColor(int textColor) {
            mTextColor = textColor;
            return this;
        }

        /**
         * 字号，单位 px
         */
        public FloatingTextBuilder textSize(int textSize) {
            mTextSize = textSize;
            return this;
        }

        public FloatingTextBuilder textContent(String textContent) {
            mTextContent = textContent;
            return this;
        }

        public FloatingTextBuilder offsetX(int offsetX) {
            mOffsetX = offsetX;
            return this;
        }

        public FloatingTextBuilder offsetY(int offsetY) {
            mOffsetY = offsetY;
            return this;
        }

        public FloatingText build() {
            return new FloatingText(this);
        }
    }
}
