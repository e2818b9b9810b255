// Stand-in for Facebook Audience Network's Ad: an ad unit that can be loaded.
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
