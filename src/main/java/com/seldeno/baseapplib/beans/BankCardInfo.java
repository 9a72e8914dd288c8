/*
 * Serializable holder for one withdrawal account; the same bank fields describe either a bank card
 * or a WeChat account, chosen by type. selected is a plain int flag whose meaning this class does
 * not fix.
 */
package com.seldeno.baseapplib.beans;

import java.io.Serializable;

/**
 * Description:提现账户（银行卡或微信），通过 Intent 传递
 */
public class BankCardInfo implements Serializable {

    /**
     * uuid and openingBank have no setters, so code using this class can only read them.
     */
    private String uuid;
    private String bank_name;       // 银行名称；微信账户为微信昵称
    private String bank_card;       // 卡号；微信账户为微信用户 id
    private String name;            // 真实姓名
    private String phone;
    private String type;            // "WeChat" 为微信账户
    private String openingBank;     // 开户行
    private int selected;

    public String getUuid() {
        return uuid;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_card() {
        return bank_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpeningBank() {
        return openingBank;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
