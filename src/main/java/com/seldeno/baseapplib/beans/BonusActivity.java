/*
 * Holds only a name, read through getName; there is no setter.
 */
package com.seldeno.baseapplib.beans;

/**
 * Description:直播间红包活动
 */
public class BonusActivity {

    private String name;

    public String getName() {
        return name;
    }
}
