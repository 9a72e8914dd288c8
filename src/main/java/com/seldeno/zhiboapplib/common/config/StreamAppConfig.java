/*
 * Persists streaming settings in SpUtil as JSON, with the current StreamInfo under one key and the
 * chosen video size under another. It also builds the fixed quality choices and the trailer picker
 * list.
 */
package com.seldeno.zhiboapplib.common.config;

import android.text.TextUtils;

import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.Trailer;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.SpUtil;
import com.seldeno.zhiboapplib.bean.StreamVideoSize;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StreamAppConfig {

    private static final String POST_STREAM_SIZE = "video_stream_size";
    private static final String STREAM_LIVE = "stream_live";

    public static void saveStream(StreamInfo streamInfo) {
        SpUtil.getInstance().setKey(STREAM_LIVE,
                GsonUtil.bean2json(streamInfo));
    }

    public static StreamInfo getStream() {
        final String streamStr = SpUtil.getInstance().getKey(STREAM_LIVE);
        return GsonUtil.json2bean(streamStr, StreamInfo.class);
    }

    public static void clearStream() {
        SpUtil.getInstance().removeKey(STREAM_LIVE);
    }

    /**
     * Builds a new three-entry list on each call, indexed 0 to 2 from the lowest resolution
     * (640x360) to the highest (1280x720).
     */
    public static List<StreamVideoSize> getVideoSizeList() {
        List<StreamVideoSize> list = new ArrayList<>(3);
        list.add(new StreamVideoSize(0, "流畅", 640, 360));
        list.add(new StreamVideoSize(1, "标清", 852, 480));
        list.add(new StreamVideoSize(2, "高清", 1280, 720));
        return list;
    }

    public static void saveVideoSize(StreamVideoSize videoSizeType) {
        SpUtil.getInstance().setKey(POST_STREAM_SIZE,
                GsonUtil.bean2json(videoSizeType));
    }

    public static StreamVideoSize getVideoSize() {
        final String json = SpUtil.getInstance().getKey(POST_STREAM_SIZE);
        // The TypeToken captures StreamVideoSize as the Type handed to the Gson helper.
        Type type = new TypeToken<StreamVideoSize>() {
        }.getType();
        // An empty stored value and a parse that returns null both fall through to the default,
        // which equals entry 1 of getVideoSizeList (852x480).
        if (!TextUtils.isEmpty(json)) {
            StreamVideoSize streamVideoSize = GsonUtil.json2bean(json, type);
            if (streamVideoSize != null) {
                return streamVideoSize;
            }
        }
        return new StreamVideoSize(1, "标清", 852, 480);
    }

    public static ArrayList<Trailer> getTrailerList() {
        List<Trailer> trailers = CacheData.getTrailerList();
        // An empty cache still yields a list, so the caller always gets at least the leading 不选择
        // entry.
        if (CommonOtherUtils.isEmpty(trailers)) {
            trailers = new ArrayList<>();
        }
        // Index 0 holds the no-selection choice, which shifts any cached trailers down by one.
        trailers.add(0, new Trailer("不选择"));
        return (ArrayList<Trailer>) trailers;
    }
}
