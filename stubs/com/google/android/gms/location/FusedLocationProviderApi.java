// Stand-in for the fused location provider (device stand-in): fixes of Android's GPS provider reach the listener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {
    // One registration per listener, whichever client (activity or service) made it.
    private final Map<LocationListener, Forwarder> registrations = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /** Replaces any earlier request of this listener. Fixes arrive on the main looper. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Forwarder forwarder = new Forwarder(manager, listener);
        // Only GPS is used, with fastestInterval as the minimum time and smallestDisplacement as
        // the minimum distance; interval and priority are ignored, unlike the fused provider,
        // which picks its sources by priority.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.fastestInterval,
                request.smallestDisplacement, forwarder, Looper.getMainLooper());
        registrations.put(listener, forwarder);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Forwarder forwarder = registrations.remove(listener);
        if (forwarder != null) {
            forwarder.manager.removeUpdates(forwarder);
        }
    }

    private static final class Forwarder implements android.location.LocationListener {
        final LocationManager manager;
        final LocationListener listener;

        Forwarder(LocationManager manager, LocationListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
        }
    }
}
