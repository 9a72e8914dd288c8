/*
 * Carries the outcome of a red packet request: a message, a status string, an integer lvCoin
 * amount and the related RedPacketDetail, through plain getters and setters with no derived logic.
 */
package com.seldeno.baseapplib.beans;

import java.io.Serializable;

public class RedPacketResult implements Serializable {
    private String msg;
    private int lvCoin;
    private String status;
    private RedPacketDetail redPacket;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getLvCoin() {
        return lvCoin;
    }

    public void setLvCoin(int lvCoin) {
        this.lvCoin = lvCoin;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public RedPacketDetail getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(RedPacketDetail redPacket) {
        this.redPacket = redPacket;
    }
}
