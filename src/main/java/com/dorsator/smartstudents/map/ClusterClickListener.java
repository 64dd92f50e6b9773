/*
 * Callback for a tapped map marker, passed together with the list of ClusterItem entries that the
 * marker groups.
 */
package com.dorsator.smartstudents.map;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * 点聚合MarkItem的点击事件
 */
public interface ClusterClickListener {
    void onClick(Marker marker, List<ClusterItem> clusterItem);

}
