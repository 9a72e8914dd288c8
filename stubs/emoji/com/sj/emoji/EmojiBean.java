// Stands in for the emoji module of XhsEmoticonsKeyboard (com.sj.emoji), which is not served here.
// Small working version: a compact list of common emoji, drawn with the app's emoji_0x... drawables.
package com.sj.emoji;

/**
 * 一个表情：显示用的图标资源和它对应的 emoji 文字
 */
public class EmojiBean {

    /** 图标资源 id */
    public int icon;

    /** emoji 文字（一个 Unicode 码点） */
    public String emoji;

    public EmojiBean(int icon, int codePoint) {
        this.icon = icon;
        this.emoji = new String(Character.toChars(codePoint));
    }
}
