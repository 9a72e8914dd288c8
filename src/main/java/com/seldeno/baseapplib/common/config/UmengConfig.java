/*
 * Uploads statistics entries through Api.uploadLog and keeps a retry queue for entries that fail.
 * The queue is one StatisticsListInfo stored as JSON under KEY_STATISTICS in StatisticSpUtil.
 * reportLog uploads a new entry: on error the entry is appended to the queue, and on success
 * resendStatisticsInfoList empties the queue and uploads each queued entry, queuing any that fail
 * again. The stream error methods only build parameter maps for reportLog.
 */
package com.seldeno.baseapplib.common.config;

import android.text.TextUtils;

import com.seldeno.baseapplib.beans.StatisticsInfo;
import com.seldeno.baseapplib.beans.StatisticsListInfo;
import com.seldeno.baseapplib.common.utils.StatisticSpUtil;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 统计保存类
 */
public class UmengConfig {

    /**
     * 存放统计信息
     */
    public static final String KEY_STATISTICS = "statistics_info_list";

    /**
     * Read, append, write: the stored list is loaded, the new entries are added and the whole list
     * is saved back. A missing or empty stored list is replaced by the given entries.
     */
    public static void saveStatisticsListInfo(StatisticsInfo... statisticsListInfo) {
        StatisticsListInfo info = getStatisticsListInfo();
        if (info == null) {
            info = new StatisticsListInfo();
        }
        if (CommonOtherUtils.isEmpty(info.getList())) {
            info.setList(Arrays.asList(statisticsListInfo));
        } else {
            info.getList().addAll(Arrays.asList(statisticsListInfo));
        }
        StatisticSpUtil.getInstance().setKey(KEY_STATISTICS, GsonUtil.bean2json(info));
    }

    public static StatisticsListInfo getStatisticsListInfo() {
        String json = StatisticSpUtil.getInstance().getKey(KEY_STATISTICS);
        // No empty check; saveStatisticsListInfo handles a null result.
        return GsonUtil.json2bean(json, new TypeToken<StatisticsListInfo>() {
        }.getType());
    }

    public static void clearStatisticsInfoList() {
        StatisticSpUtil.getInstance().removeKey(KEY_STATISTICS);
    }


    /**
     * Each call uploads this one entry. On success the stored queue is cleared and the entries
     * saved by earlier failed calls are sent again; any that fail are queued once more. On error
     * only this entry is appended.
     */
    public static void reportLog(String objectId, int object, long action, HashMap<String, String> map) {
        final StatisticsInfo statisticsInfo = new StatisticsInfo();
        statisticsInfo.setAction("log");
        statisticsInfo.setObject(String.valueOf(object));
        statisticsInfo.setExt(GsonUtil.bean2json(map));
        // This overwrites the earlier "log", so the action field ends up holding the numeric
        // action; "log" is passed to uploadLog separately.
        statisticsInfo.setAction(String.valueOf(action));
        statisticsInfo.setObjectId(objectId);
        LogUtil.i(statisticsInfo);
        Api.uploadLog("log", new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                //上传成功则补传本地的统计数据
                resendStatisticsInfoList();
            }

            @Override
            public void onError(int code, String msg) {
                //保存统计数据
                saveStatisticsListInfo(statisticsInfo);
            }
        }, statisticsInfo);
    }

    private static void resendStatisticsInfoList() {
        StatisticsListInfo info = getStatisticsListInfo();
        // The queue is cleared before the uploads start, so afterwards it holds only entries saved
        // later, including any that fail again in this pass.
        clearStatisticsInfoList();
        if (info == null || CommonOtherUtils.isEmpty(info.getList())) {
            return;
        }
        // Each entry gets its own upload and callback, and a success here does not trigger another
        // resend.
        for (final StatisticsInfo item : info.getList()) {
            Api.uploadLog("log", new BaseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                }

                @Override
                public void onError(int code, String msg) {
                    saveStatisticsListInfo(item);
                }
            }, item);
        }
    }

    /**
     * 上报播放流错误日志
     */
    public static void reportPlayStreamError(String streamId, boolean isStream, int errorCode, String errorMessage) {
        HashMap<String, String> params = new HashMap<>();
        params.put("errorCode", String.valueOf(errorCode));
        // errorCode is always sent and errorMessage only when non-empty. For example, isStream
        // true with code 3 and an empty message gives object 0, action 5 and a map with only
        // errorCode "3".
        if (!TextUtils.isEmpty(errorMessage)) {
            params.put("errorMessage", errorMessage);
        }
        reportLog(streamId, isStream ? 0 : 1, 5, params);
    }

    public static void reportStreamingError(String streamId, String errorMessage, String kByteSpeed, String dropBufferPercent) {
        HashMap<String, String> params = new HashMap<>();
        params.put("errorMessage", errorMessage);
        params.put("kByteSpeed", kByteSpeed);
        params.put("dropBufferPercent", dropBufferPercent);
        // Always object 0 and action 6; all three values go in the map, even when empty.
        reportLog(streamId, 0, 6, params);
    }

    public static void reportStreamingError(String streamId, String errorMessage) {
        // Speed and drop percentage are sent as empty strings.
        reportStreamingError(streamId, errorMessage, "", "");
    }
}
