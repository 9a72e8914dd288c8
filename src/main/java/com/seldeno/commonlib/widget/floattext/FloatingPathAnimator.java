/*
 * Contract applying one path animation step, given fraction and value, to a FloatingTextView.
 */
package com.seldeno.commonlib.widget.floattext;

public interface FloatingPathAnimator {
    void applyFloatingPathAnimation(FloatingTextView textView, float fraction, float value);
}
