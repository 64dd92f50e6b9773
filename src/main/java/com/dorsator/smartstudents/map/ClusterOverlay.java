package com.dorsator.smartstudents.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dorsator.uiarch.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * District bubbles over the map: the items (districts with their number of schools) lying within
 * clusterSize px of each other at the current zoom make one bubble, drawn on the renderer's
 * drawable for the bubble's item count with the district name and the number. The bubbles are
 * drawn after the constructor returns and again after every camera change; each time the
 * renderer's clearAllMarker says whether the single points should show (from zoom 12 on).
 * Taps on the bubbles reach the map's own marker listener.
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener {

    static final float POINT_ZOOM = 12;

    private AMap mAMap;
    private List<ClusterItem> mItems;
    private int mClusterSize;
    private Context mContext;
    private ClusterRender mClusterRender;
    private ClusterClickListener mClusterClickListener;
    private List<Marker> mMarkers = new ArrayList<>();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mDraw = new Runnable() {
        @Override
        public void run() {
            draw();
        }
    };

    public ClusterOverlay(AMap amap, List<ClusterItem> items, int clusterSize, Context context) {
        mAMap = amap;
        mItems = items;
        mClusterSize = clusterSize;
        mContext = context;
        mAMap.setOnCameraChangeListener(this);
        mHandler.post(mDraw);
    }

    public void setClusterRenderer(ClusterRender render) {
        mClusterRender = render;
    }

    /** Kept for the caller; the map's marker listener, which the caller sets, gets the taps. */
    public void setOnClusterClickListener(ClusterClickListener clusterClickListener) {
        mClusterClickListener = clusterClickListener;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        draw();
    }

    /** Removes the bubbles and stops following the camera. */
    public void onDestroy() {
        mHandler.removeCallbacks(mDraw);
        mAMap.setOnCameraChangeListener(null);
        removeMarkers();
    }

    private void removeMarkers() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    private void draw() {
        removeMarkers();
        float zoom = mAMap.getCameraPosition().zoom;
        for (List<ClusterItem> cluster : group(zoom)) {
            mMarkers.add(mAMap.addMarker(new MarkerOptions().position(cluster.get(0).getPosition())
                    .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromView(bubble(cluster)))));
        }
        if (mClusterRender != null) {
            mClusterRender.clearAllMarker(zoom >= POINT_ZOOM);
        }
    }

    /** Each item joins the first cluster whose first item is near enough, else starts one. */
    private List<List<ClusterItem>> group(float zoom) {
        List<List<ClusterItem>> clusters = new ArrayList<>();
        for (ClusterItem item : mItems) {
            List<ClusterItem> near = null;
            for (List<ClusterItem> cluster : clusters) {
                if (pixelDistance(cluster.get(0).getPosition(), item.getPosition(), zoom) < mClusterSize) {
                    near = cluster;
                    break;
                }
            }
            if (near == null) {
                near = new ArrayList<>();
                clusters.add(near);
            }
            near.add(item);
        }
        return clusters;
    }

    /** The distance on screen, with 256 dp per 360 degrees of longitude at zoom 0. */
    private double pixelDistance(LatLng a, LatLng b, float zoom) {
        double pxPerDegree = 256 * Math.pow(2, zoom) / 360 * mContext.getResources().getDisplayMetrics().density;
        double dx = (a.longitude - b.longitude) * pxPerDegree;
        double dy = (a.latitude - b.latitude) * pxPerDegree / Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
        return Math.hypot(dx, dy);
    }

    /** The district's name (the first one's with the count of the others) over the number. */
    private TextView bubble(List<ClusterItem> cluster) {
        int num = 0;
        for (ClusterItem item : cluster) {
            num += Integer.parseInt(item.getNum());
        }
        String name = cluster.get(0).getArea() + (cluster.size() > 1 ? "等" + cluster.size() + "区" : "");
        TextView view = new TextView(mContext);
        int size = UIUtils.dp2px(mContext, 64);
        view.setMinWidth(size);
        view.setMinHeight(size);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setText(name + "\n" + num);
        if (mClusterRender != null) {
            view.setBackground(mClusterRender.getDrawAble(cluster.size()));
        }
        return view;
    }
}
