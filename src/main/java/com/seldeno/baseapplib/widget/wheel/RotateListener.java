package com.seldeno.baseapplib.widget.wheel;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * WheelSurfView 的回调。position 是格子下标（从 0 起，沿顺时针排列），des 是该格的描述。
 */
public interface RotateListener {

    /**
     * 转盘转动（拨动后的惯性转动和对齐）停下，position 是停在指针下的格子
     */
    void rotateEnd(int position, String des);

    /**
     * 转盘惯性转动中，每一帧回调
     */
    void rotating(ValueAnimator valueAnimator);

    /**
     * 点击中心按钮，position 是当前在指针下的格子
     */
    void rotateBefore(ImageView goImg, int position, String des);

    /**
     * 指针下的格子变了
     */
    void onSelectChange(int oldPosition, int currentPosition);
}
