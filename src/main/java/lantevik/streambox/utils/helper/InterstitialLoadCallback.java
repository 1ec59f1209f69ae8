/*
 * Carries the AdManager, the clicked position and the activity from showInterstitial into the
 * asynchronous load result. A failed load calls notifyAdFinished at once.
 */
package lantevik.streambox.utils.helper;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final AdManager manager;
    public final int position;
    public final Activity activity;

    public InterstitialLoadCallback(AdManager manager, int position, Activity activity) {
        this.manager = manager;
        this.position = position;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // The dismiss callback is attached before show, so closing or failing to show the ad still
        // reaches notifyAdFinished.
        interstitialAd.setFullScreenContentCallback(new InterstitialDismissCallback(this));
        interstitialAd.show(activity);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        manager.notifyAdFinished(position);
    }
}
