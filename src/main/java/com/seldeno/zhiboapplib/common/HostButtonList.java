/*
 * Holds one class-wide list of bottom host buttons. Each button pairs a drawable with one of the
 * ACTION_ codes below, so a click can be dispatched by its code.
 */
package com.seldeno.zhiboapplib.common;

import com.seldeno.baseapplib.beans.HostButton;
import com.seldeno.zhiboapplib.R;

import java.util.LinkedList;
import java.util.List;

public class HostButtonList {

    public static final int ACTION_MESSAGE = 1;
    public static final int ACTION_LVJING = 2;
    public static final int ACTION_SHARE = 3;
    public static final int ACTION_POST_PROMOTION = 4;//悬赏任务
    public static final int ACTION_POST_RED_PACKET = 5;//红包
    /**
     * The static block fills this once, in insertion order: message, lvjing, post-task. The share
     * and red-packet codes get no button here. getItems returns this same list on every call, not
     * a copy.
     */
    private static final List<HostButton> items = new LinkedList<>();

    static {
        items.add(new HostButton(R.drawable.main_icon_bottom_message, ACTION_MESSAGE));
        items.add(new HostButton(R.drawable.main_icon_bottom_lvjing, ACTION_LVJING));
        items.add(new HostButton(R.drawable.main_icon_bottom_post_task, ACTION_POST_PROMOTION));
    }

    public static List<HostButton> getItems() {
        return items;
    }
}
