// Stand-in for Google Maps' OnMapReadyCallback (Google Maps renderer, plain).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
