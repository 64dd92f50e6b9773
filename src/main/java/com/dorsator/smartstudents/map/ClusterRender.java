package com.dorsator.smartstudents.map;

import android.graphics.drawable.Drawable;

/**
 * Supplies an icon for a given item count and clears markers.
 */
public interface ClusterRender {
    /**
     * 点聚合渲染
     * @param clusterNum
     */
    Drawable getDrawAble(int clusterNum);

    /**
     * 清除
     * @param hasCluster
     */
    void clearAllMarker(boolean hasCluster);
}
