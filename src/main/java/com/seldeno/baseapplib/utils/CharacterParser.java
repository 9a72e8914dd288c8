/*
 * Turns Chinese text into lowercase pinyin initials through one shared, stateless instance. It
 * encodes each non-ASCII char to GB2312 and finds which letter's code range holds the resulting
 * two-byte value.
 */
package com.seldeno.baseapplib.utils;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母，用于联系人按字母排序分组。
 * GB2312 一级汉字按拼音排列，按编码所在区间就能得出首字母；
 * 二级汉字和其它字符原样保留（排序时归入 "#"）。例如 "张三abc" 得到 "zsabc"。
 */
public class CharacterParser {

    private static final CharacterParser instance = new CharacterParser();

    /** 各首字母在 GB2312 中第一个汉字的编码，最后一个是一级汉字的末尾之后 */
    private static final int[] CODES = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    /**
     * There are 23 letters and 24 codes: letter i covers codes from CODES[i] up to, but not
     * including, CODES[i+1]. The letters i, u and v have no range.
     */
    private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();

    private static final Charset GB2312 = Charset.forName("GB2312");

    private CharacterParser() {
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    /**
     * 每个汉字换成拼音首字母（小写），其它字符不变；null 得到空串
     */
    public String getSpelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            // ASCII characters are copied as they are, without the GB2312 lookup.
            builder.append(c < 0x80 ? c : firstLetter(c));
        }
        return builder.toString();
    }

    private char firstLetter(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // A char that GB2312 cannot encode comes back as a single replacement byte, so it is
        // returned unchanged.
        if (bytes.length < 2) {
            return c;
        }
        int code = (bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= CODES[i] && code < CODES[i + 1]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
