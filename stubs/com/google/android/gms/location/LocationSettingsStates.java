// Stand-in for LocationSettingsStates (device stand-in): the location states a settings resolution's result reports.
package com.google.android.gms.location;

import android.content.Intent;

public final class LocationSettingsStates {
    static final String EXTRA_GPS_USABLE = "com.google.android.gms.location.GPS_USABLE";
    static final String EXTRA_NETWORK_USABLE = "com.google.android.gms.location.NETWORK_LOCATION_USABLE";

    private final boolean gpsUsable;
    private final boolean networkLocationUsable;

    private LocationSettingsStates(boolean gpsUsable, boolean networkLocationUsable) {
        this.gpsUsable = gpsUsable;
        this.networkLocationUsable = networkLocationUsable;
    }

    /** Null for a null intent; else the states in its extras (absent ones read as false). */
    public static LocationSettingsStates fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        return new LocationSettingsStates(intent.getBooleanExtra(EXTRA_GPS_USABLE, false),
                intent.getBooleanExtra(EXTRA_NETWORK_USABLE, false));
    }

    public boolean isGpsUsable() {
        return gpsUsable;
    }

    public boolean isNetworkLocationUsable() {
        return networkLocationUsable;
    }
}
