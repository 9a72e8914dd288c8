/*
 * Extends SpannableStringBuilder so appends chain; the varargs append measures the length before
 * and after adding text, and gives each span just that range.
 */
package com.seldeno.commonlib.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

/**
 * SpannableStringBuilder 的链式写法：append(text, spans...) 给追加的文字加样式
 */
public class Spanny extends SpannableStringBuilder {

    public Spanny() {
        super("");
    }

    public Spanny(CharSequence text) {
        super(text);
    }

    @Override
    public Spanny append(CharSequence text) {
        super.append(text);
        return this;
    }

    /**
     * Every span covers the appended text.
     */
    public Spanny append(CharSequence text, Object... spans) {
        int start = length();
        super.append(text);
        for (Object span : spans) {
            // Exclusive at both ends, so text appended later next to this piece does not pick up
            // its spans.
            setSpan(span, start, length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
