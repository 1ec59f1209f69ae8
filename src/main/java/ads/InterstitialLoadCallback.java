package ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** Preloads the interstitial of a home screen: keeps the loaded ad, forgets it when a load fails. */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    /**
     * One static slot for the whole process. Each load replaces the previous ad and a failed load
     * empties it, so readers must check for null.
     */
    public static InterstitialAd interstitialAd;

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        interstitialAd = ad;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        interstitialAd = null;
    }
}
