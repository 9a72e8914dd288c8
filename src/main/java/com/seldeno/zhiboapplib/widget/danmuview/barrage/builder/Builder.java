/*
 * Chains the fields of one danmu into static fields shared by every Builder instance. call()
 * stores sender, type and VIP flag and returns a new All for the rest of the chain, msg() and
 * name() store their text, and show() hands off to Show.show(); clear() resets every field to null
 * or false.
 */
package com.seldeno.zhiboapplib.widget.danmuview.barrage.builder;

import com.seldeno.zhiboapplib.widget.danmuview.barrage.Show;

/**
 * 弹幕的链式构造：DanMu.call(userId, type, isVip).picUrl(url).msg(msg).name(name).show()。
 * 内容记在静态字段里，show() 交给 DanMu 发出后由 clear() 清空，所以同一时间只构造一条。
 */
public class Builder {

    /**
     * Static, so two chains built at the same time overwrite each other's values.
     */
    static String _msg;
    static String _name;
    static String _picUrl;
    static String _userId;
    static String _barrageType;
    static boolean _isVip;

    /**
     * 记下发送者和弹幕类型，接着设定头像
     */
    public All call(String userId, String barrageType, boolean isVip) {
        _userId = userId;
        _barrageType = barrageType;
        _isVip = isVip;
        // A fresh All carries no state of its own, since everything lives in the statics.
        return new All();
    }

    /**
     * 发送的消息
     */
    public Builder msg(String msg) {
        _msg = msg;
        // Returns this so further setters and show() can be chained.
        return this;
    }

    /**
     * 发送者名字
     */
    public Builder name(String name) {
        _name = name;
        return this;
    }

    /**
     * 发出弹幕
     */
    public void show() {
        Show.show();
    }

    public static String get_msg() {
        return _msg;
    }

    public static String get_name() {
        return _name;
    }

    public static String get_picUrl() {
        return _picUrl;
    }

    public static String get_userId() {
        return _userId;
    }

    public static String get_barrageType() {
        return _barrageType;
    }

    public static boolean get_isVip() {
        return _isVip;
    }

    /**
     * Resets every field, so a following chain that skips a setter gets null, not the previous
     * value.
     */
    public static void clear() {
        _msg = null;
        _name = null;
        _picUrl = null;
        _userId = null;
        _barrageType = null;
        _isVip = false;
    }
}
