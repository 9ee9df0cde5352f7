// Stand-in for the ad service's full-screen ad (play-services-ads is not served here).
// No ad server is reached, so it never loads and isLoaded() stays false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /**
     * Skips the real ad-unit-ID check, which throws when unset.
     */
    public void loadAd(AdRequest request) {
    }
}
