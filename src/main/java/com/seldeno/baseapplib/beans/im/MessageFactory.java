/*
 * Maps a received message to the Message subclass for the type of the element at the given index.
 * Text and Face share TextMessage. Any type not listed yields null, so callers must handle a null
 * result. The index only selects the subclass; ImageMessage and GroupTipMessage read element 0
 * themselves.
 */
package com.seldeno.baseapplib.beans.im;

import com.tencent.imsdk.TIMMessage;

/**
 * IM/信令消息工厂类
 */
public class MessageFactory {

    /**
     * The private constructor keeps the class to its static method.
     */
    private MessageFactory(){}

    /**
     * 转换为Message子类
     * @param message
     * @return Message子类实例
     */
    public static Message getMessage(TIMMessage message, int index){
        Message mMessage;
        // The element at index must exist; the switch reads its type directly.
        switch (message.getElement(index).getType()){
            case Text:
            case Face:
                mMessage = new TextMessage(message);
                break;
            case Image:
                mMessage = new ImageMessage(message);
                break;
            case Sound:
                mMessage = new VoiceMessage(message);
                break;
            case Video:
                mMessage = new VideoMessage(message);
                break;
            case GroupTips:
                mMessage = new GroupTipMessage(message);
                break;
            case File:
                mMessage = new FileMessage(message);
                break;
            case Custom:
                mMessage = new CustomMessage(message);
                break;
            default:
                mMessage = null;
                break;
        }
        return mMessage;
    }

}
