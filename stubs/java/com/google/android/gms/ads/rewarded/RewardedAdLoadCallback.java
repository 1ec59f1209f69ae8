/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served). Only the members the app
 * calls; ads never fill: every load fails through its callback with a LoadAdError.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
