/*
 * Mutable event pairing a type string with a StreamChatMessage; the only constructor sets both,
 * setters can replace either, and neither is checked for null.
 */
package com.seldeno.baseapplib.common.events;

import com.seldeno.baseapplib.beans.im.StreamChatMessage;

public class MessagePostEvent {
    String mType;
    StreamChatMessage mChatMessage;


    public MessagePostEvent(String type, StreamChatMessage chatMessage) {
        mType = type;
        mChatMessage = chatMessage;
    }

    public StreamChatMessage getChatMessage() {
        return mChatMessage;
    }

    public void setChatMessage(StreamChatMessage chatMessage) {
        mChatMessage = chatMessage;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }
}
