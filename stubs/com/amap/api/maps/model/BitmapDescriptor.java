/*
 * Stand-in for the AMap SDK (com.amap.api.maps.model.BitmapDescriptor), whose real map needs native
 * libraries, a device and AMap's servers: the bitmap of a marker icon, made by BitmapDescriptorFactory.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
