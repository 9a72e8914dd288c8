/*
 * Wraps one content string; no setter or constructor exists, so it stays null unless filled
 * reflectively.
 */
package com.seldeno.baseapplib.beans;

/**
 * Description:按钮扩展属性（extAttr）里的文字内容
 */
public class ContentExtra {

    private String content;

    public String getContent() {
        return content;
    }
}
