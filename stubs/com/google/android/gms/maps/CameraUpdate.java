// Stand-in for Google Maps' CameraUpdate (Google Maps renderer, plain): a camera move that GoogleMap applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;        // null keeps the current target
    final Float zoom;           // null keeps the current zoom
    final LatLngBounds bounds;  // when set, target and zoom come from the map view's size
    final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
