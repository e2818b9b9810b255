/*
 * Bound and started service that pushes the device's position and battery level to its users
 * record. The binder hands the tracker this instance directly. requestLocationUpdates first starts
 * the service so it outlives the unbinding, then connects a GoogleApiClient, and onConnected
 * subscribes to fused updates. Each onLocationChanged writes three children of the record.
 * removeLocationUpdates unsubscribes, if connected, and then stops the service.
 */
package com.dortania.findphonelost.activities.activities;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.dortania.findphonelost.activities.util.GPSTracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Keeps uploading the own position and battery level after the tracker closes. The tracker binds
 * it; requestLocationUpdates also starts it, so it outlives the tracker's unbinding.
 */
public class LocationUpdatesService extends Service implements LocationListener,
        GoogleApiClient.ConnectionCallbacks {

    /**
     * Returned to every client that binds. getService gives the caller this same instance, so the
     * caller and the service share mGoogleApiClient.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Null until requestLocationUpdates runs; each call to it builds and connects a fresh client
     * and replaces this field.
     */
    private GoogleApiClient mGoogleApiClient;

    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void requestLocationUpdates() {
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    public void removeLocationUpdates() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        stopSelf();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Same request as the tracker's own.
        LocationRequest locationRequest = new LocationRequest();
        // Intervals are in milliseconds: updates are wanted about every 10 s and are never
        // delivered faster than every 5 s.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Without the fine-location permission nothing is requested, and the client stays
        // connected but delivers no fixes.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Updates only the position and battery children of users/<own number>; name, photo and
     * token stay as the tracker last wrote them.
     */
    @Override
    public void onLocationChanged(Location location) {
        // The number is read on every fix, so a number changed in PermissionsActivity applies from
        // the next update.
        String me = getSharedPreferences("Najaf", Context.MODE_PRIVATE).getString("trustedcontact", null);
        DatabaseReference user = FirebaseDatabase.getInstance().getReference("users").child(me);
        // The values are stored as strings; for example, latitude 48.8584 becomes "48.8584".
        // Readers get them through ClientUser.
        user.child("fLatitude").setValue(String.valueOf(location.getLatitude()));
        user.child("fLongitude").setValue(String.valueOf(location.getLongitude()));
        user.child("battery").setValue(String.valueOf(GPSTracker.getBatteryPercentage(this)));
    }
}
