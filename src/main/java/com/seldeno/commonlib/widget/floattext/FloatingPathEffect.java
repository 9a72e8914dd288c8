/*
 * Contract that returns the FloatingPath to use for a given FloatingTextView.
 */
package com.seldeno.commonlib.widget.floattext;

public interface FloatingPathEffect {

    FloatingPath getFloatingPath(FloatingTextView floatingTextView);
}
