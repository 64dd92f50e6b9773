/*
 * Stand-in for the AMap SDK (com.amap.api.maps.model.MyLocationStyle), whose real map needs native libraries,
 * a device and AMap's servers: the style is kept, but the stand-in map delivers its one location from a
 * setting whatever the style says (see AMap) and draws no location dot.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {

    /** Follows the location with the dot turned to the device's heading, without centring the map on it. */
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    private long mInterval = 1000;
    private int mMyLocationType;
    private boolean mShowMyLocation = true;

    public MyLocationStyle interval(long interval) {
        mInterval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        mMyLocationType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        mShowMyLocation = show;
        return this;
    }
}
