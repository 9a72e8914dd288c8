/*
 * Adds a streamList of StreamInfo to the Interaction list inherited from BaseBeanList; streamList
 * has a getter and setter and is null until set or filled.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

import java.util.List;

/**
 * 互动列表：streamList 为有互动的直播，list（继承）为第一个直播下的互动。
 */
public class StreamInteractionList extends BaseBeanList<Interaction> {
    private List<StreamInfo> streamList;

    public List<StreamInfo> getStreamList() {
        return streamList;
    }

    public void setStreamList(List<StreamInfo> streamList) {
        this.streamList = streamList;
    }
}
