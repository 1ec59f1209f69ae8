/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served). Only the members the app
 * calls; ads never fill: every load fails through its callback with a LoadAdError.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    /** The code every stand-in load fails with (AdRequest.ERROR_CODE_NO_FILL). */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
