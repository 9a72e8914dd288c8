/*
 * Event carrying a string that names the reason the app should exit.
 */
package com.seldeno.baseapplib.common.events;

/**
 * 退出应用事件，type 说明退出的原因（如 "EXIT_APP"）。
 */
public class ExitAppEvent {
    private String type;

    public ExitAppEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
