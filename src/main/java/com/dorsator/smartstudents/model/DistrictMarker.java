/*
 * Holds a district's map position and name, set once in the constructor and only read back through
 * the two getters.
 */
package com.dorsator.smartstudents.model;

import com.amap.api.maps.model.LatLng;

/**
 * A district's point and name, drawn by DistrictMarkerOverLay.
 */
public class DistrictMarker {
    private LatLng point;
    private String title;

    public DistrictMarker(LatLng point, String title) {
        this.point = point;
        this.title = title;
    }

    public LatLng getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }
}
