// Stands in for the Tencent IM demo UI layer (TIMChat demo module, com.tencent.qcloud.*), which is
// not served here. Small working version on top of the local com.tencent.imsdk stand-in.
package com.tencent.qcloud.utils;

import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.util.ArrayList;
import java.util.List;

/**
 * IM 小工具：系统帐号判断、会话屏蔽、未读数、可用消息
 */
public class ImUtil {

    /** 系统通知帐号 */
    public static final String SYSTEM_ACCOUNT = "systemMessageAccount";
    /** IM 后台管理员帐号，服务端以它的名义下发通知 */
    public static final String ADMIN_ACCOUNT = "admin";
    /** 不建会话的帐号 */
    public static final String NO_SESSION_ACCOUNT = "nosessionAccount";

    private ImUtil() {
    }

    public static boolean isSystemUser(String identify) {
        return SYSTEM_ACCOUNT.equals(identify) || ADMIN_ACCOUNT.equals(identify);
    }

    /** 自己发的，或已读过的 */
    public static boolean isMessageReadBySelf(TIMMessage message, TIMMessageExt ext) {
        return message.isSelf() || ext.isRead();
    }

    /**
     * 不在会话列表里显示、也不推送的会话：空会话、系统会话、无对方或 nosessionAccount
     */
    public static boolean shouldBlock(TIMConversation conversation) {
        return conversation == null
                || conversation.getType() == TIMConversationType.System
                || TextUtils.isEmpty(conversation.getPeer())
                || NO_SESSION_ACCOUNT.equals(conversation.getPeer());
    }

    /** 消息的自定义整数（语音消息用 1 表示已听过） */
    public static int getCustomInt(TIMMessage message) {
        return new TIMMessageExt(message).getCustomInt();
    }

    public static void setCustomInt(TIMMessage message, int value) {
        new TIMMessageExt(message).setCustomInt(value);
    }

    /**
     * 取会话里 lastMsg 之前的全部可展示消息（文本、表情、图片、语音，未删除未撤回），新的在前
     */
    public static void getUsefulMessageList(TIMConversationType type, String identify, TIMMessage lastMsg,
                                            final TIMValueCallBack<List<TIMMessage>> callBack) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(type, identify);
        new TIMConversationExt(conversation).getMessage(Integer.MAX_VALUE, lastMsg, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                List<TIMMessage> useful = new ArrayList<>();
                for (TIMMessage message : messages) {
                    if (isUseful(message)) useful.add(message);
                }
                callBack.onSuccess(useful);
            }
        });
    }

    private static boolean isUseful(TIMMessage message) {
        if (message.status() == TIMMessageStatus.HasDeleted || message.status() == TIMMessageStatus.HasRevoked
                || message.getElementCount() == 0) {
            return false;
        }
        TIMElem elem = message.getElement(0);
        switch (elem.getType()) {
            case Text:
            case Face:
            case Image:
            case Sound:
                return true;
            default:
                return false;
        }
    }

    /**
     * 单聊会话的未读总数（不算被屏蔽的会话）
     */
    public static long getC2CTotalUnReadNums() {
        long total = 0;
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            if (conversation.getType() == TIMConversationType.C2C && !shouldBlock(conversation)) {
                total += new TIMConversationExt(conversation).getUnreadMessageNum();
            }
        }
        return total;
    }
}
