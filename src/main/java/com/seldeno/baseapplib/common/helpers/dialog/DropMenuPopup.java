/*
 * A popup menu that drops below an anchor view and lists IButton rows, each an icon with an
 * optional title. The constructor fills the list from the supplied buttons and routes row taps to
 * the listener stored through setItemClickListener. That field is read at tap time, so the
 * listener can be set after construction. showPopupWindow anchors the popup and then runs a
 * grow-and-fade animation on the container view.
 */
package com.seldeno.baseapplib.common.helpers.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.widget.popwindow.BasePopupWindow;

import java.util.List;

/**
 * @ClassName: DropMenuPopup
 * @Description: 下拉菜单
 */
public class DropMenuPopup extends BasePopupWindow {


    /**
     * One menu row. getItemId and getExtra are not read here, and they reach the listener only as
     * part of the clicked object.
     */
    public interface IButton {
        int getItemId();

        @DrawableRes
        int getDrawableResId();

        String getTitle();

        String getExtra();
    }


    public interface OnItemClickListener {
        void onClick(IButton button);
    }

    /**
     * Null until setItemClickListener is called, and taps before that are ignored.
     */
    private OnItemClickListener mItemClickListener;

    private class IButtonAdapter extends BaseRecyclerAdapter<IButton> {

        public IButtonAdapter() {
            super(R.layout.item_choose_filter, null);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, IButton iButton) {
            ImageView ivButton = (ImageView) baseViewHolder.getView(R.id.iv_button);
            TextView tvTitle = (TextView) baseViewHolder.getView(R.id.tv_title);
            ivButton.setImageResource(iButton.getDrawableResId());
            // A row with an empty title shows no text.
            if (!TextUtils.isEmpty(iButton.getTitle()))
                tvTitle.setText(iButton.getTitle());
            else
                tvTitle.setText("");
        }
    }

    public DropMenuPopup(Activity context, final List<IButton> buttonList) {
        super(context, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RecyclerView rootContainer = findById(mPopupView, R.id.recycle_filter);
        rootContainer.setLayoutManager(new LinearLayoutManager(context));
        final IButtonAdapter buttonAdapter = new IButtonAdapter();
        rootContainer.setAdapter(buttonAdapter);
        buttonAdapter.setNewData(buttonList);
        buttonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mItemClickListener != null) {
                    // Passes the tapped row's IButton. This handler does not dismiss the popup.
                    mItemClickListener.onClick(buttonAdapter.getItem(position));
                }
            }
        });
    }

    @Override
    protected Animation getShowAnimation() {
        // The true argument makes the set share its interpolator, so both the scale and the alpha
        // decelerate.
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        // Scales from zero to full size on both axes, with pivot values of 1 and 0 taken relative
        // to the view itself.
        set.addAnimation(getScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f));
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    @Override
    public Animator getShowAnimator() {
        return null;
    }

    private int[] viewLocation = new int[2];

    @Override
    public void showPopupWindow(View v) {
        // Any exception while showing or animating is logged as a warning and swallowed, so the
        // caller gets no sign of failure.
        try {
            v.getLocationOnScreen(viewLocation);
            mPopupWindow.showAsDropDown(v);
            // getShowAnimation builds a new set on each call, so the set started is a different
            // instance from the one tested. With this class's overrides the animation is never
            // null, so the animator branch below does not run.
            if (getShowAnimation() != null && mAnimaView != null) {
                mAnimaView.clearAnimation();
                mAnimaView.startAnimation(getShowAnimation());
            }
            if (getShowAnimation() == null && getShowAnimator() != null && mAnimaView != null) {
                getShowAnimator().start();
            }
        } catch (Exception e) {
            Log.w("DropMenuPopup", "Failed to show menu popup", e);
        }
    }


    @Override
    protected View getClickToDismissView() {
        // Names no view for click-to-dismiss handling.
        return null;
    }

    @Override
    public View getPopupView() {
        // This layout is the popup content. Its fl_container is the view that gets animated, and
        // its recycle_filter holds the rows.
        return getPopupViewById(R.layout.base_lib_dada_filter_choose_pop_menu);
    }

    @Override
    public View getAnimView() {
        return findById(mPopupView, R.id.fl_container);
    }

    private <T extends View> T findById(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * Can be called at any time, because the adapter's handler reads the field on each tap.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
