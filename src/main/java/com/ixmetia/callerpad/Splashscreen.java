/*
 * Launch entry point with no layout of its own: it starts the ServiceListener service, opens
 * MainScreenActivity and finishes itself, so it does not stay behind on the back stack. Its static
 * fields hold the ad switch and interstitial handles that other screens read.
 */
package com.ixmetia.callerpad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.ads.InterstitialAd;
import com.ixmetia.callerpad.services.ServiceListener;
import com.ixmetia.callerpad.ui.MainScreenActivity;

public class Splashscreen extends Activity {
    // no ad network is set up: the screens skip their interstitials while ads is false
    public static boolean ads = false;
    public static String adtype = "";
    public static InterstitialAd interstitialAd;
    public static com.google.android.gms.ads.InterstitialAd interstitialAd1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started before the main screen opens, so the listener is running by the time the user
        // sees the first real screen.
        startService(new Intent(this, ServiceListener.class));
        startActivity(new Intent(this, MainScreenActivity.class));
        finish();
    }
}
