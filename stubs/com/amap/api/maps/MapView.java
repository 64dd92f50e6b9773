/*
 * Stand-in for the AMap SDK (com.amap.api.maps.MapView), whose real map needs native libraries, a device and
 * AMap's servers: a plain FrameLayout with no tiles. Its children are the overlays of its one AMap: a
 * polyline is a full-size child drawn under the markers, a marker is an ImageView showing its icon, tagged
 * with its Marker and described by its title; clicking that view reaches AMap's OnMarkerClickListener.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap mMap;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF2EFE9);
        mMap = new AMap(this);
    }

    public AMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.destroy();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mMap.placeOverlays();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mMap.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }
}
