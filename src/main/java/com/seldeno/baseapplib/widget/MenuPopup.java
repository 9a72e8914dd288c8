/*
 * Builds a drop-down menu popup with one row per title, anchored at the right edge of the screen
 * just below a given view, and lets callers change a row's text, icon, red-dot badge and click
 * listener by title or by position. The constructor inflates each row, stores it in mViewHashMap
 * under its title and appends it to the container; every later title-based call looks the row up
 * there and does nothing when the title is unknown. Position-based calls turn an index into a
 * title through mTitles and then use the same lookup. Showing scales and fades the menu in.
 */
package com.seldeno.baseapplib.widget;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.widget.popwindow.BasePopupWindow;
import com.seldeno.commonlib.widget.roundview.RoundTextView;
import com.seldeno.commonlib.widget.tablayout.utils.UnreadMsgUtils;

import java.util.HashMap;

public class MenuPopup extends BasePopupWindow {

    private String[] mTitles;
    /**
     * A duplicate title overwrites the earlier entry, so title-based calls reach only the last row
     * with that title.
     */
    private HashMap<String,View> mViewHashMap = new HashMap<String, View>();

    /**
     * Reused buffer that showPopupWindow fills with the anchor's on-screen x and y.
     */
    private int[] viewLocation = new int[2];
    public MenuPopup(Activity context, String[] titles, int[] drawables) {
        super(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.mTitles = titles;

        // 设置单个按钮
        LinearLayout rootContainer = mPopupView.findViewById(R.id.ll_container);
        for (int i = 0; i < titles.length; i++) {
            View menuGroup = View.inflate(context, R.layout.pop_menu_button, null);
            TextView tvTitle = findById(menuGroup, R.id.tv_title);
            RoundTextView rtvRedDot = findById(menuGroup, R.id.rtv_red_dot);
            View divider = findById(menuGroup, R.id.divider);
            String title = titles[i];
            tvTitle.setText(title);
            // Icons are optional and matched by index: with three titles and two drawables, only
            // the first two rows get a left icon.
            if (drawables != null && i >= 0 && i < drawables.length) {
                Drawable drawable = ContextCompat.getDrawable(mContext, drawables[i]);
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            }

            // Only the last row hides its divider, so separators appear between rows but not after
            // the final one.
            divider.setVisibility((i==titles.length-1) ? View.GONE : View.VISIBLE);
            rtvRedDot.setVisibility(View.GONE);
            mViewHashMap.put(title, menuGroup);
            rootContainer.addView(menuGroup);
        }

    }

    @Override
    protected Animation getShowAnimation() {
        // Passing true makes the set's decelerate interpolator apply to both the scale and the
        // alpha animation.
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(
                getScaleAnimation(0f, 1f, 0f, 1f,
                        Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    @Override
    public Animator getShowAnimator() {
        return null;
    }

    @Override
    public void showPopupWindow(View v) {
        try {
            v.getLocationOnScreen(viewLocation);
            // The popup is pinned to the right edge of the screen, and its top is placed 65
            // percent of the way down the anchor: an anchor at y 200 with height 100 gives a y
            // offset of 200 + 65 = 265.
            mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, viewLocation[1] + (int) (v.getHeight() * 0.65));
            //观察当前动画图
            if (getShowAnimation() != null && mAnimaView != null) {
                mAnimaView.clearAnimation();
                // Each call to getShowAnimation builds a new set, so the animation started here is
                // a fresh instance.
                mAnimaView.startAnimation(getShowAnimation());
            }
            // 观察当前动画图
            if (getShowAnimation() == null && getShowAnimator() != null && mAnimaView != null) {
                getShowAnimator().start();
            }
        } catch (Exception e) {
            Log.w("MenuPopup", "Failed to show menu popup", e);
        }
    }

    @Override
    protected View getClickToDismissView() {
        return null;
    }

    @Override
    public View getPopupView() {
        return getPopupViewById(R.layout.popup_menu);
    }

    @Override
    public View getAnimView() {
        return mPopupView.findViewById(R.id.popup_container);
    }

    /**
     * The row keeps its first title as its key for the other title-based calls.
     */
    public void setButtonText(String title, String text) {
        View view = mViewHashMap.get(title);
        if (view != null) {
            TextView button = findById(view, R.id.tv_title);
            button.setText(text);
        }
    }

    public void setButtonDrawableLeft(String title, @DrawableRes int drawableLeft) {
        View view = mViewHashMap.get(title);
        if (view != null) {
            Drawable drawable = ContextCompat.getDrawable(mContext, drawableLeft);
            TextView button = findById(view, R.id.tv_title);
            button.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }
    }

    public void showTip(String title) {
        // Delegates with a count of 0; how that count is drawn is left to UnreadMsgUtils.
        showTip(title,0);
    }

    public void showTip(String title, int num) {
        View view = mViewHashMap.get(title);
        if (view != null) {
            RoundTextView rtvRedDot = findById(view, R.id.rtv_red_dot);
            UnreadMsgUtils.show(rtvRedDot, num);
        }
    }

    /**
     * Out-of-range positions are ignored, and a position maps to the row's original title even
     * after setButtonText has changed the text shown.
     */
    public void showTip(int position) {
        if (mTitles != null && position >= 0 && position < mTitles.length) {
            showTip(mTitles[position]);
        }
    }

    public void hideTip (String title) {
        View view = mViewHashMap.get(title);
        if (view != null) {
            RoundTextView rtvRedDot = findById(view, R.id.rtv_red_dot);
            UnreadMsgUtils.hide(rtvRedDot);
        }
    }

    public void hideTip (int position) {
        if (mTitles != null && position >= 0 && position < mTitles.length) {
            hideTip(mTitles[position]);
        }
    }

    public void setClickListener(String title, View.OnClickListener listener) {
        View view = mViewHashMap.get(title);
        if (view != null) {
            // The listener is attached to the whole row view, so a tap anywhere on the row
            // triggers it.
            view.setOnClickListener(listener);
        }
    }

    /**
     * The return type is inferred from the call site and is not checked here, so asking for the
     * wrong view type fails with a ClassCastException where the result is assigned.
     */
    private <T extends View> T findById(View view, int id) {
        return view.findViewById(id);
    }

}
