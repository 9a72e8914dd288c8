/*
 * Shrinks and fades each page in a straight line as it moves away from the center position.
 */
package com.seldeno.commonlib.widget.rollvp.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 缩放加淡出的翻页效果：离开中间的页缩小到 85% 并变淡。
 */
public class ZoomFadePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Pages more than one width away only get alpha 0; their scale keeps its last value.
            page.setAlpha(0);
        } else {
            float factor = 1 - Math.abs(position);
            // The factor is 1 at the center and 0 at ±1; at position 0.5 the scale is 0.85 + 0.15
            // * 0.5 = 0.925 and the alpha 0.5 + 0.5 * 0.5 = 0.75.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * factor;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * factor);
        }
    }
}
