/*
 * Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationListener), whose real location needs
 * a device and AMap's servers: receives the locations of an AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
