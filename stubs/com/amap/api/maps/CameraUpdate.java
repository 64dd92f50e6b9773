/*
 * Stand-in for the AMap SDK (com.amap.api.maps.CameraUpdate), whose real map needs native libraries, a device
 * and AMap's servers: a camera change as made by CameraUpdateFactory (new target, new zoom, or bounds to fit).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {

    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
