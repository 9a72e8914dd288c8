// Stands in for the emoji module of XhsEmoticonsKeyboard (com.sj.emoji), which is not served here.
// Small working version: a compact list of common emoji, drawn with the app's emoji_0x... drawables.
package com.sj.emoji;

import com.seldeno.baseapplib.R;

/**
 * 默认表情列表（常用的一小组 emoji）
 */
public class DefEmoticons {

    /**
     * Only these 24 code points get icons in EmojiDisplay; any other emoji stays plain text, where
     * the library's far larger default list would draw it.
     */
    private static final EmojiBean[] sEmojiArray = {
            new EmojiBean(R.drawable.emoji_0x1f600, 0x1f600),
            new EmojiBean(R.drawable.emoji_0x1f601, 0x1f601),
            new EmojiBean(R.drawable.emoji_0x1f602, 0x1f602),
            new EmojiBean(R.drawable.emoji_0x1f603, 0x1f603),
            new EmojiBean(R.drawable.emoji_0x1f604, 0x1f604),
            new EmojiBean(R.drawable.emoji_0x1f605, 0x1f605),
            new EmojiBean(R.drawable.emoji_0x1f606, 0x1f606),
            new EmojiBean(R.drawable.emoji_0x1f609, 0x1f609),
            new EmojiBean(R.drawable.emoji_0x1f60a, 0x1f60a),
            new EmojiBean(R.drawable.emoji_0x1f60b, 0x1f60b),
            new EmojiBean(R.drawable.emoji_0x1f60d, 0x1f60d),
            new EmojiBean(R.drawable.emoji_0x1f60e, 0x1f60e),
            new EmojiBean(R.drawable.emoji_0x1f618, 0x1f618),
            new EmojiBean(R.drawable.emoji_0x1f61c, 0x1f61c),
            new EmojiBean(R.drawable.emoji_0x1f621, 0x1f621),
            new EmojiBean(R.drawable.emoji_0x1f622, 0x1f622),
            new EmojiBean(R.drawable.emoji_0x1f62d, 0x1f62d),
            new EmojiBean(R.drawable.emoji_0x1f631, 0x1f631),
            new EmojiBean(R.drawable.emoji_0x1f634, 0x1f634),
            new EmojiBean(R.drawable.emoji_0x1f339, 0x1f339),
            new EmojiBean(R.drawable.emoji_0x1f44d, 0x1f44d),
            new EmojiBean(R.drawable.emoji_0x1f44e, 0x1f44e),
            new EmojiBean(R.drawable.emoji_0x1f44f, 0x1f44f),
            new EmojiBean(R.drawable.emoji_0x1f64f, 0x1f64f),
    };

    public static EmojiBean[] getDefEmojiArray() {
        return sEmojiArray;
    }
}
