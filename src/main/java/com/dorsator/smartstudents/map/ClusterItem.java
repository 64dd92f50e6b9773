/*
 * Read-only view of one point that map clustering groups: its position plus three text values.
 */
package com.dorsator.smartstudents.map;

import com.amap.api.maps.model.LatLng;

public interface ClusterItem {
    /**
     * 返回聚合元素的地理位置。
     */
    LatLng getPosition();

    /**
     * 返回此聚合元素的标题。
     */
    String getTitle();

    /**
     * 返回此聚合元素的区域。
     */
    String getArea();

    String getNum();

}
