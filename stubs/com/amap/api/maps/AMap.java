/*
 * Stand-in for the AMap SDK (com.amap.api.maps.AMap), whose real map needs native libraries, a device and
 * AMap's servers: the map's state kept as objects, shown on its MapView without tiles.
 * - Markers are ImageViews (children of the MapView, tag = the Marker, content description = its title)
 *   showing the icon's bitmap at its anchor, placed by a simple equirectangular projection around the camera
 *   target: 256 dp per 360 degrees at zoom 0, doubling with each zoom level. A click on one calls the
 *   OnMarkerClickListener. Polylines are full-size children drawn under the markers.
 * - Camera updates, animated or not, take effect at once and call the OnCameraChangeListener.
 * - "My location" is read from the system properties amap.latitude and amap.longitude (default Kunming,
 *   25.0406, 102.7122) and handed once to the OnMyLocationChangeListener, posted on the main thread by
 *   setMyLocationEnabled(true).
 */
package com.amap.api.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

public class AMap {

    private static final float MAX_ZOOM = 20;

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LatLng mTarget;
    private float mZoom = 10, mMinZoom = 3;
    private MyLocationStyle mMyLocationStyle;
    private OnMyLocationChangeListener mMyLocationChangeListener;
    private OnMapTouchListener mMapTouchListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnCameraChangeListener mCameraChangeListener;

    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            if (mMyLocationChangeListener != null) {
                Location location = new Location("amap");
                location.setLatitude(setting("amap.latitude", "25.0406"));
                location.setLongitude(setting("amap.longitude", "102.7122"));
                location.setTime(System.currentTimeMillis());
                mMyLocationChangeListener.onMyLocationChange(location);
            }
        }
    };

    AMap(MapView mapView) {
        mMapView = mapView;
        mTarget = new LatLng(setting("amap.latitude", "25.0406"), setting("amap.longitude", "102.7122"));
    }

    private static double setting(String key, String def) {
        return Double.parseDouble(System.getProperty(key, def));
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent motionEvent);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        // The style is only stored: nothing reads it and no location dot is drawn, whereas the
        // AMap SDK draws the my-location marker in that style.
        mMyLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mHandler.removeCallbacks(mLocate);
        if (enabled) {
            mHandler.post(mLocate);
        }
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMinZoomLevel(float zoom) {
        mMinZoom = zoom;
        if (mZoom < zoom) {
            mZoom = zoom;
            placeOverlays();
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mMyLocationChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mMapTouchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    public final CameraPosition getCameraPosition() {
        // Only target and zoom are given, while a CameraPosition in the AMap SDK also carries tilt
        // and bearing, which this stub has no fields for.
        return new CameraPosition(mTarget, mZoom);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            LatLng sw = update.bounds.southwest, ne = update.bounds.northeast;
            mTarget = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            double pxPerDegree = 256 / 360.0 * density();
            double width = Math.max(1, width() - 2 * update.padding), height = Math.max(1, height() - 2 * update.padding);
            double lng = Math.max(1e-6, ne.longitude - sw.longitude) * pxPerDegree;
            double lat = Math.max(1e-6, ne.latitude - sw.latitude) * pxPerDegree / Math.cos(Math.toRadians(mTarget.latitude));
            mZoom = (float) (Math.log(Math.min(width / lng, height / lat)) / Math.log(2));
        }
        if (update.target != null) {
            mTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            mZoom = update.zoom;
        }
        mZoom = Math.max(mMinZoom, Math.min(MAX_ZOOM, mZoom));
        placeOverlays();
        if (mCameraChangeListener != null) {
            CameraPosition position = getCameraPosition();
            mCameraChangeListener.onCameraChange(position);
            mCameraChangeListener.onCameraChangeFinish(position);
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView view = new ImageView(mMapView.getContext());
        if (options.getIcon() != null) {
            view.setImageBitmap(options.getIcon().getBitmap());
        }
        view.setContentDescription(options.getTitle());
        final Marker marker = new Marker(options, view);
        view.setTag(marker);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMarkerClickListener != null) {
                    mMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        // Markers of a higher zIndex lie above; polylines lie under all markers.
        int index = 0;
        while (index < mMapView.getChildCount()) {
            Object tag = mMapView.getChildAt(index).getTag();
            if (tag instanceof Marker && ((Marker) tag).getOptions().getZIndex() > options.getZIndex()) {
                break;
            }
            index++;
        }
        mMapView.addView(view, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public Polyline addPolyline(final PolylineOptions options) {
        View view = new View(mMapView.getContext()) {
            private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                mPaint.setColor(options.getColor());
                mPaint.setStrokeWidth(options.getWidth());
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                PointF last = null;
                for (LatLng point : options.getPoints()) {
                    PointF next = toScreen(point);
                    if (last != null) {
                        canvas.drawLine(last.x, last.y, next.x, next.y, mPaint);
                    }
                    last = next;
                }
            }
        };
        Polyline polyline = new Polyline(options, view);
        view.setTag(polyline);
        mMapView.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return polyline;
    }

    /**
     * Removes all markers and polylines.
     */
    public void clear() {
        mMapView.removeAllViews();
    }

    void destroy() {
        mHandler.removeCallbacks(mLocate);
    }

    void onTouch(MotionEvent event) {
        if (mMapTouchListener != null) {
            mMapTouchListener.onTouch(event);
        }
    }

    void placeOverlays() {
        for (int i = 0; i < mMapView.getChildCount(); i++) {
            View view = mMapView.getChildAt(i);
            if (view.getTag() instanceof Marker) {
                MarkerOptions options = ((Marker) view.getTag()).getOptions();
                PointF point = toScreen(options.getPosition());
                view.setTranslationX(point.x - options.getAnchorU() * view.getMeasuredWidth());
                view.setTranslationY(point.y - options.getAnchorV() * view.getMeasuredHeight());
            } else {
                view.invalidate();
            }
        }
    }

    private PointF toScreen(LatLng point) {
        double pxPerDegree = 256 * Math.pow(2, mZoom) / 360 * density();
        return new PointF((float) (width() / 2 + (point.longitude - mTarget.longitude) * pxPerDegree),
                (float) (height() / 2 - (point.latitude - mTarget.latitude) * pxPerDegree
                        / Math.cos(Math.toRadians(mTarget.latitude))));
    }

    private float density() {
        return mMapView.getResources().getDisplayMetrics().density;
    }

    private int width() {
        return mMapView.getWidth() > 0 ? mMapView.getWidth() : mMapView.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return mMapView.getHeight() > 0 ? mMapView.getHeight() : mMapView.getResources().getDisplayMetrics().heightPixels;
    }
}
