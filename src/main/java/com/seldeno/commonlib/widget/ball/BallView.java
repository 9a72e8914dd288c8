/*
 * Animates labelled, coloured circles that drift inside the view, bounce off one another and off a
 * circular boundary centred in the view, and report taps. Balls come in through setData or
 * addData, which give each one a paint and a random velocity. onMeasure sizes the view and places
 * any ball whose centre is still zero. onDraw paints each ball with its wrapped text, then runs
 * the ball-to-ball and boundary checks, moves each ball and schedules the next frame, so frames
 * keep coming while the list is non-empty. onTouchEvent hit-tests a down press against every ball
 * and hands the hit ball's taskId to the listener.
 */
package com.seldeno.commonlib.widget.ball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.seldeno.commonlib.R;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.LogUtil;

import java.util.ArrayList;
import java.util.Random;

public class BallView extends View {

    /** ball参数设置 **/
    private int maxRadius = DensityUtil.dip2px(18);  // 圆球半径
    private int minSpeed = 1;    // 最小运动速度
    private int maxSpeed = 5;   // 最大运动速度
    private int mWidth = 200;    // 控件宽
    private int mHeight = 200;   // 控件高

    /**
     * Added to each radius and counted twice in the collision distance; at 0 it changes neither.
     */
    private int stokeWidth = 0;     // 边框宽度
    /**
     * Holds the velocity last flipped by the fallback branch of the boundary check, so that branch
     * flips only when the ball's velocity differs from it.
     */
    private float tempSpeedX, tempSpeedY; // 临时速度变量
    /**
     * Margin inside the circular boundary: a ball counts as outside once its centre is farther
     * than half the width minus its radius minus this value.
     */
    private int mContainerStrokeWidth = DensityUtil.dip2px(3);

    private TextPaint tPaint;   // 文字画笔
    private Random mRandom;
    private RandomColor randomColor;
    /**
     * setData stores the caller's list itself, so later changes the caller makes to that list show
     * up here.
     */
    public ArrayList<Ball> mBalls = new ArrayList<>(); // 需要绘制的播放

    public BallView(Context context) {
        this(context, null);
    }

