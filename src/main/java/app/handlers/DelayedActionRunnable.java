package app.handlers;

import lantevik.streambox.activity.ExoPlayerActivity;

/**
 * Posted by the VOD player when an episode ends with auto-play on (kind 2): plays the next
 * episode.
 */
public final class DelayedActionRunnable implements Runnable {
    public final ExoPlayerActivity activity;
    public final int kind;

    public DelayedActionRunnable(ExoPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A player closed before the delay ends does not start the next episode.
        if (!activity.isFinishing()) {
            activity.playNextEpisode();
        }
    }
}
