// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by com.tencent.imsdk.ImLocalStore; no network.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话草稿：若干元素和保存时间
 */
public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();
    private byte[] userDefinedData = new byte[0];
    private long timestamp = System.currentTimeMillis() / 1000;

    public void addElem(TIMElem elem) {
        elems.add(elem);
        timestamp = System.currentTimeMillis() / 1000;
    }

    public List<TIMElem> getElems() {
        return elems;
    }

    public void setUserDefinedData(byte[] data) {
        userDefinedData = data;
    }

    public byte[] getUserDefinedData() {
        return userDefinedData;
    }

    /** 秒 */
    public long getTimestamp() {
        return timestamp;
    }
}
