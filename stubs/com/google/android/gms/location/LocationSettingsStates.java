// Stand-in for LocationSettingsStates (device stand-in): the location states a settings resolution's result reports.
package com.google.android.gms.location;

import android.content.Intent;

public final class LocationSettingsStates {

    private LocationSettingsStates() {
    }

    /** Null for a null intent (no result came back). */
    public static LocationSettingsStates fromIntent(Intent intent) {
        // Carries no states here, unlike the real fromIntent, which reads them from the intent.
        return intent == null ? null : new LocationSettingsStates();
    }
}
