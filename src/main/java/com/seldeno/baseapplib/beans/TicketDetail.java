/*
 * Serializable coupon description made of a name, a list of picture addresses and a text body;
 * setPics stores the given list reference as is, so later edits to that list show through getPics.
 */
package com.seldeno.baseapplib.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券详情：名称、图片和描述，发布虚拟商品时用。
 */
public class TicketDetail implements Serializable {
    private String name;
    private List<String> pics;
    private String contentDesc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }
}
