/*
 * Contract that applies a floating animation to a given FloatingTextView.
 */
package com.seldeno.commonlib.widget.floattext;

public interface FloatingAnimator {

    void applyFloatingAnimation(FloatingTextView textView);
}
