package app.handlers;

import lantevik.streambox.activity.ExoPlayerLiveActivity;

/**
 * The live player's periodic status refresh (resolution label and clock), posted on its handler
 * in onStart and removed in onStop; it posts itself again every second while it runs.
 */
public final class ExoPlayerLiveUpdateTask implements Runnable {
    public final ExoPlayerLiveActivity activity;
    public final int kind;

    public ExoPlayerLiveUpdateTask(ExoPlayerLiveActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Once finishing it stops reposting, so the loop ends even before onStop removes it.
        if (activity.isFinishing()) {
            return;
        }
        activity.updateResolutionLabel();
        // One tick per second until removed.
        activity.handler.postDelayed(this, 1000L);
    }
}
