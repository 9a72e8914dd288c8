/*
 * Keeps selected tags as children of a FrameLayout and moves them inside the largest circle
 * centred in the view. Motion is stored as translation on top of each child's layout position.
 * Each child's velocity, a two-float array in pixels per frame, is a view tag under
 * zallerex_body_tag. onLayout places any child without one and gives it a velocity, and step()
 * moves only children that have one. Floating drives step() from a Runnable that reposts itself
 * every FRAME_MS.
 */
package com.seldeno.baseapplib.module.content.dada;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.seldeno.baseapplib.R;

import java.util.Random;

/**
 * 哒哒标签的选中区：一个圆形区域，选中的标签作为子 View 放在圈内的随机位置。
 * getFloating() 给出让标签在圈内漂浮的控制：onStart 开始移动，random 给每个标签换一个随机方向，
 * onStop 停止。标签碰到圆边时反弹。
 */
public class DayanSelectedView extends FrameLayout {

    /** 每帧间隔（毫秒） */
    private static final int FRAME_MS = 16;

    private final Random mRandom = new Random();
    /**
     * A single instance, so onStop removes the same Runnable that onStart posted.
     */
    private final Floating mFloating = new Floating();
    /** 每帧移动的像素 */
    private final float mSpeed;

    public DayanSelectedView(Context context) {
        this(context, null);
    }

    public DayanSelectedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayanSelectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Speed equals screen density, which is one dp per frame, about 62 dp per second at 16 ms
        // per frame.
        mSpeed = getResources().getDisplayMetrics().density;
    }

    public Floating getFloating() {
        return mFloating;
    }

    /**
     * 移除圈内所有标签
     */
    public void clear() {
        removeAllViews();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super places children by gravity first; translations below are measured from getLeft and
        // getTop, so the chosen centre does not depend on where FrameLayout put them.
        super.onLayout(changed, left, top, right, bottom);
        // 新加入的标签还没有运动状态：放到圈内随机位置，给一个随机方向
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag(R.id.zallerex_body_tag) == null) {
                // room is how far a tag's centre may sit from the view centre with the tag still
                // inside the circle. A 400x300 view with a 120x40 tag gives 150 - 60 = 90, and a
                // tag larger than the circle gets room 0 and sits at the centre.
                float room = radius() - childRadius(child);
                double angle = mRandom.nextDouble() * Math.PI * 2;
                // The distance is uniform rather than its square root, so new tags cluster toward
                // the centre instead of spreading evenly over the disc.
                double dist = Math.max(room, 0) * mRandom.nextDouble();
                // Target centre minus half the size minus the layout left, so left + translation +
                // width/2 lands exactly on the target.
                child.setTranslationX(centerX() + (float) (Math.cos(angle) * dist) - child.getWidth() / 2f - child.getLeft());
                child.setTranslationY(centerY() + (float) (Math.sin(angle) * dist) - child.getHeight() / 2f - child.getTop());
                // The velocity tag also marks the child as placed, so later layouts leave its
                // position alone.
                child.setTag(R.id.zallerex_body_tag, randomVelocity());
            }
        }
    }

    private float[] randomVelocity() {
        // The velocity has magnitude mSpeed in a uniformly random direction.
        double angle = mRandom.nextDouble() * Math.PI * 2;
        return new float[]{(float) Math.cos(angle) * mSpeed, (float) Math.sin(angle) * mSpeed};
    }

    private float centerX() {
        return getWidth() / 2f;
    }

    private float centerY() {
        return getHeight() / 2f;
    }

    /**
     * Half the shorter side, so the circle fits inside the view.
     */
    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /**
     * Treats a tag as a circle of half its larger side, so a 120x40 tag counts as radius 60.
     */
    private static float childRadius(View child) {
        return Math.max(child.getWidth(), child.getHeight()) / 2f;
    }

    /**
     * 移动一帧：标签中心越出圆边时拉回圈内，并把速度按圆的法线反射。
     */
    private void step() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object tag = child.getTag(R.id.zallerex_body_tag);
            // Children that onLayout has not yet placed have no velocity and are skipped.
            if (!(tag instanceof float[])) {
                continue;
            }
            float[] v = (float[]) tag;
            // The tag's next centre: its current centre plus one frame of velocity.
            float x = child.getLeft() + child.getTranslationX() + child.getWidth() / 2f + v[0];
            float y = child.getTop() + child.getTranslationY() + child.getHeight() / 2f + v[1];
            float dx = x - centerX();
            float dy = y - centerY();
            float room = Math.max(radius() - childRadius(child), 0);
            float dist = (float) Math.sqrt(dx * dx + dy * dy);
            // dist > 0 avoids dividing by zero when room is 0 and the tag sits at the centre. The
            // reflection v - 2(v·n)n flips the outward component and keeps the tangential one, so
            // (1, 0) hitting the rim at n = (1, 0) becomes (-1, 0). The array is changed in place,
            // so the tag keeps the new direction without another setTag. The centre is then pulled
            // back onto the allowed circle.
            if (dist > room && dist > 0) {
                float nx = dx / dist;
                float ny = dy / dist;
                float dot = v[0] * nx + v[1] * ny;
                v[0] -= 2 * dot * nx;
                v[1] -= 2 * dot * ny;
                x = centerX() + nx * room;
                y = centerY() + ny * room;
            }
            // Converts the centre back to translation the same way as onLayout.
            child.setTranslationX(x - child.getWidth() / 2f - child.getLeft());
            child.setTranslationY(y - child.getHeight() / 2f - child.getTop());
        }
    }

    /**
     * 控制圈内标签的漂浮。
     */
    public class Floating implements Runnable {
        /**
         * Prevents double posting: onStart while running does nothing.
         */
        private boolean mRunning;

        public void onStart() {
            if (!mRunning) {
                mRunning = true;
                // The first step runs one frame interval after starting.
                postDelayed(this, FRAME_MS);
            }
        }

        public void onStop() {
            mRunning = false;
            // removeCallbacks drops the queued run, and mRunning false stops a run in progress
            // from reposting itself.
            removeCallbacks(this);
        }

        /**
         * 每个标签换一个随机方向，速度不变
         */
        public void random() {
            // Only children that already have a velocity get a new one, and the speed stays
            // mSpeed; unplaced children are left for onLayout.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getTag(R.id.zallerex_body_tag) != null) {
                    child.setTag(R.id.zallerex_body_tag, randomVelocity());
                }
            }
        }

        @Override
        public void run() {
            // Each run moves one step, then reposts, so steps are at least FRAME_MS apart.
            if (mRunning) {
                step();
                postDelayed(this, FRAME_MS);
            }
        }
    }
}
