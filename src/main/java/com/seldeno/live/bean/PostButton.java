/*
 * Adapts a fixed text, color and icon to BottomTab so that the item looks the same whether
 * selected or not. Both color getters return textColor and both icon getters return buttonIcon.
 * Both URL getters return null, and hideText is false, so the text label is always kept.
 */
package com.seldeno.live.bean;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.seldeno.commonlib.widget.bottomtab.BottomTab;

public class PostButton implements BottomTab {

    private int textColor;
    private int buttonIcon;
    private String text;

    /**
     * textColor and buttonIcon are resource ids, as the annotations require, not resolved color or
     * drawable values.
     */
    public PostButton(@NonNull String text, @ColorRes int textColor, @DrawableRes int buttonIcon) {
        this.text = text;
        this.textColor = textColor;
        this.buttonIcon = buttonIcon;
    }

    @Override
    public int getTabNameSelectColor() {
        return textColor;
    }

    @Override
    public int getTabNameUnSelectColor() {
        return textColor;
    }

    @Override
    public int getTabSelectIcon() {
        return buttonIcon;
    }

    @Override
    public int getTabUnSelectIcon() {
        return buttonIcon;
    }

    @Override
    public String getTabSelectUrl() {
        return null;
    }

    @Override
    public String getTabUnSelectUrl() {
        return null;
    }

    @Override
    public String getTabName() {
        return text;
    }

    @Override
    public boolean hideText() {
        return false;
    }
}
