/*
 * Stands in for com.ksyun.media.streamer.util.device.DeviceInfo of the KSY live streamer SDK,
 * which is not served here: one device's entry in KSY's hardware-encoder list.
 */
package com.ksyun.media.streamer.util.device;

public class DeviceInfo {
    public static final int ENCODE_HW_UNKNOWN = 0;
    public static final int ENCODE_HW_SUPPORT = 1;

    /** whether the hardware H.264 encoder is known to work on this device */
    public int encode_h264 = ENCODE_HW_UNKNOWN;
}
