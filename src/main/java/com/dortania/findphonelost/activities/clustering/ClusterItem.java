package com.dortania.findphonelost.activities.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * Something that can be placed on the map and grouped with its neighbours by ClusterManager.
 */
public interface ClusterItem {

    /**
     * The position of this item. Grouping and the marker both use it.
     */
    LatLng getPosition();

    /**
     * The marker title, or null for none.
     */
    String getTitle();

    /**
     * The marker snippet, or null for none.
     */
    String getSnippet();
}
