// Stand-in for Google Maps' UiSettings (Google Maps renderer, plain).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean compassEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        // Stored; no compass shown.
        compassEnabled = enabled;
    }
}
