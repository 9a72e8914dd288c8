package com.seldeno.testsupport;

import com.tencent.imsdk.ImLocalStore;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

/** Messages arriving through the IM stand-in, as the IM SDK delivers them. */
public final class ImMessages {

    private ImMessages() {
    }

    /** A custom message (ext as its UTF-8 payload) from sender arriving in the group chat group. */
    public static void receiveCustomInGroup(String group, String sender, String ext) throws Exception {
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setExt(ext.getBytes("UTF-8"));
        msg.addElement(elem);
        ImLocalStore.receive(TIMConversationType.Group, group, sender, msg);
    }
}
