/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served). Only the members the app
 * calls; ads never fill: every load fails through its callback with a LoadAdError.
 */
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
