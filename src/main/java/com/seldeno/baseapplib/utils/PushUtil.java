/*
 * Turns incoming IM messages into app events and system notifications through one eagerly created
 * instance that registers itself with MessageEvent. update receives each TIMMessage, drops typing
 * indicators and walks its elements. Custom elements are parsed as StreamChatMessage JSON and
 * routed by messageSource to EventHelper events or a rebate notification. Other elements go to
 * PushNotify, which posts a new-message event for one-to-one chats and shows a notification when
 * the app is in the background. showNotify posts every notification under the same id, so a new
 * one replaces the last and reset clears it.
 */
package com.seldeno.baseapplib.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.seldeno.baseapplib.BaseApp;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.im.CustomMessage;
import com.seldeno.baseapplib.beans.im.Message;
import com.seldeno.baseapplib.beans.im.MessageFactory;
import com.seldeno.baseapplib.beans.im.StreamChatMessage;
import com.seldeno.baseapplib.common.config.PushConfig;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.events.MessagePostEvent;
import com.seldeno.baseapplib.common.events.NewMessageEvent;
import com.seldeno.baseapplib.common.events.NewRebateEvent;
import com.seldeno.baseapplib.common.events.UserDisableEvent;
import com.seldeno.baseapplib.common.events.UserRoleChangeEvent;
import com.seldeno.baseapplib.common.helpers.im.IMMessageHelper;
import com.seldeno.baseapplib.module.message.im.ui.ProfileUtil;
import com.seldeno.commonlib.UtilApp;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.presention.event.MessageEvent;
import com.tencent.qcloud.utils.ImUtil;

import java.io.UnsupportedEncodingException;
import java.util.Observable;
import java.util.Observer;

public class PushUtil implements Observer {
    private static int pushNum = 0;
    /**
     * Shared id for every notification posted here, so only the latest is shown and reset can
     * cancel it.
     */
    private final int pushId = 1;
    /**
     * Created when the class is initialised, so observer registration happens on first use of
     * PushUtil, e.g. getInstance.
     */
    private static PushUtil instance = new PushUtil();

    private PushUtil(){
        MessageEvent.getInstance().addObserver(this);
    }

    public static PushUtil getInstance(){
        return instance;
    }

    public static void resetPushNum(){
        pushNum = 0;
    }


