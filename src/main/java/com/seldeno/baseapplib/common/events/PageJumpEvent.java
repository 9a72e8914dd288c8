/*
 * Immutable event carrying one page string, fixed by the constructor.
 */
package com.seldeno.baseapplib.common.events;

public class PageJumpEvent {

    private String page;

    public PageJumpEvent(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }
}
