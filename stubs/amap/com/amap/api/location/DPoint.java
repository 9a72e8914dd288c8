/* Stands in for the AMap location SDK (a location service that can't be had here). */
package com.amap.api.location;

/** A point in degrees: latitude, longitude. */
public class DPoint {
    private double latitude;
    private double longitude;

    public DPoint(double latitude, double longitude) {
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
