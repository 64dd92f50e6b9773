/*
 * Stand-in for the AMap SDK (com.amap.api.maps.UiSettings), whose real map needs native libraries, a device
 * and AMap's servers: the stand-in map draws no controls and has no gestures, so the settings change nothing.
 */
package com.amap.api.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setGestureScaleByMapCenter(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }
}
