// Stands in for the emoji module of XhsEmoticonsKeyboard (com.sj.emoji), which is not served here.
// Small working version: a compact list of common emoji, drawn with the app's emoji_0x... drawables.
package com.sj.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * 把文字里的 emoji 换成表情图标显示
 */
public class EmojiDisplay {

    /**
     * 文字中属于默认表情列表的 emoji 都盖上对应图标（边长 fontSize 像素），文字本身不变
     *
     * @return 传入的 spannable
     */
    public static Spannable filterFromResource(Context context, Spannable spannable, int fontSize) {
        EmojiBean[] emojis = DefEmoticons.getDefEmojiArray();
        int i = 0;
        while (i < spannable.length()) {
            int codePoint = Character.codePointAt(spannable, i);
            int length = Character.charCount(codePoint);
            for (EmojiBean bean : emojis) {
                if (bean.emoji.codePointAt(0) == codePoint) {
                    Drawable drawable = context.getResources().getDrawable(bean.icon);
                    drawable.setBounds(0, 0, fontSize, fontSize);
                    spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
            i += length;
        }
        return spannable;
    }
}
