/* Stands in for the AMap search SDK (a location service that can't be had here). */
package com.amap.api.services.core;

/** A point in degrees: latitude, longitude. */
public class LatLonPoint {
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
