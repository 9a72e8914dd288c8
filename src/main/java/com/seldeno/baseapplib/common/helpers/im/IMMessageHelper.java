/*
 * Caches, per chat peer, a reply count and a burn time fetched through DadaApi.userMessageCount,
 * plus two global values: a minimum reply count and a default burn time. getUserAllReplyCount
 * refills the caches for the user peers in the local conversation list. getUserReplyCount and
 * getUserBurnTime answer from the cache or fetch one user and store the result. The
 * isMessageOvertime overloads compare a read message's time with a burn time in minutes.
 */
package com.seldeno.baseapplib.common.helpers.im;

import android.text.TextUtils;

import com.seldeno.baseapplib.beans.ImMaskInfoList;
import com.seldeno.baseapplib.beans.MaskInfo;
import com.seldeno.baseapplib.beans.im.Conversation;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.date.DateUtils;
import com.seldeno.commonlib.util.date.TimeUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.utils.ImUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 即时聊天数据帮助类
 */
public class IMMessageHelper {
    /**
     * 回复数量缓存数据
     */
    private static HashMap<String, Integer> sReplyCountMap = new HashMap<>();

    /**
     * Burn time per peer id, written by getUserBurnTime, updateBurnTime(String, int) and
     * getUserAllReplyCount, and read only by getUserBurnTime.
     */
    private static HashMap<String, Integer> sBurnTimeMap = new HashMap<String, Integer>();

    /**
     * 最少回复数量，由服务端返回
     */
    private static int sTotalCount = 20;

    /**
     * Global burn time returned by getBurnTime; it stays 10 until getUserAllReplyCount succeeds or
     * updateBurnTime(int) sets it.
     */
    private static int sBurnTime = 10;

    public static boolean isNotifyBlocked(String userId){
        // A null block list counts as not blocked.
        return  AppConfig.getBlockIMList() != null && AppConfig.getBlockIMList().contains(userId);
    }

    /**
     * Returns 10 for no replies, 0 once replyCount reaches totalCount, and otherwise scales the
     * missing replies with integer division, e.g. replyCount 5, totalCount 20: (20 - 5) * 10 / 20
     * = 150 / 20 = 7. The division is reached only when 0 < replyCount < totalCount, so the
     * divisor is positive.
     */
    public static int getAvatarPix(int replyCount, int totalCount) {
        int px;
        if (replyCount <= 0) {
            px = 10;
        } else if (replyCount >= totalCount) {
            px = 0;
        } else {

            px = (totalCount - replyCount) * 10 / totalCount;
        }
        return px;
    }

    /**
     * An empty result from TimeUtil.formatMinute gives the no-auto-burn text instead of a
     * duration.
     */
    public static String getCurrentBurnTime(int bunTime) {
        String burnTime = TimeUtil.formatMinute(bunTime);
        if (TextUtils.isEmpty(burnTime)) {
            return "当前：不自动焚毁";
        } else {
            return "当前：" + burnTime;
        }
    }

    /**
     * 判断消息是否已读
     */
    public static boolean isMessageRead(TIMMessage message) {
        TIMMessageExt ext = new TIMMessageExt(message);
        return ext.isRead();
    }

    /**
     * 消息是否过期，过期舍弃
     *
     * @param peer
     * @param message
     */
    public static boolean isMessageOvertime(String peer, TIMMessage message, int burnTime) {
        boolean isOverTime = false;

        TIMMessageExt ext = new TIMMessageExt(message);
        boolean isRead = ImUtil.isMessageReadBySelf(message, ext);

        // Only a message read by self, with a positive burn time and a non-system peer, can
        // expire; any other message returns false. The timestamp is in seconds and is scaled to
        // milliseconds.
        if (isRead && burnTime > 0 && !ImUtil.isSystemUser(peer)) {
            boolean isInTime = DateUtils.isInMinutes(message.timestamp() * 1000L, burnTime);
            if (!isInTime) {//移除该消息, 过期了
                // An expired message is also removed through TIMMessageExt, so this check changes
                // the stored messages.
                ext.remove();
            }
            isOverTime = !isInTime;
        }
        return isOverTime;
    }

    public static boolean isMessageOvertime(Conversation conversation, int burnTime) {
        boolean isOverTime = false;
        // Unlike the message overload, this one neither checks for a system peer nor removes
        // anything.
        if (conversation.isLastMessageRead() && burnTime > 0) {
            boolean isInTime = DateUtils.isInMinutes(conversation.getLastMessageTime() * 1000L, burnTime);
            isOverTime = !isInTime;
        }
        return isOverTime;
    }


    /**
     * Shared by both per-user lookups: getUserBurnTime passes the burn time as count and 0 as
     * totalCount.
     */
    public interface OnReplyCountListener {
        void onReplyCountGet(int count, int totalCount);

