/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.RouteSearch), whose real route search needs
 * AMap's servers: a driving route is the straight line between its two points (see DrivePath), delivered
 * with the success code 1000, posted on the main thread, to the listener set by then. As AMap's, it plans
 * only within China: a point outside (e.g. the 0,0 of a missing fix) gets no result and the code 3000.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener mListener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        mListener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LatLonPoint from = query.mFromAndTo.mFrom, to = query.mFromAndTo.mTo;
                boolean planned = inChina(from) && inChina(to);
                if (mListener != null) {
                    mListener.onDriveRouteSearched(planned ? new DriveRouteResult(from, to) : null, planned ? 1000 : 3000);
                }
            }
        });
    }

    /** AMap's code 3000: a point not within China (its bounding box here). */
    private static boolean inChina(LatLonPoint point) {
        return point.getLatitude() >= 3.8 && point.getLatitude() <= 53.6
                && point.getLongitude() >= 73.5 && point.getLongitude() <= 135.1;
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint mFrom, mTo;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            mFrom = from;
            mTo = to;
        }
    }

    /**
     * The mode, points to pass, areas and road to avoid don't change the stand-in's straight line.
     */
    public static class DriveRouteQuery {
        private final FromAndTo mFromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            mFromAndTo = fromAndTo;
        }
    }
}
