/*
 * Chain step that stores the sender name in Builder's shared static field.
 */
package com.seldeno.zhiboapplib.widget.danmuview.barrage.builder;

public class Name extends Builder {

    /**
     * 设定名字
     */
    public Builder name(String name) {
        Builder._name = name;
        return this;
    }
}
