/*
 * Serializable red-packet summary with its claim records kept in a nested class that is also
 * Serializable, so the record list can travel with it. Counts and amounts are ints, so coin totals
 * are whole numbers, and nothing has a setter.
 */
package com.seldeno.baseapplib.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 红包详情：num 个红包共 virtualCurrency 虚拟币，leftNum / leftVirtual 为已领取的个数和金额，
 * userRedPackets 为领取记录。
 */
public class RedPacketDetail implements Serializable {
    private int num;
    private int leftNum;
    private int virtualCurrency;
    private int leftVirtual;
    private List<UserRedPacketsBean> userRedPackets;

    public int getNum() {
        return num;
    }

    public int getLeftNum() {
        return leftNum;
    }

    public int getVirtualCurrency() {
        return virtualCurrency;
    }

    public int getLeftVirtual() {
        return leftVirtual;
    }

    public List<UserRedPacketsBean> getUserRedPackets() {
        return userRedPackets;
    }

    /**
     * 一条领取记录：谁领了多少虚拟币。
     */
    public static class UserRedPacketsBean implements Serializable {
        private String nickname;
        /**
         * Coins this claimant received, in the same unit as the packet's virtualCurrency.
         */
        private int virtualCurrency;

        public String getNickname() {
            return nickname;
        }

        public int getVirtualCurrency() {
            return virtualCurrency;
        }
    }
}
