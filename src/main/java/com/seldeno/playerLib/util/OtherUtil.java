/*
 * Builds the selectable playback addresses for a video: one local entry for a local video, or an
 * automatic entry followed by the available resolutions.
 */
package com.seldeno.playerLib.util;

import android.content.Context;
import android.text.TextUtils;

import com.seldeno.playerLib.model.Video;
import com.seldeno.playerLib.model.VideoUrl;

import java.util.ArrayList;

public class OtherUtil {

    /**
     * 获取视频url
     *
     * @param context
     * @param video
     * @return
     */
    public static ArrayList<VideoUrl> getVideoUrl(Context context, Video video) {
        // Online order is 自动, 标清 (480p), 高清 (720p), 超清 (1080p), each fixed one only if its URI is
        // non-empty; 自动 takes the 720p URI when NetStatusUtil.isWIFIConnected is true, else the
        // 480p one, and is added without a check.
        ArrayList<VideoUrl> urls = new ArrayList<>();
        //本地视频只有一个地址
        if (!video.isOnlineVideo()) {
            urls.add(new VideoUrl("本地视频", video.getLocalPath()));
        } else {

            //自动
            urls.add(new VideoUrl("自动", getAutoUri(context, video)));
            //标清
            if (!TextUtils.isEmpty(video.getUri480pmp4())) {
                urls.add(new VideoUrl("标清", video.getUri480pmp4()));
            }
            //高清
            if (!TextUtils.isEmpty(video.getUri720pmp4())) {
                urls.add(new VideoUrl("高清", video.getUri720pmp4()));
            }
            //超清
            if (!TextUtils.isEmpty(video.getUri1080pmp4())) {
                urls.add(new VideoUrl("超清", video.getUri1080pmp4()));
            }
        }
        return urls;
    }

    /**
     * 自动获取播放地址
     *
     * @param context
     * @param video
     * @return
     */
    private static String getAutoUri(Context context, Video video) {
        //若是移动网络和不能确定网络状态
        return NetStatusUtil.isWIFIConnected(context) ? video.getUri720pmp4() : video.getUri480pmp4();
    }
}
