/*
 * Stand-in for the AMap SDK (com.amap.api.maps.model.Marker), whose real map needs native libraries, a device
 * and AMap's servers: a marker made by AMap.addMarker, shown as its view on the MapView (an ImageView tagged
 * with this Marker). Animations are not played: the app's one animation is a full turn, which ends as it began.
 */
package com.amap.api.maps.model;

import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.animation.Animation;

public final class Marker {

    private final MarkerOptions mOptions;
    private final View mView;
    private Object mObject;

    public Marker(MarkerOptions options, View view) {
        mOptions = options;
        mView = view;
    }

    public MarkerOptions getOptions() {
        return mOptions;
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    public String getTitle() {
        return mOptions.getTitle();
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public void setVisible(boolean visible) {
        mView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isVisible() {
        return mView.getVisibility() == View.VISIBLE;
    }

    /**
     * A flat marker lies on the map when the real map tilts; the stand-in map does not tilt.
     */
    public void setFlat(boolean flat) {
    }

    public float getRotateAngle() {
        return mView.getRotation();
    }

    public void setAnimation(Animation animation) {
    }

    public void startAnimation() {
    }

    public void remove() {
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
