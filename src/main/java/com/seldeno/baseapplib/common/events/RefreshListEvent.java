/*
 * Event whose string type names the page that should reload its list.
 */
package com.seldeno.baseapplib.common.events;

/**
 * 列表刷新事件，type 指明要刷新的页面（"HomeRefresh"、"HotPageRefresh"、"DataPageRefresh"...）。
 */
public class RefreshListEvent {
    private String type;

    public RefreshListEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
