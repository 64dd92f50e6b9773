/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.DriveRouteResult), whose real route search
 * needs AMap's servers: the result of a driving route search, one straight path from start to target.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class DriveRouteResult {

    private final LatLonPoint mStartPos, mTargetPos;
    private final List<DrivePath> mPaths;

    DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
        mStartPos = startPos;
        mTargetPos = targetPos;
        mPaths = Collections.singletonList(new DrivePath(startPos, targetPos));
    }

    public List<DrivePath> getPaths() {
        return mPaths;
    }

    public LatLonPoint getStartPos() {
        return mStartPos;
    }

    public LatLonPoint getTargetPos() {
        return mTargetPos;
    }
}
