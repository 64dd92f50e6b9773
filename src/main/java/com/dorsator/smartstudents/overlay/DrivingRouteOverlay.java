/*
 * Turns one DrivePath into map objects and keeps handles to them so they can be taken off again.
 * addToMap adds the line first, then the step dots, through, start and end markers, each drawn
 * from a generated round TextView; removeFromMap removes and forgets all of them. routePoints is
 * rebuilt on each call, so zoomToSpan works from the same points as the line and can run before or
 * after addToMap.
 */
package com.dorsator.smartstudents.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.dorsator.uiarch.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on the map: the line through its steps' points, a marker at the start
 * ("起"), the end ("终") and each point to pass ("经"), and a dot where each step begins (the node
 * icons).
 */
public class DrivingRouteOverlay {

    /**
     * Colour of the route line and of the step dots.
     */
    private static final int ROUTE_COLOR = Color.parseColor("#537EDC");

    private Context context;
    private AMap aMap;
    private DrivePath drivePath;
    /**
     * Converted once in the constructor from the search's LatLonPoint to the map's LatLng.
     */
    private LatLng startPoint, endPoint;
    /**
     * May be null, in which case no 经 markers are added.
     */
    private List<LatLonPoint> throughPoints;
    /**
     * True by default, so dots show unless setNodeIconVisibility(false) comes before addToMap.
     */
    private boolean nodeIconVisible = true;

    /**
     * Holds the start, end and through markers. The step dots are kept in a separate list so their
     * visibility can be switched on its own.
     */
    private List<Marker> markers = new ArrayList<>();
    private List<Marker> nodeMarkers = new ArrayList<>();
    private List<Polyline> polylines = new ArrayList<>();

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start,
                               LatLonPoint target, List<LatLonPoint> throughPoints) {
        this.context = context;
        this.aMap = aMap;
        this.drivePath = drivePath;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(target);
        this.throughPoints = throughPoints;
    }

    /** Shows or hides the dots at the steps' starts, now and when added. */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
        // Only dots already added are changed. Before addToMap the list is empty and only the
        // stored flag matters.
        for (Marker marker : nodeMarkers) {
            marker.setVisible(visible);
        }
    }

    public void addToMap() {
        // One polyline, 5 dp wide, runs from the start through every step's points to the end.
        List<LatLng> points = routePoints();
        polylines.add(aMap.addPolyline(new PolylineOptions().addAll(points)
                .width(UIUtils.dp2px(context, 5)).color(ROUTE_COLOR)));
        for (DriveStep step : drivePath.getSteps()) {
            // A step with no points gets no dot, since it has no first point to place one on.
            if (!step.getPolyline().isEmpty()) {
                // An empty label and a 10 dp size make a small plain dot in the route colour.
                Marker node = addLabelMarker(toLatLng(step.getPolyline().get(0)), "", ROUTE_COLOR, 10);
                node.setVisible(nodeIconVisible);
                nodeMarkers.add(node);
            }
        }
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                markers.add(addLabelMarker(toLatLng(point), "经", Color.parseColor("#FF9500"), 24));
            }
        }
        markers.add(addLabelMarker(startPoint, "起", Color.parseColor("#1AAD19"), 24));
        markers.add(addLabelMarker(endPoint, "终", Color.parseColor("#FF3B30"), 24));
    }

    public void removeFromMap() {
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Marker marker : nodeMarkers) {
            marker.remove();
        }
        // Emptying the lists after removal lets a later addToMap start fresh and makes a second
        // removeFromMap do nothing.
        polylines.clear();
        markers.clear();
        nodeMarkers.clear();
    }

    /** Moves the camera so that the whole route shows. */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : routePoints()) {
            builder.include(point);
        }
        // The 40 dp padding leaves room around the outermost points, so the 24 dp markers centred
        // on them stay inside the view.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), UIUtils.dp2px(context, 40)));
    }

    /** Start, the steps' points and target, in order. */
    private List<LatLng> routePoints() {
        // The start goes ahead of the steps and the end after them, even when a step begins or
        // ends at the same place, so points may repeat.
        List<LatLng> points = new ArrayList<>();
        points.add(startPoint);
        for (DriveStep step : drivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                points.add(toLatLng(point));
            }
        }
        points.add(endPoint);
        return points;
    }

    /** A round marker of the colour, sizeDp across, centred on the point, with the label inside. */
    private Marker addLabelMarker(LatLng position, String label, int color, int sizeDp) {
        // setWidth and setHeight fix the view at size by size, so the oval background below draws
        // a circle with a 2 dp white ring.
        TextView view = new TextView(context);
        int size = UIUtils.dp2px(context, sizeDp);
        view.setWidth(size);
        view.setHeight(size);
        view.setGravity(Gravity.CENTER);
        view.setText(label);
        view.setTextColor(Color.WHITE);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        circle.setStroke(UIUtils.dp2px(context, 2), Color.WHITE);
        view.setBackground(circle);
        // anchor(0.5f, 0.5f) puts the circle's centre, not its bottom edge, on the position.
        return aMap.addMarker(new MarkerOptions().position(position).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromView(view)));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
