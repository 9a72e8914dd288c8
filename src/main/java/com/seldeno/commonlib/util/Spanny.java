package com.seldeno.commonlib.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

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
     * Every span covers the appended text. An empty text is replaced by one space, so that a span
     * which draws its own content, such as an ImageSpan, still has a character to cover.
     */
    public Spanny append(CharSequence text, Object... spans) {
        if (TextUtils.isEmpty(text)) {
            text = " ";
        }
        int start = length();
        super.append(text);
        for (Object span : spans) {
            setSpan(span, start, length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
