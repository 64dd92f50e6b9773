/*
 * Draws one map marker for each DistrictMarker and keeps the created markers so they can later be
 * hidden, shown or removed together. addToMap builds each icon by inflating a layout, sizing it
 * and drawing it into a bitmap, then records the marker. showMarker, hiddenMarker and
 * removeFromMap act only on recorded markers, so they do nothing before addToMap runs.
 */
package com.dorsator.smartstudents.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.model.DistrictMarker;
import com.dorsator.uiarch.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上绘制区县级标记点
 */
public class DistrictMarkerOverLay {
    private Context context;
    private AMap aMap;
    /**
     * The constructor replaces this with the caller's list, which is kept by reference and not
     * copied.
     */
    private List<DistrictMarker> pointList = new ArrayList<DistrictMarker>();
    /**
     * Grows with each addToMap call; no method here removes entries from it.
     */
    private ArrayList<Marker> mMarkers = new ArrayList<Marker>();

    public DistrictMarkerOverLay(Context context, AMap aMap, List<DistrictMarker> pointList) {
        this.context = context;
        this.aMap = aMap;
        this.pointList = pointList;
    }


    /**
     * 添加Marker到地图中。
     *
     */
    public void addToMap() {
        try {
            for (int i=0;i<pointList.size();i++){

                // Anchor (0.5, 0.5) centres the icon on the point instead of placing it above the
                // point.
                Marker marker = aMap.addMarker(new MarkerOptions().
                        position(pointList.get(i).getPoint()).
                        anchor(0.5f, 0.5f).
                        icon(BitmapDescriptorFactory.fromView(
                                generateMarkView(pointList.get(i).getTitle(),
                                        pointList.get(i).getTitle()))).
                        setGps(true));

                marker.setFlat(true);

                // The marker carries its index into pointList, so a click handler can map the
                // marker back to its DistrictMarker.
                marker.setObject(i);

                mMarkers.add(marker);
            }

        } catch (Throwable e) {
            // A failure stops the loop; markers added before it stay on the map and in mMarkers.
            e.printStackTrace();
        }
    }

    /**
     * 从地图上删除所有Marker。
     */
    public void removeFromMap() {
        for (Marker mark : mMarkers) {
            mark.remove();
        }
    }

    public void showMarker() {
        for (Marker marker: mMarkers){
            marker.setVisible(true);
        }
    }

    public void hiddenMarker() {
        for (Marker marker: mMarkers){
            marker.setVisible(false);
        }
    }

    /**
     * 动态设置 marker 布局
     * @param title
     * @param desc
     */
    private View generateMarkView(String title, String desc) {
        View markerView = LayoutInflater.from(context).inflate(R.layout.layout_district_marker, null);
        // The bubble has one line: the title (addToMap passes the title as desc too).
        ((TextView) markerView.findViewById(R.id.tv_district_title)).setText(title);
        // The view is never attached to a window, so it is measured with UNSPECIFIED to get its
        // natural size, then laid out to an 80 dp square so it has real bounds when drawn into the
        // icon.
        markerView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerView.layout(0, 0, UIUtils.dp2px(context,80), UIUtils.dp2px(context,80));
        return markerView;
    }
}
