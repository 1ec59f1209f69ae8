/*
 * Runs one of four actions on the live player screen, picked by the action code. 0 plays the
 * channel, 1 unlocks the screen, 2 moves to the next channel, and any other code hides the lock
 * overlay.
 */
package app.handlers;

import cache.AppState;
import lantevik.streambox.activity.ExoPlayerLiveActivity;

public final class ExoPlayerLiveRunnable implements Runnable {
    public final ExoPlayerLiveActivity activity;
    public final int action;

    public ExoPlayerLiveRunnable(ExoPlayerLiveActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                activity.playChannel();
                break;
            case 1:
                activity.setScreenLocked(false);
                break;
            case 2:
                // Advancing wraps around. With 5 channels maxIndex is 4, so index 4 goes back to 0
                // while index 2 becomes 3. With no channels, the index is set to 0.
                int maxIndex = AppState.channels.size() - 1;
                if (AppState.currentIndex < maxIndex) {
                    AppState.currentIndex++;
                } else {
                    AppState.currentIndex = 0;
                }
                // The shared index is written before recreate, so the rebuilt activity sees the
                // new value.
                activity.recreate();
                break;

            default:
                activity.hideLockOverlay();
                break;
        }
    }
}
