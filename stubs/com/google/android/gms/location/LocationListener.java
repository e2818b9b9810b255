// Stand-in for the fused location provider's LocationListener (device stand-in backed by Android's LocationManager).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
