/*
 * Carries one tab position, set in the constructor; there is no setter.
 */
package com.seldeno.live.bean.event;

public class TabChangeEvent {

    int position;

    public TabChangeEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
