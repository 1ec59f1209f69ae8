/*
 * Ends the interstitial flow when the ad closes or fails to show, passing the load callback's
 * position to notifyAdFinished so the pending item click still happens.
 */
package lantevik.streambox.utils.helper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialDismissCallback extends FullScreenContentCallback {
    public final InterstitialLoadCallback loader;

    public InterstitialDismissCallback(InterstitialLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        loader.manager.notifyAdFinished(loader.position);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        loader.manager.notifyAdFinished(loader.position);
    }
}
