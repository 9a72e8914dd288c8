/*
 * Chain step that stores the message text in Builder's shared static field.
 */
package com.seldeno.zhiboapplib.widget.danmuview.barrage.builder;

public class Msg extends Builder {

    /**
     * 发送的消息
     */
    public Builder msg(String msg) {
        Builder._msg = msg;
        return this;
    }
}
