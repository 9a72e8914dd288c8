/*
 * A lazily created singleton holding at most one AMapLocationClient: startLocation replaces any
 * existing client, stopLocation pauses it, and destroyLocation releases it so the next start
 * builds a new one.
 */
package com.seldeno.commonlib.util;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位，单例，同一时间只有一个定位客户端
 */
public class LocationUtil {

    /**
     * Null before the first start and after destroyLocation; stopLocation leaves it set.
     */
    private AMapLocationClient mLocationClient;

    private LocationUtil() {
    }

    public static LocationUtil getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Any earlier client is destroyed first, so only the latest listener gets results. Locating
     * goes on until stopLocation or destroyLocation.
     */
    public void startLocation(Context context, AMapLocationListener listener) {
        destroyLocation();
        // The application context keeps this long-lived client from holding on to an Activity.
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        mLocationClient.setLocationListener(listener);
        mLocationClient.startLocation();
    }

    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    public void destroyLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            // Clearing the field makes later stop and destroy calls do nothing.
            mLocationClient = null;
        }
    }

    private static class Holder {
        private static final LocationUtil INSTANCE = new LocationUtil();
    }
}
