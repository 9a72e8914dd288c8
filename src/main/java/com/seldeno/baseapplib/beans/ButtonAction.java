/*
 * A configurable button that is also a BottomTab, so a list of them can drive a tab bar directly.
 * The only constructor sets the name, local icon resource and viewUrl, and the icon URLs, type,
 * parameter and extra attributes come from elsewhere.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.commonlib.widget.bottomtab.BottomTab;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:可配置按钮（首页入口、底部 tab、IM 操作等）。服务端下发时带图标地址，本地创建时带图标资源。
 * 子按钮放在 buttons 里，getBottomTab 把它们交给 BottomTabLayout / ImageTabLayout 显示。
 */
public class ButtonAction implements BottomTab, Serializable {

    private String name;
    private String type;
    private String viewUrl;
    private String parameter;
    private String iconUrl;
    private String iconSelectedUrl;
    private String extAttr;             // 扩展属性，JSON 字符串
    private List<ButtonAction> buttons;
    private int resId;                  // 本地图标

    public ButtonAction(String name, int resId, String viewUrl) {
        this.name = name;
        this.resId = resId;
        this.viewUrl = viewUrl;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public String getParameter() {
        return parameter;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconSelectedUrl() {
        return iconSelectedUrl;
    }

    public String getExtAttr() {
        return extAttr;
    }

    public List<ButtonAction> getButtons() {
        return buttons;
    }

    /**
     * 子按钮作为 tab 列表，没有子按钮时为 null
     */
    public List<BottomTab> getBottomTab() {
        // Copies into a new list so the element type widens to BottomTab; changes to the copy do
        // not reach buttons.
        return buttons == null ? null : new ArrayList<BottomTab>(buttons);
    }

    @Override
    public int getTabUnSelectIcon() {
        // The selected and unselected icons return the same resource, so the local icon does not
        // change with selection.
        return resId;
    }

    @Override
    public int getTabSelectIcon() {
        return resId;
    }

    @Override
    public int getTabNameUnSelectColor() {
        // Both text colours return 0, and hideText never hides the name.
        return 0;
    }

    @Override
    public int getTabNameSelectColor() {
        return 0;
    }

    @Override
    public String getTabName() {
        return name;
    }

    @Override
    public boolean hideText() {
        return false;
    }

    @Override
    public String getTabUnSelectUrl() {
        // Remote icons come from iconUrl and iconSelectedUrl, which the constructor leaves null.
        return iconUrl;
    }

    @Override
    public String getTabSelectUrl() {
        return iconSelectedUrl;
    }
}
