/*
 * Cancels the pager's sideways slide so pages stay in place and cross-fade by their scroll offset.
 */
package com.seldeno.commonlib.widget.rollvp.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 淡入淡出的翻页效果：页面不移动，前一页淡出、后一页淡入。
 */
public class FadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setTranslationX(0);
            page.setAlpha(0);
        } else {
            // Shifting by -position times the width undoes the slide; at position 0.3 the page is
            // pulled back 30% of its width with alpha 0.7.
            page.setTranslationX(-position * page.getWidth());
            page.setAlpha(1 - Math.abs(position));
        }
    }
}
