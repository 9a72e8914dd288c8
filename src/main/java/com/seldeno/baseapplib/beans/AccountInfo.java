/*
 * Plain data holder for account details: balances, a WeChat card and a bank card, withdrawal
 * figures and purchasable bundles, all as public fields.
 */
package com.seldeno.baseapplib.beans;

import java.util.List;

/**
 * Description:账户信息
 */
public class AccountInfo {
    public String balance;  // 赠币账户余额
    public BankCardInfo weChatCard;
    public BankCardInfo bankcard;
    public int day;
    public int withdrawLimit;   // 提现线
    public int withdrawCash;    // 已提现
    public List<BuylistBean> buylist;
    public int lvbCount; // 赠币
    public String depositAlarm; // 保证金警告
    /**
     * One purchasable bundle, pairing a coin count with a price kept as a string.
     */
    public static class BuylistBean {
        public int lvbCount;        // 虚拟币数量
        public String rmbPrice;     // 实际支付
    }
}
