package app.handlers;

import lantevik.streambox.activity.ExoPlayerActivity;

/**
 * Runs one of the VOD player's actions, picked by kind (the VOD counterpart of
 * ExoPlayerLiveRunnable): 0 starts playback once the screen is set up, 1 unlocks the screen
 * (end of the unlock button's scale-up), any other kind hides the lock overlay.
 */
public final class PlayerRunnable implements Runnable {
    public final ExoPlayerActivity activity;
    public final int kind;

    public PlayerRunnable(ExoPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Unknown kinds fall to default and also hide the lock overlay.
        switch (kind) {
            case 0:
                activity.startPlayback();
                break;
            case 1:
                // false unlocks the screen.
                activity.setLockState(false);
                break;
            default:
                activity.hideLockOverlay();
                break;
        }
    }
}
