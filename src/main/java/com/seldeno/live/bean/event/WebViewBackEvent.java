/*
 * Carries a single int position, set in the constructor and read back through getPosition.
 */
package com.seldeno.live.bean.event;

/**
 * WebView 返回事件
 */
public class WebViewBackEvent {

    int position;

    public WebViewBackEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
