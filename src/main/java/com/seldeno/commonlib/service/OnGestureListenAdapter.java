/*
 * Base listener to extend when only some gestures matter: every callback does nothing, and each
 * boolean callback except onDown reports the gesture as not consumed.
 */
package com.seldeno.commonlib.service;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * GestureDetector.OnGestureListener 的空实现，只需重写关心的手势。
 * onDown 返回 true，后续的滑动、抛掷才会被识别。
 */
public class OnGestureListenAdapter implements GestureDetector.OnGestureListener {

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Returning false leaves taps, scrolls and flings unhandled, so a subclass opts in by
     * overriding just the ones it needs.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
