/*
 * Copies the IM module's push-room and sub-stream beans into this module's room beans, field by
 * field, and returns null for null input. Also reports whether the device info says H.264 encoding
 * is supported, read from the streaming SDK's device tools.
 */
package com.seldeno.zhiboapplib.common.helpers;

import com.seldeno.baseapplib.beans.im.StreamPushRoomInfo;
import com.seldeno.baseapplib.beans.im.SubStreamInfo;
import com.seldeno.zhiboapplib.bean.StreamRoomInfo;
import com.seldeno.zhiboapplib.bean.SubRoomInfo;
import com.ksyun.media.streamer.util.device.DeviceInfo;
import com.ksyun.media.streamer.util.device.DeviceInfoTools;

public class StreamHelper {

    /**
     * Copies the play, publish and playback uris, the user id, uuid and parent id. Any other
     * fields stay at their defaults.
     */
    public static SubRoomInfo createSubRoomInfo(SubStreamInfo subStreamInfo) {
        if (subStreamInfo == null) {
            return null;
        }

        SubRoomInfo room = new SubRoomInfo();
        room.setPlayUri(subStreamInfo.getPlayUri());
        room.setPublishUri(subStreamInfo.getPublishUri());
        room.setPlaybackUri(subStreamInfo.getPlaybackUri());
        room.setUserId(subStreamInfo.getUserId());
        room.setUuid(subStreamInfo.getUuid());
        room.setParentId(subStreamInfo.getParentId());
        return room;
    }

    public static StreamRoomInfo createRoomInfo(StreamPushRoomInfo room) {
        if (room == null) {
            return null;
        }

        StreamRoomInfo roomInfo = new StreamRoomInfo();
        roomInfo.setGroupId(room.getGroupId());
        roomInfo.setListUser(room.getListUser());
        roomInfo.setOnLineCount(room.getOnLineCount());
        roomInfo.setPraiseCount(room.getPraiseCount());
        roomInfo.setIsRob(room.getIsRob());
        // Sets the user only when the source has one, so a null user never overwrites the value
        // the new object starts with.
        if (null != room.getUser()) {
            roomInfo.setUser(room.getUser());
        }

        return roomInfo;
    }

    /**
     * Returns true only when device info is present and encode_h264 equals 1. Missing info or any
     * other value, such as 0, gives false.
     */
    public static boolean isInHWList() {
        boolean hwSupport = false;
        DeviceInfo deviceInfo = DeviceInfoTools.getInstance().getDeviceInfo();
        if (null != deviceInfo && deviceInfo.encode_h264 == 1) {
            hwSupport = true;
        }

        return hwSupport;
    }
}
