// Stand-in for StartApp's StartAppAd (interstitials), plain: no ad ever fills, so showAd shows nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    /** Splash ads are never shown here anyway. */
    public static void disableSplash() {
    }

    /** Automatic interstitials are never shown here anyway. */
    public static void disableAutoInterstitial() {
    }

    /** No fill: nothing is loaded. */
    public void loadAd() {
    }

    /** Nothing was loaded, so nothing is shown. */
    public boolean showAd() {
        return false;
    }
}
