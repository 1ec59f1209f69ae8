/*
 * Animates one content section's progress bar on the Halloween screen by reposting itself on that
 * section's handler until the activity's counter for it reaches 100. The kind selects the section
 * (0 and 3 movies, 1 and 2 live TV, 4 and any other series) and whether each tick also stamps the
 * section's date preference (kinds 2, 3 and 4). The counters progressMovie, progressLive and
 * progressSeries are fields of the activity, so a run continues from whatever value the counter
 * already holds, and two runnables posted for one section advance the same counter.
 */
package app.handlers2;

import android.view.View;

import com.nexasystems.iptvplayer.R;

import lantevik.streambox.activity.ui.HalloweenActivity;

// Advances a section's progress bar one step every 10 ms and hides the section views once it reaches 99.
public final class HalloweenProgressRunnable implements Runnable {
    /**
     * Fixed at construction; values above 4 behave like 5, which animates series without date
     * stamping.
     */
    public final int kind;
    public final HalloweenActivity activity;

    public HalloweenProgressRunnable(HalloweenActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // In every case this guard ends the chain: at 100 the method returns without
                // reposting. Starting from 0, it takes 100 incrementing calls about 10 ms apart (0
                // to 100), and then a 101st call only hits this check and stops.
                if (activity.progressMovie < 100) {
                    int i = activity.progressMovie + 1;
                    activity.progressMovie = i;
                    activity.pbMovie.setProgress(i);
                    // The counter moves by exactly one per call, so the views hide only when it
                    // passes 99; a run that starts at 99 or above jumps straight past it and
                    // leaves the section visible.
                    if (activity.progressMovie == 99) {
                        activity.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        activity.pbMovie.setVisibility(View.GONE);
                    }
                    // The same instance is reposted, giving one chain per runnable; the repost
                    // made after reaching 100 is what lets the next call meet the guard and stop.
                    activity.handlerMovie.postDelayed(this, 10);
                    return;
                }
                return;
            case 1:
                if (activity.progressLive < 100) {
                    int i = activity.progressLive + 1;
                    activity.progressLive = i;
                    activity.pbLive.setProgress(i);
                    // All four live TV entry views are hidden together with the live bar.
                    if (activity.progressLive == 99) {
                        activity.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        activity.pbLive.setVisibility(View.GONE);
                    }
                    activity.handlerLive.postDelayed(this, 10);
                    return;
                }
                return;
            case 2:
                if (activity.progressLive < 100) {
                    int i2 = activity.progressLive + 1;
                    activity.progressLive = i2;
                    activity.pbLive.setProgress(i2);
                    if (activity.progressLive == 99) {
                        activity.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        activity.pbLive.setVisibility(View.GONE);
                    }
                    // Unlike kind 1, this writes the current time into date_tv and refreshes its
                    // date view on every tick, about 100 times per run rather than once at the
                    // end.
                    activity.prefs.saveCurrentTime("date_tv");
                    activity.updateDateView(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", false);
                    activity.handlerLive.postDelayed(this, 10);
                    return;
                }
                return;
            case 3:
                if (activity.progressMovie < 100) {
                    int i3 = activity.progressMovie + 1;
                    activity.progressMovie = i3;
                    activity.pbMovie.setProgress(i3);
                    if (activity.progressMovie == 99) {
                        activity.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        activity.pbMovie.setVisibility(View.GONE);
                    }
                    activity.prefs.saveCurrentTime("date_movies");
                    // Boolean.FALSE.booleanValue() is plain false, the same flag that kind 2
                    // passes.
                    activity.updateDateView(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", Boolean.FALSE.booleanValue());
                    activity.handlerMovie.postDelayed(this, 10);
                    return;
                }
                return;
            case 4:
                if (activity.progressSeries < 100) {
                    int i4 = activity.progressSeries + 1;
                    activity.progressSeries = i4;
                    activity.pbSeries.setProgress(i4);
                    if (activity.progressSeries == 99) {
                        activity.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        activity.pbSeries.setVisibility(View.GONE);
                    }
                    // This is the series counterpart of kinds 2 and 3: the date_series stamp is
                    // repeated on each tick.
                    activity.prefs.saveCurrentTime("date_series");
                    activity.updateDateView(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", Boolean.FALSE.booleanValue());
                    activity.handlerSeries.postDelayed(this, 10);
                    return;
                }
                return;
            default:
                // The default covers kind 5 and any unlisted value: series animation with no date
                // stamping.
                if (activity.progressSeries < 100) {
                    int i5 = activity.progressSeries + 1;
                    activity.progressSeries = i5;
                    activity.pbSeries.setProgress(i5);
                    if (activity.progressSeries == 99) {
                        activity.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        activity.pbSeries.setVisibility(View.GONE);
                    }
                    activity.handlerSeries.postDelayed(this, 10);
                    return;
                }
                return;
        }
    }
}
