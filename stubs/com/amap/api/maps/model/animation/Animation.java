/*
 * Stand-in for the AMap SDK (com.amap.api.maps.model.animation.Animation), whose real map needs native
 * libraries, a device and AMap's servers: a marker animation's settings. The stand-in map plays none
 * (see Marker.startAnimation).
 */
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {

    private long mDuration;
    private Interpolator mInterpolator;

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }
}
