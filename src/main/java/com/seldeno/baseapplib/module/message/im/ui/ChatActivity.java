package com.seldeno.baseapplib.module.message.im.ui;

import android.content.Context;

import com.seldeno.baseapplib.module.message.im.ui.dada.DadaChatActivity;
import com.tencent.imsdk.TIMConversationType;

/**
 * 聊天界面的旧名字。聊天界面就是 DadaChatActivity（同样的 "identify"、"type" 参数），
 * 这里只保留 navToChat 入口，打开的是 DadaChatActivity。
 */
public class ChatActivity extends DadaChatActivity {

    /**
     * 打开与 identify 的聊天
     *
     * @param identify 单聊为用户 id，群聊为群 id
     */
    public static void navToChat(Context context, String identify, TIMConversationType type) {
        context.startActivity(DadaChatActivity.newIntent(context, identify, type));
    }
}
