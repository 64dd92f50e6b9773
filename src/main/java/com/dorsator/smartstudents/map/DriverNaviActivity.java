/*
 * Shows the driving route between two points passed as String extras. onCreate sets up the top bar
 * and map, parses the four coordinates and starts an asynchronous AMap drive search. Only the
 * drive callback acts on its result: it draws the first path through DrivingRouteOverlay with a
 * summary line, or shows the not-found text. Create, resume, pause and destroy are passed on to
 * the MapView, and going back plays a sideways slide.
 */
package com.dorsator.smartstudents.map;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.overlay.DrivingRouteOverlay;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;

/**
 * The drive from ("startLatitude", "startLongitude") to ("endLatitude", "endLongitude"), all String
 * extras: searched with AMap's route search and drawn on the map with its length and time.
 */
public class DriverNaviActivity extends AppCompatActivity {

    private MapView mapView;
    private AMap aMap;
    private TextView tvRouteSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_navi);
        initTopBar();
        tvRouteSummary = (TextView) findViewById(R.id.tv_route_summary);
        mapView = (MapView) findViewById(R.id.map_view);
        // The MapView gets onCreate with the saved state here, before getMap is called and before
        // the other lifecycle calls forwarded below.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        // Each of the four extras must be present and hold a decimal number, because
        // Double.parseDouble throws on a null or malformed string and that ends onCreate.
        LatLonPoint start = new LatLonPoint(Double.parseDouble(getIntent().getStringExtra("startLatitude")),
                Double.parseDouble(getIntent().getStringExtra("startLongitude")));
        LatLonPoint end = new LatLonPoint(Double.parseDouble(getIntent().getStringExtra("endLatitude")),
                Double.parseDouble(getIntent().getStringExtra("endLongitude")));
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult result, int errorCode) {
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // Only code 1000 with at least one path is drawn. Any other code, a null result or
                // an empty path list leaves the map as it is and shows the not-found text.
                if (errorCode == 1000 && result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                    showRoute(result);
                } else {
                    tvRouteSummary.setText("对不起，没查询到结果");
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int errorCode) {
            }
        });
        // The query passes no lists, and showRoute passes null through points to the overlay, so
        // no 经 markers are drawn.
        routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(start, end), 1, null, null, ""));
    }

    private void showRoute(DriveRouteResult result) {
        DrivePath drivePath = result.getPaths().get(0);
        // Removes everything drawn on the map before, so only this route shows.
        aMap.clear();
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(this, aMap, drivePath, result.getStartPos(), result.getTargetPos(), null);
        // Called before addToMap, so each step's dot is created already hidden.
        overlay.setNodeIconVisibility(false);
        overlay.addToMap();
        overlay.zoomToSpan();
        // The distance divided by 1000 gives kilometres to one decimal (12345 gives 12.3). The
        // duration plus 59, divided by 60 in whole numbers, rounds up to minutes (61 gives 2, 60
        // gives 1).
        tvRouteSummary.setText(String.format("全程%.1f公里，约%d分钟", drivePath.getDistance() / 1000, (drivePath.getDuration() + 59) / 60));
    }

    private void initTopBar() {
        CustomTopbar topBar = (CustomTopbar) findViewById(R.id.topbar);
        topBar.setTitle("驾车路线");
        AlphaTextView backView = new AlphaTextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Puts the back arrow to the left of the text.
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(this, 3f);
        params.bottomMargin = UIUtils.dp2px(this, 3f);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so a tap here gets the same slide animation as the
                // system back key.
                onBackPressed();
            }
        });
        topBar.addLeftView(backView, R.id.left_back_view, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, which normally finishes the activity, so the exit uses
        // this slide-in-left/slide-out-right pair in place of the default transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
