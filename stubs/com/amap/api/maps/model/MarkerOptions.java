/*
 * Stand-in for the AMap SDK (com.amap.api.maps.model.MarkerOptions), whose real map needs native libraries,
 * a device and AMap's servers: what AMap.addMarker makes a marker from. The anchor is the point of the icon
 * (fractions of its width and height) that sits on the position; by default its bottom centre.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {

    private LatLng mPosition;
    private String mTitle;
    private BitmapDescriptor mIcon;
    private float mZIndex;
    private float mAnchorU = 0.5f, mAnchorV = 1f;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }

    /**
     * Says the position is a GPS (WGS-84) one, which the real map converts to its own datum; the stand-in
     * map has one datum and takes positions as given.
     */
    public MarkerOptions setGps(boolean gps) {
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public float getZIndex() {
        return mZIndex;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }
}
