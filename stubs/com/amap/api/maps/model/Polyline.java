/*
 * Stand-in for the AMap SDK (com.amap.api.maps.model.Polyline), whose real map needs native libraries,
 * a device and AMap's servers: a line made by AMap.addPolyline, drawn by its view on the MapView.
 */
package com.amap.api.maps.model;

import android.view.View;
import android.view.ViewGroup;

public final class Polyline {

    private final PolylineOptions mOptions;
    private final View mView;

    public Polyline(PolylineOptions options, View view) {
        mOptions = options;
        mView = view;
    }

    public PolylineOptions getOptions() {
        return mOptions;
    }

    public void remove() {
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
