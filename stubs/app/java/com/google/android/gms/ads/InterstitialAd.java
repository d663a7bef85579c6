// Stand-in for com.google.android.gms.ads.InterstitialAd (play-services-ads, not served): never has an ad loaded.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Never loads an ad, unlike the SDK.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
