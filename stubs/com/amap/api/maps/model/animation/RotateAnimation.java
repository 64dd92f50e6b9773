/*
 * Stand-in for the AMap SDK (com.amap.api.maps.model.animation.RotateAnimation), whose real map needs native
 * libraries, a device and AMap's servers: a marker turn from one angle to another (degrees) about a pivot.
 */
package com.amap.api.maps.model.animation;

public class RotateAnimation extends Animation {

    private final float mFromDegrees, mToDegrees;

    public RotateAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, float pivotZ) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
    }
}
