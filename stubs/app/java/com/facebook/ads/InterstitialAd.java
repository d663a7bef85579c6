// Stand-in for com.facebook.ads.InterstitialAd (Audience Network SDK, not served): never has an ad loaded.
package com.facebook.ads;

import android.content.Context;

/**
 * Never loads an ad, unlike the SDK.
 */
public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
