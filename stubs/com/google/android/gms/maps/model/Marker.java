// Stand-in for Google Maps' Marker (Google Maps renderer, plain): one marker on a map.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * Fixed once made; Google Maps' Marker also has setPosition, setTitle and other setters.
 */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final Collection<Marker> map;

    /** Made by GoogleMap.addMarker; map is the collection of markers it is shown in. */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.map = map;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        map.remove(this);
    }
}