    public BallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mBalls is still empty at this point, so the initBallPaint call inside returns at once.
        initPaint();
    }

    /**
     * 初始化设置
     */
    private void initPaint() {
        mRandom = new Random();
        randomColor = new RandomColor();

        // 初始化文字画笔
        tPaint = new TextPaint();
        tPaint.setAntiAlias(true);
        tPaint.setTextAlign(Paint.Align.CENTER);
        tPaint.setColor(Color.WHITE);
        tPaint.setStyle(Paint.Style.FILL);
        tPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.util_lib_dp_12));

        // 初始化播放画笔
        initBallPaint();
    }

    /**
     * 初始化播放画笔
     */
    private void initBallPaint() {
        if (mBalls.size() == 0) {
            return;
        }
        // 播放随机速度、随机颜色
        for (int i = 0; i < mBalls.size(); i++) {
            Ball ball = mBalls.get(i);
            // Only balls without a paint get a colour and velocity, so balls passed to setData
            // that were already set up keep their motion.
            if (null == ball.paint) {
                // 初始化画笔
                Paint tpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                tpaint.setColor(randomColor.randomColor());
                tpaint.setStyle(Paint.Style.FILL);
                tpaint.setAlpha(180); // 透明度

                // 初始化圆球运动速率
                float mSpeedX = (mRandom.nextInt(maxSpeed - minSpeed + 1) + 5) / 10f;
                float mSpeedY = (mRandom.nextInt(maxSpeed - minSpeed + 1) + 5) / 10f;


                ball.paint = tpaint;
                // The sign is chosen by a fair coin, so each axis can start in either direction.
                ball.vx = mRandom.nextBoolean() ? mSpeedX : -mSpeedX;
                ball.vy = mRandom.nextBoolean() ? mSpeedY : -mSpeedY;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // resolveSize keeps the 200 px default unless the parent's spec forces or limits the size,
        // and the result is stored back, so the next measure starts from it.
        mWidth = resolveSize(mWidth, widthMeasureSpec);
        mHeight = resolveSize(mHeight, heightMeasureSpec);
        // 设置控件大小
        setMeasuredDimension(mWidth, mHeight);

        // 初始化 Ball 的位置
        for (int i = 0; i < mBalls.size(); i++) {
            Ball ball = mBalls.get(i);
            ball.radius = maxRadius + stokeWidth;
            // A zero cx or cy marks a ball as not yet placed. nextInt needs a positive bound, so
            // the measured width and height must be at least 2.
            if (ball.cx == 0 || ball.cy == 0) {
                // With width 400 and radius 54, nextInt(200) gives 0..199 and adding twice the
                // radius puts cx at 108..307.
                ball.cx = mRandom.nextInt(mWidth / 2) + 2 * ball.radius;
                ball.cy = mRandom.nextInt(mHeight / 2) + 2 * ball.radius;
            }
        }
    }

    private void checkCollide(Ball ball, int index) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long currentTime = System.currentTimeMillis();
        if (mBalls.size() > 0) {
            for (int i = 0; i < mBalls.size(); i++) {
                Ball ball = mBalls.get(i);
                canvas.drawCircle(ball.cx, ball.cy, ball.radius, ball.paint);
                Rect rect = new Rect((int) (ball.cx - ball.radius), (int) (ball.cy - ball.radius),
                        (int) (ball.cx + ball.radius), (int) (ball.cy + ball.radius));
                Paint.FontMetrics fontMetrics = tPaint.getFontMetrics();
                float top = fontMetrics.top;
                float bottom = fontMetrics.bottom;
                // Font top is negative and bottom positive, so a top of -38 and a bottom of 10 put
                // the layout's top 28 px above the ball's centre.
                int baseLineY = (int) (rect.centerY() + top + bottom);

                // The layout is as wide as the ball's diameter, so longer text wraps onto more
                // lines. Because tPaint centres its text, each line is drawn around the translated
                // x, which is the ball's centre.
                StaticLayout sl = new StaticLayout(ball.content, tPaint, ball.radius * 2, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0f, true);
                // save and restore keep each translate from carrying over to the next ball.
                canvas.save();
                //位置移动
                canvas.translate(rect.centerX(), baseLineY);
                sl.draw(canvas);
                canvas.restore();
            }

            // All balls are drawn before any moves, so every circle in a frame is drawn at
            // positions from the same step.
            for (int i = 0; i < mBalls.size(); i++) {
                Ball mBall = mBalls.get(i);
                //碰撞改变速度
                collisionDetectingAndChangeSpeeds(mBall, i);
                collisionDetectingAndChangeSpeed(mBall);
                mBall.move();
            }
            long nextTime = System.currentTimeMillis();
            // The delay is the distance from a 16 ms frame: drawing in 4 ms waits 12 ms, and 20 ms
            // waits 4 ms.
            postInvalidateDelayed(Math.abs(nextTime - currentTime - 16));
        }
    }

    /**
     * 设置数据
     *
     * @param mList 包含所有ball的集合
     */
    public void setData(ArrayList<Ball> mList) {

        this.mBalls = mList;

        initBallPaint();

        requestLayout();
    }

    /**
     * 新增一个球
     *
     * @param ball
     */
    public void addData(Ball ball) {

        Paint tpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tpaint.setColor(randomColor.randomColor());
        tpaint.setStyle(Paint.Style.FILL);

        // 初始化圆球运动速率
        float mSpeedX = (mRandom.nextInt(maxSpeed - minSpeed + 1) + 5) / 10f;
        float mSpeedY = (mRandom.nextInt(maxSpeed - minSpeed + 1) + 5) / 10f;

        ball.paint = tpaint;
        ball.vx = mRandom.nextBoolean() ? mSpeedX : -mSpeedX;
        ball.vy = mRandom.nextBoolean() ? mSpeedY : -mSpeedY;

        // cx and cy are still zero here unless the caller set them, and the layout pass below
        // places any ball left at zero.
        LogUtil.e(ball.cx + " === " + ball.cy);

        mBalls.add(ball);

        // requestLayout leads to onMeasure, which gives the new ball a random centre if it has
        // none.
        requestLayout();
    }

    /**
     * 根据球体碰撞检测改变球体运动方向
     *
     * @param ball  需要检测的球
     * @param index
     */
    private synchronized void collisionDetectingAndChangeSpeeds(Ball ball, int index) {
        float cx = ball.cx;
        float cy = ball.cy;
        int cr = ball.radius;
        // Starting after index checks each pair once per frame, because the earlier ball in the
        // list handles the pair.
        for (int i = index + 1; i < mBalls.size(); i++) {
            // 不和自身比较
            if (i != index) {
                Ball pastBall = mBalls.get(i);
                if (checkCollideCircle(cx, cy, cr, pastBall.cx, pastBall.cy, pastBall.radius)) {
                    // 发生碰撞则反转方向
                    ball.vx = -ball.vx;
                    ball.vy = -ball.vy;
                    pastBall.vx = -pastBall.vx;
                    pastBall.vy = -pastBall.vy;
                }
            }
        }
    }


    /**
     * 检测球体碰撞算法
     *
     * @param x1 第一个球体的圆心x坐标
     * @param y1 第一个球体的圆心y坐标
     * @param r1 第一个球体的半径
     * @param x2 第二个球体的圆心x坐标
     * @param y2 第二个球体的圆心y坐标
     * @param r2 第二个球体的半径
     * @return true 发生碰撞
     */
    private boolean checkCollideCircle(float x1, float y1, int r1, float x2, float y2, int r2) {
        boolean isCollide = false;
        // 两个球体间的距离 <= 半径之和则发生碰撞
        double distance = Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
        // With two radii of 54 and stokeWidth 0, centres 108 px apart or closer count as touching.
        if (distance <= r1 + r2 + 2 * stokeWidth) {
            isCollide = true;
        }
        return isCollide;
    }

    /**
     * 小球碰撞边界检测
     *
     * @param ball
     */
    public void collisionDetectingAndChangeSpeed(Ball ball) {
        float vx = ball.vx;//小球x方向速度
        float vy = ball.vy;//小球y方向速度
        /*
         * 随机生成小球的位置时，可能会随机到靠近边缘的位置，也就是说小球的位置可能刚好是贴着边界，此时小球速度
         * 方向应该向中心，否则小球将卡在边界上；
         *
         * 碰撞后将速度反向，保证小球始终在运动
         * */
        float rotation = getRotationBetweenLines(getWidth() / 2, getHeight() / 2, ball.cx, ball.cy);

        boolean outLayout = isOutLayout(ball);
        if (outLayout) {
            //碰到上左右边界
            if (rotation < -45 || rotation > 225) {//第四象限，违规移位
                if (vy < 0) {//y轴方向速度箭头向上
                    ball.vy = -ball.vy;
                }
            } else if (rotation > -45 && rotation < 45) {
                //横坐标大于0
                if (vx > 0) {//x轴方向速度箭头向右
                    ball.vx = -ball.vx;
                }
            } else if (rotation > 45 && rotation < 135) {
                if (vy > 0) {//y轴方向速度向下
                    ball.vy = -ball.vy;
                }
                //纵坐标大于0
            } else if (rotation > 135 && rotation < 225) {
                if (vx < 0) {
                    ball.vx = -ball.vx;
                }
            } else if (tempSpeedX != vx || tempSpeedY != vy) {
                tempSpeedX = ball.vx = -ball.vx;
                tempSpeedY = ball.vy = -ball.vy;
            }
        }
    }

    /**
     * 计算两条线之间的夹角:以水平向右为初始方向，顺时针方向作为正方向
     *
     * @param xO 旋转中心
     * @param yO
     * @param x0 目标点
     * @param y0
     * @return
     */
    public static int getRotationBetweenLines(float xO, float yO, float x0, float y0) {
        double rotation = 0.0;
        // k1 is zero whenever xO is non-zero, so tmpDegree reduces to atan(|dy/dx|) in degrees,
        // 0..90, and the quadrant tests below give it a sign and offset.
        double k1 = (double) (yO - yO) / (2 * xO - xO);
        double k2 = (double) (y0 - yO) / (x0 - xO);
        double tmpDegree = Math.atan(Math.abs(k1 - k2) / (1 + k1 * k2)) / Math.PI * 180;
        if ((x0 > xO) && (y0 < yO)) {  /*//圆心的第四象限*/
            rotation = -tmpDegree;
        } else if ((x0 > xO) && (y0 > yO)) {  /*//圆心的第一象限*/
            rotation = tmpDegree;
        } else if ((x0 < xO) && (y0 > yO)) {  /*//圆心的第二象限*/
            rotation = 180 - tmpDegree;
        } else if ((x0 < xO) && (y0 < yO)) {  /*//圆心的第三象限*/
            rotation = 180 + tmpDegree;
        } else if ((x0 == xO) && (y0 < yO)) {
            rotation = -90;
        } else if ((x0 == xO) && (y0 > yO)) {
            rotation = 90;
        }
        return (int) rotation;
    }

    /**
     * 检测是否撞到了容器边上
     *
     * @param ball
     * @return true 超出容器边界
     */
    public boolean isOutLayout(Ball ball) {
        boolean outside = false;
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        float x = Math.abs(ball.cx - centerX);
        float y = Math.abs(ball.cy - centerY);
        final int z = (int) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        // Half the width serves as the boundary radius on both axes. With width 400, radius 54 and
        // a 9 px margin, any centre more than 137 px away counts as outside.
        if (z > getWidth() / 2 - ball.radius - mContainerStrokeWidth) {
            outside = true;
        }
        return outside;
    }

    /**
     * Last touch-down position, set in onTouchEvent.
     */
    float x;
    float y;

    /**
     * 获取小球所在象限
     *
     * @param x 小球位置x坐标
     * @param y 小球位置y坐标
     * @return
     */
    private int getQuadrant(float x, float y) {
        // Both coordinates are measured from a quarter of the width, truncated by integer
        // division. Right of and below that point returns 4, right and above returns 1, left and
        // below returns 3, left and above returns 2.
        int tranX = (int) (x - getWidth() / 2 / 2);
        int tranY = (int) (y - getWidth() / 2 / 2);

        if (tranX >= 0) {
            if (tranY >= 0) {
                return 4;//第四象限
            } else {
                return 1;//第一象限
            }
        } else {
            if (tranY >= 0) {
                return 3;//第三象限
            } else {
                return 2;//第二象限
            }
        }
    }

    public BallViewListener ballViewListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a down press is hit-tested, but returning true for every event keeps the rest of
        // the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            y = event.getY();
            for (int i = 0; i < mBalls.size(); i++) {
                Ball ball = mBalls.get(i);
                int ballX = (int) Math.abs(ball.cx - x);
                int ballY = (int) Math.abs(ball.cy - y);
                int distance = (int) Math.sqrt(Math.pow(ballX, 2) + Math.pow(ballY, 2));
                // Every ball containing the point reports, so one tap on overlapping balls can
                // send several taskIds.
                if (distance <= ball.radius) {
                    //点击了小球
                    Log.e("ball---->", ball.content);
                    if (ballViewListener != null) {
                        ballViewListener.getTaskId(ball.taskId);
                    }
                }
            }
        }
        return true;
    }

    public interface BallViewListener {
        void getTaskId(String taskId);
    }

    /**
     * Setting null stops tap reports, since onTouchEvent skips a null listener.
     */
    public void setBallViewListener(BallViewListener ballViewListener) {
        this.ballViewListener = ballViewListener;
    }
}
