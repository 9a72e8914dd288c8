/*
 * Stands in for the AMap location SDK (a location service that can't be had here). The location
 * comes from a setting: the system properties amap.latitude, amap.longitude, amap.city,
 * amap.district, amap.street and amap.address. Without amap.latitude/amap.longitude the listener
 * gets error code 12 (no location).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final int ERROR_NO_LOCATION = 12;

    private AMapLocationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(locate());
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    static AMapLocation locate() {
        AMapLocation location = new AMapLocation("amap");
        String lat = System.getProperty("amap.latitude");
        String lng = System.getProperty("amap.longitude");
        if (lat == null || lng == null) {
            location.setErrorCode(ERROR_NO_LOCATION);
            return location;
        }
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lng));
        location.setCity(System.getProperty("amap.city", ""));
        location.setDistrict(System.getProperty("amap.district", ""));
        location.setStreet(System.getProperty("amap.street", ""));
        location.setAddress(System.getProperty("amap.address", ""));
        return location;
    }
}
