// Stand-in for Facebook Audience Network's AudienceNetworkAds (SDK setup), plain: there is no ad service to set up.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    /**
     * Does nothing in this stub; the real initialize sets up the Audience Network SDK.
     */
    public static void initialize(Context context) {
    }

    /** The app never runs in a separate ads process here. */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
