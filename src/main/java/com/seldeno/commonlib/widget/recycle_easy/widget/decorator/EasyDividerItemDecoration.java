/*
 * Reserves room after each item of a linear list and draws one divider Drawable there: below items
 * in vertical lists and to the right in horizontal ones. getItemOffsets and the two draw methods
 * use the same size rule, so each divider fills exactly the gap reserved for it. When no drawable
 * is available, no space is reserved and nothing is drawn.
 */
package com.seldeno.commonlib.widget.recycle_easy.widget.decorator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性列表的分割线：竖向列表画在每项下方，横向列表画在每项右侧。
 * 默认用系统的 listDivider，也可以传入自己的 drawable。
 */
public class EasyDividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    /**
     * Theme attribute read by the first constructor; a theme that does not define it yields a null
     * drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mOrientation;

    public EasyDividerItemDecoration(Context context, int orientation) {
        // obtainStyledAttributes resolves the attribute against the context's theme, and the
        // TypedArray must be recycled after reading.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    public EasyDividerItemDecoration(Context context, int orientation, int dividerRes) {
        mDivider = ContextCompat.getDrawable(context, dividerRes);
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any value other than the two LinearLayoutManager constants is rejected, so mOrientation
        // always holds one of them.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        // The divider spans the list's width inside its padding, the same for every child.
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY keeps the divider with an item while it animates, and
            // bottomMargin places the divider below the item's margin.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            int bottom = top + getDividerSize(mDivider.getIntrinsicHeight());
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Same as drawVertical but along x: the divider starts after the right margin and
            // follows translationX.
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            int right = left + getDividerSize(mDivider.getIntrinsicWidth());
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, getDividerSize(mDivider.getIntrinsicHeight()));
        } else {
            outRect.set(0, 0, getDividerSize(mDivider.getIntrinsicWidth()), 0);
        }
    }

    /**
     * 没有固有尺寸的 drawable(如不带 size 的 shape)按 1px 画
     */
    private static int getDividerSize(int intrinsic) {
        // An intrinsic size of -1 or 0 gives 1; a size of 2 stays 2.
        return intrinsic > 0 ? intrinsic : 1;
    }
}
