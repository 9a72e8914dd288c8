// Stands in for com.scwang.smartrefresh.layout.internal.InternalClassics (SmartRefreshLayout 1.x),
// which is not served here. What ClassicsHeader and ClassicsFooter share.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constants.RefreshState;

/**
 * 经典的刷新头、加载尾：一个进度圈加一行提示文字。进行中转圈，各状态的文字由子类给出。
 */
public abstract class InternalClassics extends LinearLayout {

    private final TextView mTitleText;
    private final ProgressBar mProgress;
    private final RefreshState mRelease, mWorking, mFinish;
    /** 依次为 平时、松手、进行中、完成、失败 的文字 */
    private final String[] mTexts;

    protected InternalClassics(Context context, AttributeSet attrs, RefreshState release, RefreshState working,
                               RefreshState finish, String... texts) {
        // The attrs go only to LinearLayout. The library's own attributes, such as
        // srlPrimaryColor, which the real header and footer read, have no effect in this stub.
        super(context, attrs);
        mRelease = release;
        mWorking = working;
        mFinish = finish;
        mTexts = texts;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (60 * density));

        mProgress = new ProgressBar(context);
        int size = (int) (20 * density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = (int) (10 * density);
        addView(mProgress, lp);
        mProgress.setVisibility(GONE);

        mTitleText = new TextView(context);
        mTitleText.setTextSize(16);
        mTitleText.setTextColor(Color.parseColor("#666666"));
        mTitleText.setText(texts[0]);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public View getView() {
        return this;
    }

    public void onStateChanged(RefreshLayout refreshLayout, RefreshState newState, boolean success) {
        mProgress.setVisibility(newState == mWorking ? VISIBLE : GONE);
        if (newState == mRelease) {
            mTitleText.setText(mTexts[1]);
        } else if (newState == mWorking) {
            mTitleText.setText(mTexts[2]);
        } else if (newState == mFinish) {
            mTitleText.setText(success ? mTexts[3] : mTexts[4]);
        } else {
            mTitleText.setText(mTexts[0]);
        }
    }
}
