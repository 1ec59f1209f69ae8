/*
 * Animates a section's progress bar while its load runs. Each run takes the activity from the
 * callback it was built with. If that section's counter is below LIMIT, it adds one, shows the new
 * value and reposts itself on that section's handler 20 ms later. Otherwise it stops posting, so
 * the bar climbs by one per tick until LIMIT.
 */
package app.handlers2;

import lantevik.streambox.activity.ui.RamadanActivity;
import lantevik.streambox.activity.ui.SportsActivity;

/**
 * Progress runnable posted when a section load starts: each run advances the section's counter by
 * one on its progress bar, every 20 ms, up to {@link runnables.DelayedAction#LIMIT}. Kinds: 0 Ramadan
 * series; 1 Sports movies, 2 Sports live, 3 Sports series.
 */
public final class DelayedSeriesRunnable implements Runnable {

    /**
     * For kind 0 this must be a RamadanPageCallback, and for kinds 1 to 3 a SportsDataCallback.
     * Otherwise the cast in run throws ClassCastException.
     */
    public final Object target;
    public final int kind;

    public DelayedSeriesRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                RamadanActivity activity = ((RamadanPageCallback) target).activity;
                // Example: with the counter one below LIMIT, this run raises it to LIMIT and posts
                // once more. That next run finds it equal to LIMIT and ends the chain.
                if (activity.seriesProgress < runnables.DelayedAction.LIMIT) {
                    activity.seriesProgress += 1;
                    activity.seriesBar.setProgress(activity.seriesProgress);
                    activity.seriesHandler.postDelayed(this, 20);
                }
                break;
            }
            case 1: {
                SportsActivity activity = ((SportsDataCallback) target).activity;
                if (activity.movie_counter < runnables.DelayedAction.LIMIT) {
                    activity.movie_counter += 1;
                    activity.movieProgress.setProgress(activity.movie_counter);
                    activity.movieHandler.postDelayed(this, 20);
                }
                break;
            }
            case 2: {
                SportsActivity activity = ((SportsDataCallback) target).activity;
                if (activity.live_counter < runnables.DelayedAction.LIMIT) {
                    activity.live_counter += 1;
                    activity.liveProgress.setProgress(activity.live_counter);
                    activity.liveHandler.postDelayed(this, 20);
                }
                break;
            }
            case 3: {
                SportsActivity activity = ((SportsDataCallback) target).activity;
                if (activity.series_counter < runnables.DelayedAction.LIMIT) {
                    activity.series_counter += 1;
                    activity.seriesProgress.setProgress(activity.series_counter);
                    activity.seriesHandler.postDelayed(this, 20);
                }
                break;
            }
            // Any other kind does nothing and does not repost.
            default:
                break;
        }
    }
}
