/*
 * Read-only holder for one balance change: id, optional name, signed amount kept as text and a
 * ready-to-show time string; there are no setters.
 */
package com.seldeno.baseapplib.beans;

/**
 * Description:账户记录（一条收支明细）
 */
public class AccountHistory {

    private String uuid;
    private String name;            // 记录名称，为空时按金额正负显示收入/支出
    private String balance;         // 变动金额，如 "5"、"-3"
    private String friendlyTime;    // 服务端给出的友好时间文字

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getBalance() {
        return balance;
    }

    public String getFriendlyTime() {
        return friendlyTime;
    }
}
