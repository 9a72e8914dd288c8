/*
 * Builds a header with a horizontal RecyclerView and an empty-state text stacked in the same
 * fixed-height slot at the bottom, and fades them in as the header is pulled into view. The owner
 * reports progress through onPull and the end states through onArrivedListHeight and onReset; each
 * of these only sets the alpha of both children. showEmptyTip chooses which of the two is visible,
 * independent of the fade.
 */
package com.seldeno.baseapplib.widget.extend;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 列表顶部下拉才露出的头部：底部是一条横向列表（高度 getListSize），上面空白。
 * 列表滑动时由外部把露出的高度告诉它（onPull），横向列表随露出的多少渐显，
 * 全部露出时 onArrivedListHeight，收起时 onReset。列表为空时显示提示文字。
 */
public class ExtendListHeaderNew extends FrameLayout {

    /**
     * Height of the list area in dp, converted to pixels once in the constructor.
     */
    private static final int LIST_SIZE_DP = 100;

    private final RecyclerView mRecyclerView;
    private final TextView mEmptyTip;
    private final int mListSize;

    public ExtendListHeaderNew(Context context) {
        this(context, null);
    }

    public ExtendListHeaderNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendListHeaderNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mListSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LIST_SIZE_DP,
                getResources().getDisplayMetrics());

        mRecyclerView = new RecyclerView(context);
        // Gravity BOTTOM keeps the list at the header's lower edge, which is the first part to
        // come into view as the header slides down.
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, mListSize, Gravity.BOTTOM));

        mEmptyTip = new TextView(context);
        mEmptyTip.setGravity(Gravity.CENTER);
        mEmptyTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mEmptyTip.setTextColor(Color.parseColor("#999999"));
        mEmptyTip.setText("还没有标记的好友，长按聊天可以标记");
        mEmptyTip.setVisibility(View.GONE);
        addView(mEmptyTip, new LayoutParams(LayoutParams.MATCH_PARENT, mListSize, Gravity.BOTTOM));

        // Starts fully transparent, matching a collapsed header.
        onReset();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * 横向列表区的高度（像素），露出这么多时列表完全可见
     */
    public int getListSize() {
        return mListSize;
    }

    /**
     * 头部露出了 offset 像素
     */
    public void onPull(int offset) {
        // Example: with listSize 300, offset 150 gives alpha 0.5; negative offsets clamp to 0 and
        // anything past 300 clamps to 1.
        float fraction = Math.min(1f, Math.max(0f, (float) offset / mListSize));
        mRecyclerView.setAlpha(fraction);
        mEmptyTip.setAlpha(fraction);
    }

    /**
     * 横向列表全部露出
     */
    public void onArrivedListHeight() {
        mRecyclerView.setAlpha(1f);
        mEmptyTip.setAlpha(1f);
    }

    /**
     * 头部已收起
     */
    public void onReset() {
        mRecyclerView.setAlpha(0f);
        mEmptyTip.setAlpha(0f);
    }

    /**
     * true 时隐藏列表、显示提示文字
     */
    public void showEmptyTip(boolean show) {
        mEmptyTip.setVisibility(show ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE hides the list while it keeps its place in the layout.
        mRecyclerView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }
}
