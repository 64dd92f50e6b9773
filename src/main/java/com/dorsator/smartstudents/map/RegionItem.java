/*
 * Immutable ClusterItem holding a position, title, area and count, all set once in the constructor
 * and returned as given.
 */
package com.dorsator.smartstudents.map;

import com.amap.api.maps.model.LatLng;

/**
 * 点聚合class
 */
public class RegionItem implements ClusterItem {

    private LatLng mLatLng;
    /**
     * num is kept as a String, so callers that need a number must parse it.
     */
    private String mTitle, mArea,num;

    public RegionItem(LatLng latLng, String title, String area,String num) {
        mLatLng = latLng;
        mTitle = title;
        mArea = area;
        this.num = num;
    }

    @Override
    public LatLng getPosition() {
        return mLatLng;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getArea() {
        return mArea;
    }

    @Override
    public String getNum() {
        return num;
    }
}
