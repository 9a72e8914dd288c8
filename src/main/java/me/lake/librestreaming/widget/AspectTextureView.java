/*
 * Sizes a TextureView to a width-to-height ratio and centres it in its parent. setAspectRatio
 * stores ratio and mode and requests layout, onMeasure turns the parent's size into an exact size
 * with that ratio, and layout ignores the offsets it is given and puts the view in the parent's
 * middle.
 */
package me.lake.librestreaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

/**
 * 按给定宽高比量尺寸的 TextureView。
 * 模式：MODE_FITXY 铺满父布局，MODE_INSIDE 完整放在父布局内，MODE_OUTSIDE 盖满父布局(超出部分居中裁掉)。
 */
public class AspectTextureView extends TextureView {
    public static final int MODE_FITXY = 0;
    public static final int MODE_INSIDE = 1;
    public static final int MODE_OUTSIDE = 2;

    /**
     * -1, or any ratio not above 0, leaves measuring to TextureView unchanged.
     */
    private double targetAspect = -1;
    private int aspectMode = MODE_OUTSIDE;

    public AspectTextureView(Context context) {
        super(context);
    }

    public AspectTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param mode        MODE_FITXY / MODE_INSIDE / MODE_OUTSIDE
     * @param aspectRatio 宽 / 高
     */
    public void setAspectRatio(int mode, double aspectRatio) {
        // Layout is requested only when ratio or mode actually changes.
        if (targetAspect != aspectRatio || aspectMode != mode) {
            targetAspect = aspectRatio;
            aspectMode = mode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (targetAspect > 0 && aspectMode != MODE_FITXY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // A zero size, as an unspecified spec may give, skips the adjustment.
            if (width > 0 && height > 0) {
                double viewAspect = (double) width / height;
                boolean wider = viewAspect > targetAspect;
                // INSIDE 缩小多余的一边，OUTSIDE 放大不足的一边
                if (wider == (aspectMode == MODE_INSIDE)) {
                    width = (int) (height * targetAspect);
                } else {
                    height = (int) (width / targetAspect);
                }
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 在父布局里居中
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            int w = r - l;
            int h = b - t;
            // An oversized OUTSIDE view gets a negative offset, e.g. (1080 - 1440) / 2 = -180, so
            // equal parts spill past both edges.
            l = (parent.getWidth() - w) / 2;
            t = (parent.getHeight() - h) / 2;
            r = l + w;
            b = t + h;
        }
        super.layout(l, t, r, b);
    }
}
