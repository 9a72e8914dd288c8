/*
 * Builds a spinning prize wheel from two children, a rotating WheelView that paints the sectors
 * and a round center ImageView, and draws a fixed pointer over them. Touch moves become angles
 * around the center and are applied through setWheelRotation, the single place that stores
 * mRotation, turns the wheel child and recomputes the sector under the pointer, firing
 * onSelectChange when it changes. On release, fling projects the last angular velocity forward,
 * rounds to a whole sector and animates there through the same method, calling rotating each frame
 * and rotateEnd only when the animation was not canceled. A new touch down cancels a running
 * animation and marks it interrupted, so the next release still snaps the wheel to a sector.
 */
package com.seldeno.baseapplib.widget.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 抽奖转盘：一个分成若干格的圆盘，正上方有一个指针，中心是一个按钮。
 * 手指拨动转盘，松手后带惯性转动，最后对齐到一格停在指针下，回调 rotateEnd；
 * 转动中指针下的格子变化时回调 onSelectChange；点击中心按钮回调 rotateBefore。
 * 中心按钮上显示 setTipImageRes 设置的图片（一般是当前格的文字图）。
 */
public class WheelSurfView extends FrameLayout {

    /** 格子数 */
    private static final int TYPE_NUM = 7;
    /**
     * Fill colors used in turn by sector index (index modulo the array length), so neighbouring
     * sectors alternate.
     */
    private static final int[] SECTOR_COLORS = {Color.parseColor("#FFD54F"), Color.parseColor("#FF8A65")};
    /** 松手时的角速度（度/毫秒）乘以这个时间得到惯性转动的角度 */
    private static final float FLING_TIME = 400f;
    /**
     * Limit on the inertia angle in either direction, two full turns; with FLING_TIME at 400, any
     * release faster than 1.8 degrees per millisecond is clamped to 720.
     */
    private static final float MAX_FLING_ANGLE = 720f;

    private final WheelView mWheelView;
    private final ImageView mGoImg;
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPointerPath = new Path();
    /**
     * Distance in pixels a finger must move from the down point before the gesture counts as a
     * drag; shorter moves leave taps to the center button.
     */
    private final int mTouchSlop;

    private RotateListener mRotateListener;
    /** 转盘顺时针转过的角度 */
    private float mRotation;
    /**
     * Sector under the pointer; it starts at 0, which matches rotation 0, and only
     * setWheelRotation changes it, so onSelectChange sees every change.
     */
    private int mCurrentPosition;

    /**
     * Touch angle in degrees around the center at the previous event; each drag move rotates the
     * wheel by the difference to it.
     */
    private float mLastAngle;
    private float mDownX;
    private float mDownY;
    private long mLastMoveTime;
    /**
     * Degrees per millisecond from the last drag move, positive clockwise; fling turns it into the
     * inertia angle. It is reset to 0 on every down, so a press without a drag snaps without
     * inertia.
     */
    private float mAngularVelocity;
    private boolean mIsDragging;
    /** 按下时打断了正在进行的惯性转动 */
    private boolean mInterrupted;
    /**
     * Current inertia animation; each fling replaces it, and a new down or detaching cancels it.
     */
    private ValueAnimator mAnimator;

