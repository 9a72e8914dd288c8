/*
 * Holds a button's drawable icon id together with either a display name or an int action code,
 * depending on which constructor built it; setters can change each value later.
 */
package com.seldeno.baseapplib.beans;

import android.support.annotation.DrawableRes;

/**
 * 宿主app 提供的button
 */

public class HostButton {
    @DrawableRes
    private int iconResId;
    private String buttonName;
    private int action;

    /**
     * Name-based form: action is left at its default 0.
     */
    public HostButton(int iconResId, String buttonName) {
        this.iconResId = iconResId;
        this.buttonName = buttonName;
    }

    /**
     * Action-based form: buttonName stays null, so anything reading the name must allow for that.
     */
    public HostButton(int iconResId, int action) {
        this.iconResId = iconResId;
        this.action = action;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
