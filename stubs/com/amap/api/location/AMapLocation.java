/*
 * Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation), whose real location needs a device
 * and AMap's servers: a location with AMap's error code (0 = success).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int mErrorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
