/*
 * Keeps a flat list of items and regroups them each time the camera stops. cluster converts each
 * position to screen dp at the current zoom and builds groups greedily: the first ungrouped item
 * seeds a group, and every remaining item within MAX_DISTANCE_DP of that seed joins it. The groups
 * go to the renderer on the main thread. The marker and info-window callbacks then ask the
 * renderer which group or item a marker stands for and pass the tap to the matching listener.
 */
package com.dortania.findphonelost.activities.clustering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dortania.findphonelost.activities.clustering.view.DefaultClusterRenderer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Groups the items added to it by their distance on screen at the map's current zoom and lets a
 * renderer draw the groups. Set it as the map's camera-idle, marker-click and info-window-click
 * listener so that zoom changes regroup and taps reach the cluster and item listeners.
 */
public class ClusterManager<T extends ClusterItem> implements
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener {

    /**
     * Items closer than this many dp at the current zoom share one group.
     */
    private static final double MAX_DISTANCE_DP = 100;

    private final GoogleMap mMap;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * This list only grows, because there is no removal method; cluster works on a copy of it.
     */
    private final List<T> mItems = new ArrayList<T>();
    /**
     * Replaced by setRenderer; the default built in the constructor already holds this manager.
     */
    private DefaultClusterRenderer<T> mRenderer;

    private OnClusterClickListener<T> mOnClusterClickListener;
    private OnClusterInfoWindowClickListener<T> mOnClusterInfoWindowClickListener;
    private OnClusterItemClickListener<T> mOnClusterItemClickListener;
    private OnClusterItemInfoWindowClickListener<T> mOnClusterItemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        mMap = map;
        mRenderer = new DefaultClusterRenderer<T>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        mRenderer = renderer;
    }

    public void addItem(T item) {
        mItems.add(item);
    }

    /**
     * Groups the items at the zoom the map has now. The renderer gets the groups later, posted on
     * the main thread, so work done after this call in the same turn (such as clearing the map)
     * happens before the markers are added.
     */
    public void cluster() {
        // The zoom is read once, so every distance in one pass uses the same scale.
        float zoom = mMap.getCameraPosition().zoom;
        final List<Cluster<T>> clusters = new ArrayList<Cluster<T>>();
        // A working copy from which items are removed as they join a group, so each item ends up
        // in exactly one group.
        List<T> left = new ArrayList<T>(mItems);
        while (!left.isEmpty()) {
            T first = left.remove(0);
            Cluster<T> cluster = new Cluster<T>(first.getPosition());
            cluster.add(first);
            // Distances are measured to the seed only, not to a group centre, so the order of
            // mItems decides the grouping. For example, items at 0, 80 and 160 dp along a line
            // give the groups {0, 80} and {160}, because 160 is 160 dp from the seed.
            double[] center = toPoint(first.getPosition(), zoom);
            Iterator<T> iterator = left.iterator();
            while (iterator.hasNext()) {
                T item = iterator.next();
                double[] point = toPoint(item.getPosition(), zoom);
                // The test is strictly less than, so an item exactly 100 dp away starts its own
                // group.
                if (Math.hypot(point[0] - center[0], point[1] - center[1]) < MAX_DISTANCE_DP) {
                    cluster.add(item);
                    iterator.remove();
                }
            }
            clusters.add(cluster);
        }
        // clusters is final and not touched again here, so the posted task reads a finished list.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRenderer.onClustersChanged(clusters);
            }
        });
    }

    /**
     * Web Mercator position in dp of a point on a world that is 256 dp wide at zoom 0.
     */
    private static double[] toPoint(LatLng latLng, float zoom) {
        // At zoom 0 the world is 256 dp wide, and each zoom level doubles it; for example, it is
        // 1024 dp at zoom 2.
        double worldSize = 256 * Math.pow(2, zoom);
        // Longitude from -180 to 180 maps linearly onto 0 to worldSize; for example, longitude 0
        // at zoom 0 gives x = 128.
        double x = (latLng.longitude / 360 + 0.5) * worldSize;
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        // Mercator y: latitude 0 gives sin 0 and log 1 = 0, so y = worldSize / 2. y grows towards
        // the south and grows without bound near the poles.
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        return new double[]{x, y};
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = mRenderer.getCluster(marker);
        if (cluster != null) {
            // Returning true consumes the click, so the map skips its default handling; with no
            // listener, false leaves that default in place.
            return mOnClusterClickListener != null && mOnClusterClickListener.onClusterClick(cluster);
        }
        // Looked up only when the marker is not a group marker.
        T item = mRenderer.getClusterItem(marker);
        if (item != null) {
            return mOnClusterItemClickListener != null && mOnClusterItemClickListener.onClusterItemClick(item);
        }
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Cluster<T> cluster = mRenderer.getCluster(marker);
        if (cluster != null) {
            if (mOnClusterInfoWindowClickListener != null) {
                mOnClusterInfoWindowClickListener.onClusterInfoWindowClick(cluster);
            }
            // A group marker never falls through to the item listener.
            return;
        }
        T item = mRenderer.getClusterItem(marker);
        if (item != null && mOnClusterItemInfoWindowClickListener != null) {
            mOnClusterItemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
        }
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        mOnClusterClickListener = listener;
    }

    public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
        mOnClusterInfoWindowClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mOnClusterItemClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        mOnClusterItemInfoWindowClickListener = listener;
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
        void onClusterInfoWindowClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }
}
