/*
 * Keeps the map's markers in step with the latest grouping passed to onClustersChanged: each call
 * removes every marker from the previous call, then draws one marker per group or one per item.
 * The two marker maps are the shared state; getCluster and getClusterItem answer from them until
 * the next onClustersChanged. Subclasses hook in through shouldRenderAsCluster and the two
 * onBefore methods, which run before each marker is added.
 */
package com.dortania.findphonelost.activities.clustering.view;

import android.content.Context;

import com.dortania.findphonelost.activities.clustering.Cluster;
import com.dortania.findphonelost.activities.clustering.ClusterItem;
import com.dortania.findphonelost.activities.clustering.ClusterManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the groups of a ClusterManager as markers: one marker for a group shown as a cluster,
 * otherwise one marker per item. Subclasses choose the icons in the onBefore... methods.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {

    private final GoogleMap mMap;
    private final Map<Marker, Cluster<T>> mMarkerToCluster = new HashMap<Marker, Cluster<T>>();
    private final Map<Marker, T> mMarkerToItem = new HashMap<Marker, T>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        mMap = map;
    }

    /**
     * Replaces the markers of the previous grouping with markers for these groups.
     */
    public void onClustersChanged(List<Cluster<T>> clusters) {
        // Markers are removed from the map before the lookups are cleared; clearing first would
        // leave them drawn with no way to reach or remove them.
        for (Marker marker : mMarkerToCluster.keySet()) {
            marker.remove();
        }
        for (Marker marker : mMarkerToItem.keySet()) {
            marker.remove();
        }
        mMarkerToCluster.clear();
        mMarkerToItem.clear();
        for (Cluster<T> cluster : clusters) {
            // A group of 3 gets one marker titled "3". A group of 1 falls to the else branch. An
            // empty group draws nothing, because its item loop never runs.
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, markerOptions);
                mMarkerToCluster.put(mMap.addMarker(markerOptions), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                    // The title is set before the hook runs, so a subclass can still replace it.
                    if (item.getTitle() != null) {
                        markerOptions.title(item.getTitle());
                    }
                    onBeforeClusterItemRendered(item, markerOptions);
                    mMarkerToItem.put(mMap.addMarker(markerOptions), item);
                }
            }
        }
    }

    /**
     * The group a marker was drawn for, or null when it stands for a single item or is not ours.
     */
    public Cluster<T> getCluster(Marker marker) {
        // Markers from an earlier grouping were cleared, so they also give null here.
        return mMarkerToCluster.get(marker);
    }

    /**
     * The item a marker was drawn for, or null when it stands for a group or is not ours.
     */
    public T getClusterItem(Marker marker) {
        return mMarkerToItem.get(marker);
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > 1;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        // A subclass that overrides this without calling super loses the count title.
        markerOptions.title(String.valueOf(cluster.getSize()));
    }
}
