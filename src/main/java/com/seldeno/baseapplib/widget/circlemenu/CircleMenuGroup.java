/*
 * Adds public setters to the circle menu for the starting angle and the centre view; both change
 * the shared base-class state and request a new layout.
 */
package com.seldeno.baseapplib.widget.circlemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.seldeno.baseapplib.widget.CircleMenuLayout;

/**
 * 可在代码里设置起始角度和中心按钮的圆形转盘菜单，其余同 CircleMenuLayout。
 */
public class CircleMenuGroup extends CircleMenuLayout {

    public CircleMenuGroup(Context context) {
        super(context);
    }

    public CircleMenuGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 菜单项 0 所在的角度（度，x 轴正方向为 0，顺时针为正），选中位置也定在这个角度。
     * 例如 270 在正上方，180 在左边。
     */
    public void setStartAngle(double startAngle) {
        // Setting both angles to the same value makes item 0 the current index.
        mStartAngle = startAngle;
        mSelectAngle = startAngle;
        requestLayout();
    }

    /**
     * 设置中心按钮，替换布局里写的那个
     */
    public void setCenterView(View centerView) {
        // setCenter swaps the child but does not lay out again, hence the requestLayout.
        setCenter(centerView);
        requestLayout();
    }
}
