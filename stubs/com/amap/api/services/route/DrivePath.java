/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.DrivePath), whose real route search needs
 * AMap's servers: the straight line from start to target as one step, its length in metres by the haversine
 * formula, its duration in seconds at an assumed city speed of 30 km/h.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DrivePath {

    private final float mDistance;
    private final List<DriveStep> mSteps;

    DrivePath(LatLonPoint start, LatLonPoint target) {
        double lat1 = Math.toRadians(start.getLatitude()), lat2 = Math.toRadians(target.getLatitude());
        double dLat = lat2 - lat1, dLng = Math.toRadians(target.getLongitude() - start.getLongitude());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        mDistance = (float) (2 * 6371000 * Math.asin(Math.sqrt(a)));
        mSteps = Collections.singletonList(new DriveStep(Arrays.asList(start, target)));
    }

    public float getDistance() {
        return mDistance;
    }

    public long getDuration() {
        return Math.round(mDistance / (30000 / 3600.0));
    }

    public List<DriveStep> getSteps() {
        return mSteps;
    }
}