        void onError(String msg);
    }


    /**
     * 获取用户的焚毁时间
     */
    public static void getUserBurnTime(final String userId, final OnReplyCountListener listener) {
        if (listener != null) {
            if (sBurnTimeMap.containsKey(userId)) {
                listener.onReplyCountGet(sBurnTimeMap.get(userId), 0);
            } else {
                DadaApi.userMessageCount(userId, userId, new BaseCallback<ImMaskInfoList>() {
                    @Override
                    public void onSuccess(ImMaskInfoList imMaskInfoList) {
                        // Only the first list entry is used; a null response or empty list leaves
                        // the cache unchanged and calls neither listener method.
                        if (imMaskInfoList != null && !CommonOtherUtils.isEmpty(imMaskInfoList.getList())) {
                            int burnTime = imMaskInfoList.getList().get(0).getBurnTime();
                            listener.onReplyCountGet(burnTime, 0);
                            sBurnTimeMap.put(userId, burnTime);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        listener.onError(msg);
                    }
                });
            }
        }
    }

    public static void updateBurnTime(String userId, int burnTime) {
        sBurnTimeMap.put(userId, burnTime);
    }


    /**
     * 获取用户的回复数量
     */
    public static void getUserReplyCount(final String userId, final OnReplyCountListener listener) {
        if (listener != null) {
            if (sReplyCountMap.containsKey(userId)) { // 使用缓存
                // A cached answer is paired with the global sTotalCount, while a fresh fetch
                // passes the response's own minimum without storing it in sTotalCount.
                listener.onReplyCountGet(sReplyCountMap.get(userId), sTotalCount);
            } else {
                DadaApi.userMessageCount(userId, userId, new BaseCallback<ImMaskInfoList>() {
                    @Override
                    public void onSuccess(ImMaskInfoList imMaskInfoList) {
                        if (imMaskInfoList != null && !CommonOtherUtils.isEmpty(imMaskInfoList.getList())) {
                            int replyCount = imMaskInfoList.getList().get(0).getReplyCount();
                            listener.onReplyCountGet(replyCount, imMaskInfoList.getMinReplyCount());
                            sReplyCountMap.put(userId, replyCount);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        listener.onError(msg);
                    }
                });
            }
        }
    }

    public static void updateReplyCount(String userId, int replyCount) {
        sReplyCountMap.put(userId, replyCount);
    }

    /**
     * 获取所有用户回复数量 更新缓存
     */
    public static void getUserAllReplyCount() {
        // 获取历史会话列表
        List<TIMConversation> conversations = TIMManagerExt.getInstance().getConversationList();
        List<String> userIds = new ArrayList<>();
        // Only the reply cache is cleared; sBurnTimeMap keeps its entries until the response
        // overwrites them. If the request fails, the reply cache stays empty and getUserReplyCount
        // goes to the network.
        sReplyCountMap.clear();
        for (TIMConversation conversation : conversations) { // 遍历每个会话，收集用户id
            // Skips empty peers, the nosessionAccount placeholder and system users.
            if (!TextUtils.isEmpty(conversation.getPeer())
                    && !TextUtils.equals("nosessionAccount", conversation.getPeer())
                    && !ImUtil.isSystemUser(conversation.getPeer())) { // 用户消息
                userIds.add(conversation.getPeer());
            }
        }

        DadaApi.userMessageCount("count_all", userIds, new BaseCallback<ImMaskInfoList>() {
            @Override
            public void onSuccess(ImMaskInfoList imMaskInfoList) {
                if(imMaskInfoList != null){
                    // A non-null response replaces both global values even when its list is empty.
                    sTotalCount = imMaskInfoList.getMinReplyCount();
                    sBurnTime = imMaskInfoList.getBurnTime();
                    if (!CommonOtherUtils.isEmpty(imMaskInfoList.getList())) {
                        List<MaskInfo> list = imMaskInfoList.getList();
                        for (MaskInfo maskInfo : list) {
                            sReplyCountMap.put(maskInfo.getUserId(), maskInfo.getReplyCount());
                            sBurnTimeMap.put(maskInfo.getUserId(), maskInfo.getBurnTime());
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    public static int getBurnTime(){
        return sBurnTime;
    }

    public static void updateBurnTime(int burnTime) {
        sBurnTime = burnTime;
    }

    /**
     * 清除缓存
     */
    public static void clear() {
        // Clears the per-user caches only; sTotalCount and sBurnTime keep their last values.
        if (sReplyCountMap != null) {
            sReplyCountMap.clear();
        }

        if (sBurnTimeMap != null) {
            sBurnTimeMap.clear();
        }
    }

}