    /**
     * Builds an explicit intent for the given package and activity class with the VIEW action and
     * NEW_TASK, which starting an activity from the application context needs.
     */
    public static Intent createComIntent(String pName, String actName) {
        ComponentName comp = new ComponentName(pName, actName);
        Intent intent = new Intent();
        intent.setComponent(comp);
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void PushNotify(TIMMessage msg, int i){
        // Skips the message when the app is in the foreground, the conversation is blocked by
        // ImUtil, the message is our own, the factory cannot build element i, or the group is set
        // to receive without notifying.
        if(null != msg && !Foreground.get().isForeground() && !ImUtil.shouldBlock(msg.getConversation())&&
                !msg.isSelf() && null!=MessageFactory.getMessage(msg,i) && msg.getRecvFlag()!= TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
            // Custom elements are handled in update, not here.
            if(!(MessageFactory.getMessage(msg,i) instanceof CustomMessage)) {
                Message message = MessageFactory.getMessage(msg, i);
                if (null != message) {
                    final String senderStr = message.getSender();
                    final String contentStr = message.getSummary();
                    // The new-message event for a one-to-one chat is posted before the block and
                    // push-switch checks, so it still fires when no notification follows.
                    if(!message.isSelf()){
                        if(msg.getConversation().getType() == TIMConversationType.C2C){
                            EventHelper.post(new NewMessageEvent());
                        }
                    }
                    // A notify-blocked sender or push switched off ends here without a
                    // notification.
                    if(IMMessageHelper.isNotifyBlocked(message.getMessage().getSender()) || !PushConfig.isPushOn()){
                        return;
                    }
                    // Copies the ext bytes of each custom element onto the message; when several
                    // are non-empty, the last one wins and becomes the notification's
                    // push_content.
                    for (int j = 0; j < msg.getElementCount(); j++) {
                        if (msg.getElement(j).getType() == TIMElemType.Custom) {
                            String ext = new String(((TIMCustomElem)msg.getElement(j)).getExt());
                            if(!TextUtils.isEmpty(ext)) {
                                message.setExt(ext);
                            }
                        }
                    }
                    final String extStr = message.getExt();
                    // Without a sender name the profile is fetched asynchronously and its nickname
                    // becomes the title; on error no notification is shown.
                    if(TextUtils.isEmpty(senderStr)){
                        ProfileUtil.getUserProfile(message.getMessage().getSender(), new ProfileUtil.ProfileCallBack() {
                            @Override
                            public void onSuccess(TIMUserProfile profile) {
                                showNotify(profile.getNickName(), contentStr, extStr, false, false);
                            }

                            @Override
                            public void onError(String errorMsg) {

                            }
                        });
                    }else {
                        showNotify(senderStr, contentStr, extStr, false, false);
                    }
                }
            }
        }
    }


    private void showNotify(String senderStr, String contentStr, String extStr, boolean isSoundCustom, boolean isSilent){
        NotificationManager mNotificationManager = (NotificationManager) UtilApp.sAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(UtilApp.sAppContext);
        Intent notificationIntent = createComIntent(UtilApp.sAppContext.getPackageName(), BaseApp.getInst().getMainActivityClassName());
        // setFlags replaces the flags from createComIntent, so the intent carries only CLEAR_TOP
        // and SINGLE_TOP, reusing an existing main activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Extras passed to the main activity: the tab to open and the message ext string.
        notificationIntent.putExtra("jump_index","message");
        notificationIntent.putExtra("push_content",extStr);
        // unique action so each notification keeps its own PendingIntent extras
        notificationIntent.setAction(System.currentTimeMillis() + "");
        // Request code 0 and no flags; the unique action set above keeps intents from different
        // notifications distinct.
        PendingIntent intent = PendingIntent.getActivity(UtilApp.sAppContext, 0, notificationIntent, 0);
        String soundUri = "android.resource://"+UtilApp.sAppContext.getPackageName()+"/"+ R.raw.fanli_001;
        mBuilder.setContentTitle(senderStr)
                .setContentText(contentStr)
                .setContentIntent(intent)
                .setTicker(senderStr + ":" + contentStr)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_notification);
        // Three sound modes: the bundled custom sound with default vibration and lights, the other
        // bundled raw sound for the quiet rebate setting, or all system defaults.
        if(isSoundCustom) {
            mBuilder.setSound(Uri.parse(soundUri),-1);
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }else if(isSilent){
            String silentSoundUri = "android.resource://"+UtilApp.sAppContext.getPackageName()+"/"+ R.raw.wusheng2s;
            mBuilder.setSound(Uri.parse(silentSoundUri),-1);
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        } else{
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
        }
        Notification notify = mBuilder.build();
        // Removes the notification once it is tapped.
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(pushId, notify);
    }

