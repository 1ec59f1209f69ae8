/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served). Only the members the app
 * calls; ads never fill: every load fails through its callback with a LoadAdError.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
