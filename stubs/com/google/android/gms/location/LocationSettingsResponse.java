// Stand-in for the location settings check's response (device stand-in backed by Android's LocationManager).
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
