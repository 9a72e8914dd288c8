// Stands in for the Tencent IM demo UI layer (TIMChat demo module, com.tencent.qcloud.*), which is
// not served here. Small working version on top of the local com.tencent.imsdk stand-in.
package com.tencent.qcloud.presention.viewfeatures;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

/**
 * 聊天界面
 */
public interface ChatView extends MvpView {

    /** 显示一条新消息，null 表示只刷新 */
    void showMessage(TIMMessage message);

    /** 显示一批历史消息，新的在前 */
    void showMessage(List<TIMMessage> messages);

    void showRevokeMessage(TIMMessageLocator locator);

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void sendImage();

    void sendPhoto();

    void sendText();

    void sendFile();

    void startSendVoice();

    void endSendVoice();

    void sendVideo(String videoPath);

    void cancelSendVoice();

    /** 正在输入 */
    void sending();

    void showDraft(TIMMessageDraft draft);

    void showToast(String content);

    /** 套路 */
    void onClickTaolu();

    /** 收藏 */
    void onClickShouCang();

    void sendProduct();

    /** 转账 */
    void sendExchange();
}
