package ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/** Preloads the rewarded ad of a home screen: keeps the loaded ad, forgets it when a load fails. */
public final class RewardedLoadCallback extends RewardedAdLoadCallback {

    /**
     * One static slot for the whole process. A new load replaces the ad and a failed load empties
     * it, so check for null before showing.
     */
    public static RewardedAd rewardedAd;

    @Override
    public void onAdLoaded(RewardedAd ad) {
        rewardedAd = ad;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        rewardedAd = null;
    }
}
