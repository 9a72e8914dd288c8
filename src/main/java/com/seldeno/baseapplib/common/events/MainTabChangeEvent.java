/*
 * Immutable event carrying either a tab index or a view URL; the URL constructor leaves tabIndex
 * at -1 and the index constructor leaves viewUrl null.
 */
package com.seldeno.baseapplib.common.events;

public class MainTabChangeEvent {
    private int tabIndex = -1;
    private String viewUrl;

    public MainTabChangeEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public MainTabChangeEvent(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public int getTabIndex() {
        return tabIndex;
    }
}
