/*
 * Receives load events for the banners that AdManager.loadBanner creates; both handlers only read
 * values and change no state.
 */
package lantevik.streambox.utils.helper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.util.Random;

import cache.AppState;

public final class BannerAdListener extends AdListener {

    @Override
    public void onAdLoaded() {
        String adMode = AppState.adMode;
        Random random = app.text.AppUtils.random;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        loadAdError.getCode();
        loadAdError.getMessage();
        Random random = app.text.AppUtils.random;
    }
}
