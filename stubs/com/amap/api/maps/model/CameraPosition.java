/*
 * Stand-in for the AMap SDK (com.amap.api.maps.model.CameraPosition), whose real map needs native libraries,
 * a device and AMap's servers: the camera's target and zoom level.
 */
package com.amap.api.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
