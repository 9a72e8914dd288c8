/*
 * Shows one or more guide images in a popup, one image at a time, where each tap on the image
 * either moves on to the next image or closes the popup. Each constructor finds the image view in
 * the layout returned by getPopupView and installs its own tap handler, so the constructor chosen
 * decides the stepping: a single image, two images stepped by secondStepShow, one image that also
 * forwards the tap to a caller's listener, or any number of images walked by currentShowIndex.
 */
package com.seldeno.baseapplib.widget;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.widget.popwindow.BasePopupWindow;

public class GuidePopup extends BasePopupWindow {

    /**
     * True while the second image of the two-image constructor is showing; only that constructor
     * reads it.
     */
    private boolean secondStepShow = false;
    private int currentShowIndex = 0;

    public GuidePopup(Activity context, @DrawableRes int drawableBg) {
        super(context);
        final ImageView imageView = mPopupView.findViewById(R.id.iv_pop_bg);
        // When the layout has no such view, the popup gets neither an image nor a tap handler.
        if (imageView != null) {
            imageView.setImageResource(drawableBg);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public GuidePopup(Activity context, @DrawableRes int drawableBg, @DrawableRes int drawableBg2) {
        super(context);

        final ImageView imageView = mPopupView.findViewById(R.id.iv_pop_bg);
        if (imageView != null) {
            imageView.setImageResource(drawableBg);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A drawableBg2 of 0 or less skips the second step, so the first tap
                    // dismisses; otherwise the first tap swaps images and the second tap dismisses
                    // and clears the flag.
                    if (drawableBg2 > 0 && !secondStepShow) {
                        secondStepShow = true;
                        imageView.setImageResource(drawableBg2);
                    } else {
                        secondStepShow = false;
                        dismiss();
                    }
                }
            });
        }
    }

    public GuidePopup(Activity context, @DrawableRes int drawableBg, @NonNull final View.OnClickListener clickListener) {
        super(context);
        final ImageView imageView = mPopupView.findViewById(R.id.iv_pop_bg);
        if (imageView != null) {
            imageView.setImageResource(drawableBg);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener runs before dismiss and receives the image view.
                    clickListener.onClick(v);
                    dismiss();
                }
            });
        }
    }

    public GuidePopup(Activity context, @NonNull @DrawableRes final int ... drawableBgs) {
        super(context);
        final ImageView imageView = mPopupView.findViewById(R.id.iv_pop_bg);

        if (imageView != null) {
            // At least one drawable is expected, since index 0 is shown at once. With three
            // drawables, taps one and two show indices 1 and 2, and tap three raises the index to
            // 3, equal to count, so the popup dismisses.
            final int count = drawableBgs.length;
            imageView.setImageResource(drawableBgs[0]);
            currentShowIndex = 0;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentShowIndex++;
                    if (currentShowIndex < count) {
                        imageView.setImageResource(drawableBgs[currentShowIndex]);
                    } else {
                        dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected View getClickToDismissView() {
        return null;
    }

    @Override
    public View getPopupView() {
        return getPopupViewById(R.layout.base_lib_pop_image);
    }

    @Override
    public View getAnimView() {
        return null;
    }

    /**
     * No show animation is supplied for the guide image.
     */
    @Override
    protected Animation getShowAnimation() {
        return null;
    }
}
