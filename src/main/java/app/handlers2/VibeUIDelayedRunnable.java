package app.handlers2;

import lantevik.streambox.activity.ui.VUIActivity;

/**
 * Progress runnable posted by {@link VUIServerCallback} when a VUI section load starts: each run
 * advances the section's counter by one on its progress bar, every 20 ms, up to
 * {@link runnables.DelayedAction#LIMIT}. Kinds: 4 live TV, 5 series, 6 movies.
 */
public final class VibeUIDelayedRunnable implements Runnable {

    public final VUIServerCallback target;
    public final int kind;

    public VibeUIDelayedRunnable(VUIServerCallback target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        VUIActivity activity = target.activity;
        // Any kind other than 4 or 5 advances the movie bar.
        switch (kind) {
            case 4:
                // At LIMIT nothing is reposted and the chain ends. It also ends when this runnable
                // is removed from its handler.
                if (activity.liveProgress < runnables.DelayedAction.LIMIT) {
                    activity.liveProgress += 1;
                    activity.liveProgressBar.setProgress(activity.liveProgress);
                    // At 20 ms a step, a bar starting from 0 takes LIMIT times 20 ms to fill,
                    // whatever the load's real progress.
                    activity.liveHandler.postDelayed(this, 20);
                }
                break;
            case 5:
                if (activity.serialsProgress < runnables.DelayedAction.LIMIT) {
                    activity.serialsProgress += 1;
                    activity.serialsProgressBar.setProgress(activity.serialsProgress);
                    activity.serialsHandler.postDelayed(this, 20);
                }
                break;
            default:
                if (activity.movieProgress < runnables.DelayedAction.LIMIT) {
                    activity.movieProgress += 1;
                    activity.movieProgressBar.setProgress(activity.movieProgress);
                    activity.movieHandler.postDelayed(this, 20);
                }
                break;
        }
    }
}
