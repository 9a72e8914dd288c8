package com.seldeno.commonlib.widget.ball;

import android.graphics.Paint;

/**
 * 漂浮的球：位置、半径、速度、画笔，以及球上显示的文字和对应的任务 id
 */
public class Ball {
    /** 圆心 x */
    public float cx;
    /** 圆心 y */
    public float cy;
    /** 半径 */
    public int radius;
    /** x 方向速度 */
    public float vx;
    /** y 方向速度 */
    public float vy;
    /** 画笔，为 null 时由 BallView 分配颜色和速度 */
    public Paint paint;
    /** 球上显示的文字 */
    public String content;
    /** 点击时回传的任务 id */
    public String taskId;

    /**
     * 按当前速度移动一步
     */
    public void move() {
        cx += vx;
        cy += vy;
    }
}
