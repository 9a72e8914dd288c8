/*
 * Stands in for com.ksyun.media.streamer.util.device.DeviceInfoTools of the KSY live streamer
 * SDK, which is not served here: it fetches KSY's hardware-encoder list from KSY's server. No
 * list is fetched here, so this device's entry says unknown.
 */
package com.ksyun.media.streamer.util.device;

public class DeviceInfoTools {
    private static final DeviceInfoTools INSTANCE = new DeviceInfoTools();
    private final DeviceInfo mDeviceInfo = new DeviceInfo();

    public static DeviceInfoTools getInstance() {
        return INSTANCE;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }
}
