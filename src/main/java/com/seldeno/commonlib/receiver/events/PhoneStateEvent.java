/*
 * Immutable holder for one call-state value: it is set once in the constructor and read back with
 * getPhoneState.
 */
package com.seldeno.commonlib.receiver.events;

/**
 * 通话状态变化事件，phoneState 取 TelephonyManager.CALL_STATE_IDLE / RINGING / OFFHOOK。
 */
public class PhoneStateEvent {
    private int phoneState;

    public PhoneStateEvent(int phoneState) {
        this.phoneState = phoneState;
    }

    public int getPhoneState() {
        return phoneState;
    }
}
