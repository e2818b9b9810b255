// Stand-in for Facebook Audience Network's AbstractAdListener: ad events; apps override the ones they need.
package com.facebook.ads;

/**
 * Only onAdLoaded exists in this stub; the real AbstractAdListener also has onError and other ad
 * callbacks.
 */
public abstract class AbstractAdListener {
    public void onAdLoaded(Ad ad) {
    }
}