    public WheelSurfView(Context context) {
        this(context, null);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelSurfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPointerPaint.setColor(Color.parseColor("#E8453C"));

        mWheelView = new WheelView(context);
        addView(mWheelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mGoImg = new ImageView(context);
        GradientDrawable goBg = new GradientDrawable();
        goBg.setShape(GradientDrawable.OVAL);
        goBg.setColor(Color.parseColor("#E8453C"));
        goBg.setStroke(4, Color.WHITE);
        mGoImg.setBackground(goBg);
        mGoImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Size 0 here; onMeasure sets it to a third of the wheel's size.
        addView(mGoImg, new LayoutParams(0, 0, Gravity.CENTER));
        // Taps reach this listener only while the press stays within the touch slop; a longer move
        // is intercepted as a drag and the button gets a cancel instead.
        mGoImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRotateListener != null) {
                    mRotateListener.rotateBefore(mGoImg, mCurrentPosition, getDes(mCurrentPosition));
                }
            }
        });
    }

    public void setRotateListener(RotateListener rotateListener) {
        mRotateListener = rotateListener;
    }

    /**
     * 中心按钮上显示的图片
     */
    public void setTipImageRes(@DrawableRes int resId) {
        mGoImg.setImageResource(resId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The wheel is sized from the smaller side; e.g. 600 x 800 gives size 600, a 200-pixel
        // button and 25 pixels of padding. A second measure pass is needed because the button's
        // layout params change after the first pass, and it runs only when the size changed.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        int goSize = size / 3;
        int padding = goSize / 8;
        LayoutParams lp = (LayoutParams) mGoImg.getLayoutParams();
        if (lp.width != goSize) {
            lp.width = goSize;
            lp.height = goSize;
            mGoImg.setPadding(padding, padding, padding, padding);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the pointer lands on top of the wheel.
        super.dispatchDraw(canvas);
        // 正上方的指针，尖朝下指向转盘
        float cx = getWidth() / 2f;
        // top is the y of the wheel circle's top edge, centered in the taller dimension; half is a
        // tenth of the radius, so a 300-pixel radius gives a triangle 60 wide and 60 tall, tip 60
        // pixels into the wheel.
        float top = (getHeight() - getRadius() * 2) / 2f;
        float half = getRadius() / 10f;
        mPointerPath.reset();
        mPointerPath.moveTo(cx - half, top);
        mPointerPath.lineTo(cx + half, top);
        mPointerPath.lineTo(cx, top + half * 2);
        mPointerPath.close();
        canvas.drawPath(mPointerPath, mPointerPaint);
    }

    private float getRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private String getDes(int position) {
        // Label with the 1-based sector number, so position 0 gives 第1格.
        return "第" + (position + 1) + "格";
    }

    /**
     * 指针下的格子：格子 i 的中线在转盘转过 mRotation 后位于 mRotation + i * 扇区角。
     */
    private int computePosition(float rotation) {
        // With 7 sectors the sweep is about 51.43 degrees. A rotation of 60 gives -60 / 51.43 =
        // -1.17, rounded to -1; Java's % keeps the sign, so -1 is shifted to 6, the sector that
        // moved under the pointer from the left. Rounding picks the sector whose center is nearest
        // the pointer, so the result switches at sector boundaries.
        float sweep = 360f / TYPE_NUM;
        int index = Math.round(-rotation / sweep) % TYPE_NUM;
        return index < 0 ? index + TYPE_NUM : index;
    }

    private void setWheelRotation(float rotation) {
        // Every rotation change, from dragging or animation, goes through here so mRotation, the
        // drawn wheel and mCurrentPosition stay in step; View.setRotation turns clockwise for
        // positive degrees, matching the touch angles.
        mRotation = rotation;
        mWheelView.setRotation(rotation);
        int position = computePosition(rotation);
        if (position != mCurrentPosition) {
            int old = mCurrentPosition;
            mCurrentPosition = position;
            if (mRotateListener != null) {
                mRotateListener.onSelectChange(old, position);
            }
        }
    }

    private float getTouchAngle(float x, float y) {
        // atan2 on screen coordinates, where y grows downward, so the angle in -180..180 increases
        // clockwise, with 0 to the right of the center.
        return (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every down is recorded here too, because a down on the center button is consumed by the
        // button and never reaches onTouchEvent. Once a move passes the slop, returning true takes
        // over the gesture: the button gets a cancel and later events go to onTouchEvent with
        // mIsDragging already set.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startDrag(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop) {
            mIsDragging = true;
            return true;
        }
        return false;
    }

    private void startDrag(MotionEvent ev) {
        // A running fling is canceled so the finger takes over; the flag makes the coming release
        // snap the wheel, which would otherwise stop between sectors.
        if (mAnimator != null && mAnimator.isRunning()) {
            mInterrupted = true;
            mAnimator.cancel();
        }
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastAngle = getTouchAngle(ev.getX(), ev.getY());
        mLastMoveTime = ev.getEventTime();
        mAngularVelocity = 0;
        mIsDragging = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                // Returning true keeps the rest of the gesture when the press lands on the wheel
                // rather than on the button.
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Moves inside the slop only update mLastAngle, so the wheel does not jump by them
                // once dragging starts.
                if (!mIsDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mIsDragging = true;
                }
                float angle = getTouchAngle(event.getX(), event.getY());
                float delta = angle - mLastAngle;
                // atan2 jumps by 360 when the finger crosses the left side of the center; e.g.
                // going from 170 to -170 gives a raw delta of -340, corrected to +20, a small
                // clockwise step.
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                if (mIsDragging) {
                    long dt = event.getEventTime() - mLastMoveTime;
                    // Two events with the same timestamp keep the previous velocity instead of
                    // dividing by zero.
                    if (dt > 0) {
                        mAngularVelocity = delta / dt;
                    }
                    setWheelRotation(mRotation + delta);
                }
                mLastAngle = angle;
                mLastMoveTime = event.getEventTime();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is handled like a release. A plain tap with no drag and nothing
                // interrupted leaves the wheel where it is.
                if (mIsDragging || mInterrupted) {
                    mIsDragging = false;
                    mInterrupted = false;
                    fling();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 按松手时的角速度继续转一段，再对齐到最近的一格。
     */
    private void fling() {
        // E.g. a release at 0.5 degrees per millisecond with the wheel at 30 degrees adds 200, and
        // 230 / 51.43 = 4.47 rounds to 4, so the target is about 205.7, a multiple of the sector
        // angle that puts sector 3 under the pointer; the duration is 200 + 175.7 * 2, about 551
        // ms, capped at 2000.
        float extra = Math.max(-MAX_FLING_ANGLE, Math.min(MAX_FLING_ANGLE, mAngularVelocity * FLING_TIME));
        float sweep = 360f / TYPE_NUM;
        float target = Math.round((mRotation + extra) / sweep) * sweep;
        long duration = (long) Math.min(2000, 200 + Math.abs(target - mRotation) * 2);
        mAnimator = ValueAnimator.ofFloat(mRotation, target);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new android.view.animation.DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setWheelRotation((float) animation.getAnimatedValue());
                if (mRotateListener != null) {
                    mRotateListener.rotating(animation);
                }
            }
        });
        // The cancel flag lives in this listener, one per fling, because Animator also calls
        // onAnimationEnd after onAnimationCancel; rotateEnd is thus sent only for spins that
        // reached their target.
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled && mRotateListener != null) {
                    mRotateListener.rotateEnd(mCurrentPosition, getDes(mCurrentPosition));
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Canceling stops frame updates after the view leaves the window, and the canceled flag
        // keeps rotateEnd from firing.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 画出各格的圆盘，整体随 setRotation 转动；格子 0 的中线在转角为 0 时朝正上方。
     */
    private static class WheelView extends View {
        private final Paint mSectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mOval = new RectF();

        WheelView(Context context) {
            super(context);
            mLinePaint.setColor(Color.WHITE);
            mLinePaint.setStrokeWidth(3);
            mLinePaint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Two pixels inside the view so the white outline is not cut at the edge.
            float radius = Math.min(getWidth(), getHeight()) / 2f - 2;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float sweep = 360f / TYPE_NUM;
            for (int i = 0; i < TYPE_NUM; i++) {
                // 奇数格数时最后一格换第三种颜色，避免首尾两格同色
                int color = (TYPE_NUM % 2 == 1 && i == TYPE_NUM - 1) ? Color.parseColor("#FFB74D")
                        : SECTOR_COLORS[i % SECTOR_COLORS.length];
                mSectorPaint.setColor(color);
                // Canvas angles start at 3 o'clock and run clockwise; -90 is the top, and the
                // half-sector shift centers sector i at i * sweep clockwise from the top, the
                // layout computePosition relies on.
                float start = -90 + i * sweep - sweep / 2;
                // Each sector is filled and then outlined in white, which draws the dividing
                // lines.
                canvas.drawArc(mOval, start, sweep, true, mSectorPaint);
                canvas.drawArc(mOval, start, sweep, true, mLinePaint);
            }
        }
    }
}
