/*
 * Immutable result flag for the location permission request. MainVpAct builds it from the computed
 * flag, while the no-argument constructor means granted.
 */
package com.seldeno.live.bean.event;

/**
 * 定位权限申请的结果。定位权限由页面向 Activity 申请，结果回到 Activity，由它发出此事件，
 * 附近列表收到后重新定位或提示
 */
public class LocationPermissionEvent {

    private final boolean permissionGranted;

    /**
     * 权限已授予
     */
    public LocationPermissionEvent() {
        this(true);
    }

    public LocationPermissionEvent(boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
    }

    public boolean isPermissionGranted() {
        return permissionGranted;
    }
}
