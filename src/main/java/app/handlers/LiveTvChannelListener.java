package app.handlers;

import app.ui.ItemSelectionCallback;
import lantevik.streambox.activity.LiveTvActivity;

/**
 * A channel click on the live TV grid: the ad helper runs first and then hands the position to
 * LiveTvListener.onItemClick, which starts the live player.
 */
public final class LiveTvChannelListener implements ItemSelectionCallback {

    public final LiveTvActivity activity;

    public LiveTvChannelListener(LiveTvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        // Positions outside the loaded channels are ignored.
        if (position >= 0 && position < activity.streamList.size()) {
            // The channel is not started here; that is left to the ad helper's hand-off.
            activity.adManager.showInterstitial(position);
        }
    }
}
