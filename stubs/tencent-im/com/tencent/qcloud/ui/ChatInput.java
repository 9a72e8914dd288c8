// Stands in for the Tencent IM demo UI layer (TIMChat demo module, com.tencent.qcloud.*), which is
// not served here. Small working version on top of the local com.tencent.imsdk stand-in.
package com.tencent.qcloud.ui;

/**
 * 聊天输入栏。应用用自己的 ChatInputView，这里只提供它用到的输入模式
 */
public final class ChatInput {

    private ChatInput() {
    }

    /**
     * 输入模式：文字、语音、表情、更多面板、视频、收起
     */
    public enum InputMode {
        TEXT, VOICE, EMOTICON, MORE, VIDEO, NONE
    }
}