    public void  reset(){
        NotificationManager mNotificationManager = (NotificationManager) UtilApp.sAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(pushId);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only TIMMessages from MessageEvent are handled; messages without elements are ignored.
        if(observable instanceof MessageEvent) {
            if(data instanceof TIMMessage) {
                TIMMessage msg = (TIMMessage) data;
                if (msg.getElementCount() > 0L) {
                    // Only the first element is checked; if it is a typing indicator, the whole
                    // message is dropped.
                    Message message = MessageFactory.getMessage(msg, 0);
                    if (message instanceof CustomMessage) {
                        if (((CustomMessage) message).getType() == CustomMessage.Type.TYPING) {
                            return;
                        }
                    }
                    // Each element is handled on its own, so a message with two non-custom
                    // elements calls PushNotify twice, posting events twice and replacing the
                    // notification.
                    for (int i = 0; i < msg.getElementCount(); ++i) {
                        TIMElem ele = msg.getElement(i);
                        if (ele instanceof TIMCustomElem){
                            TIMCustomElem timCustomElem = (TIMCustomElem) ele;
                            try {
                                // Decoded as UTF-8, which every JVM supports, so the catch block
                                // does not run in practice.
                                String ext = new String(timCustomElem.getExt(), "UTF-8");
                                StreamChatMessage model = GsonUtil.json2bean(ext, new TypeToken<StreamChatMessage>() {
                                }.getType());
                                // Nothing happens unless the JSON parses and carries a non-empty
                                // messageSource.
                                if (model != null && !TextUtils.isEmpty(model.getMessageSource())) {
                                    LogUtil.e("ext", msg.getSender() + " --- " + model.getMessageSource());
                                    // The branches are tested in order and the first match wins,
                                    // e.g. a model with a groupId and source ApplyForPartner posts
                                    // MessagePostEvent, not a role change. A disable event needs
                                    // accountId to match the current user id.
                                    if (TextUtils.equals(model.getMessageSource(), "UserDisable") && TextUtils.equals(model.getAccountId(), UserConfig.getUid())) {
                                        LogUtil.e("可能是被禁用");
                                        EventHelper.post(new UserDisableEvent("UserDisable"));
                                    } else if (TextUtils.equals(model.getMessageSource(), "SingleSignOn")) {
                                        LogUtil.e("可能是单点登录");
                                    } else if (!TextUtils.isEmpty(model.getGroupId())) {
                                        EventHelper.post(new MessagePostEvent(model.getMessageSource(), model));
                                    } else if (TextUtils.equals(model.getMessageSource(), "ApplyForPartner") && TextUtils.equals(model.getUserId(), UserConfig.getUid()) && model.getStatus() == 1) {
                                        EventHelper.post(new UserRoleChangeEvent(model.getMessageSource(), model.getStatus()));
                                    }else if(TextUtils.equals(model.getMessageSource(), "ApplyEditor") && TextUtils.equals(model.getUserId(), UserConfig.getUid())){
                                        EventHelper.post(new UserRoleChangeEvent(model.getMessageSource(), model.getStatus()));
                                    }else if(TextUtils.equals(model.getMessageSource(), "receiveRebate")){
                                        if(Foreground.get().isForeground()) {
                                            EventHelper.post(new NewRebateEvent());
                                        }else{
                                            showRebateNotify(msg, i, PushConfig.REBATE_ON_WITH_SOUND == PushConfig.getRebateType(), PushConfig.getRebateType() == PushConfig.REBATE_ON_QUIET);
                                        }
                                    }
                                }

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            PushNotify(msg, i);
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Same sender, ext and profile lookup steps as PushNotify, but without the foreground, block
     * and push-switch checks, and with the sound mode chosen by the caller.
     */
    private void showRebateNotify(TIMMessage msg, int i, boolean isSoundCustom, boolean isSilent){
        Message message = MessageFactory.getMessage(msg, i);
        if(null != message){
            final String senderStr = message.getSender();
            final String contentStr = message.getSummary();
                    // As in PushNotify, the last non-empty custom ext is the one sent with the
                    // notification.
                    for (int j = 0; j < msg.getElementCount(); j++) {
                        if (msg.getElement(j).getType() == TIMElemType.Custom) {
                            String ext = new String(((TIMCustomElem)msg.getElement(j)).getExt());
                            if(!TextUtils.isEmpty(ext)) {
                                message.setExt(ext);
                            }
                        }
                    }
            final String extStr = message.getExt();
                    // An empty sender name triggers an asynchronous profile lookup; the callback
                    // captures both sound flags for showNotify.
                    if(TextUtils.isEmpty(senderStr)){
                        ProfileUtil.getUserProfile(message.getMessage().getSender(), new ProfileUtil.ProfileCallBack() {
                            @Override
                            public void onSuccess(TIMUserProfile profile) {
                                showNotify(profile.getNickName(), contentStr, extStr, isSoundCustom, isSilent);
                            }

                            @Override
                            public void onError(String errorMsg) {

                            }
                        });
                    }else {
                        showNotify(senderStr, contentStr, extStr, isSoundCustom, isSilent);
                    }
                }
    }
}
