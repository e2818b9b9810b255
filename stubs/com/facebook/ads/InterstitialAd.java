// Stand-in for Facebook Audience Network's InterstitialAd, plain: no ad ever fills, so nothing loads and nothing shows.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private AbstractAdListener adListener;

    /**
     * This stub ignores the context and the placement ID.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(AbstractAdListener listener) {
        adListener = listener;
    }

    /** No fill: the ad never loads, so the listener's onAdLoaded is never called. */
    @Override
    public void loadAd() {
    }

    /** Nothing was loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }
}
