// Stand-in for AdMob's AdRequest (Google Mobile Ads): a banner request; the ads stand-in never fills one.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
