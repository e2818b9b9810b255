/*
 * Holds the items of one group in the order they were added. Only code in the clustering package
 * can build or fill it.
 */
package com.dortania.findphonelost.activities.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A group of items that lie close together at the zoom they were grouped at. Its position is the
 * position of the item the group was started from.
 */
public class Cluster<T extends ClusterItem> {

    private final LatLng mCenter;
    private final List<T> mItems = new ArrayList<T>();

    Cluster(LatLng center) {
        mCenter = center;
    }

    void add(T item) {
        mItems.add(item);
    }

    public Collection<T> getItems() {
        return mItems;
    }

    public int getSize() {
        return mItems.size();
    }

    public LatLng getPosition() {
        return mCenter;
    }
}
