/*
 * Animates a PlayBox section's progress bar by reposting itself on that section's handler until
 * the activity's counter for the section reaches 100. Kinds 0 and 3 drive movies, 1 and 2 drive
 * live TV, and 4 and any other value drive series; kinds 2, 3 and 4 also stamp the section's date
 * preference on each tick. PlayBoxCallback posts kinds 1, 5 and 0 after a successful load, having
 * reset the counter to 0 in onStart.
 */
package app.handlers2;

import android.view.View;

import com.nexasystems.iptvplayer.R;

import lantevik.streambox.activity.ui.PlayBoxActivity;

// Advances a section's progress bar one step every 10 ms and hides the section views once it reaches 99.
public final class PlayBoxProgressRunnable implements Runnable {

    public final PlayBoxActivity activity;
    /**
     * Fixed at construction; any value outside 0 to 4 behaves like 5.
     */
    public final int kind;

    public PlayBoxProgressRunnable(PlayBoxActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // At 100 the method returns without reposting, which ends the chain. From 0 this
                // takes 100 incrementing calls about 10 ms apart, plus one final call that only
                // hits this check, roughly one second in all.
                if (activity.progressMovie < 100) {
                    int i = activity.progressMovie + 1;
                    activity.progressMovie = i;
                    activity.pbMovie.setProgress(i);
                    // The counter moves by exactly one, so this fires once per run, and only if
                    // the run starts below 99; a counter already at 99 goes straight to 100
                    // without hiding anything.
                    if (activity.progressMovie == 99) {
                        activity.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        activity.pbMovie.setVisibility(View.GONE);
                    }
                    // Reposting this instance keeps a single chain per runnable; a second runnable
                    // for the same section would share the counter and double its pace.
                    activity.handlerMovie.postDelayed(this, 10);
                }
                return;

            case 1:
                if (activity.progressLive < 100) {
                    int i = activity.progressLive + 1;
                    activity.progressLive = i;
                    activity.pbLive.setProgress(i);
                    // All four live TV entry views are hidden together with the bar.
                    if (activity.progressLive == 99) {
                        activity.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        activity.pbLive.setVisibility(View.GONE);
                    }
                    activity.handlerLive.postDelayed(this, 10);
                }
                return;

            case 2:
                if (activity.progressLive < 100) {
                    int i = activity.progressLive + 1;
                    activity.progressLive = i;
                    activity.pbLive.setProgress(i);
                    if (activity.progressLive == 99) {
                        activity.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        activity.pbLive.setVisibility(View.GONE);
                    }
                    // Kinds 2, 3 and 4 write the current time into the section's date key and
                    // refresh its date view on every tick, giving up to 100 writes per run.
                    activity.prefs.saveCurrentTime("date_tv");
                    activity.updateDateView(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", false);
                    activity.handlerLive.postDelayed(this, 10);
                }
                return;

            case 3:
                if (activity.progressMovie < 100) {
                    int i = activity.progressMovie + 1;
                    activity.progressMovie = i;
                    activity.pbMovie.setProgress(i);
                    if (activity.progressMovie == 99) {
                        activity.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        activity.pbMovie.setVisibility(View.GONE);
                    }
                    activity.prefs.saveCurrentTime("date_movies");
                    activity.updateDateView(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", false);
                    activity.handlerMovie.postDelayed(this, 10);
                }
                return;

            case 4:
                if (activity.progressSeries < 100) {
                    int i = activity.progressSeries + 1;
                    activity.progressSeries = i;
                    activity.pbSeries.setProgress(i);
                    if (activity.progressSeries == 99) {
                        activity.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        activity.pbSeries.setVisibility(View.GONE);
                    }
                    activity.prefs.saveCurrentTime("date_series");
                    activity.updateDateView(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", false);
                    activity.handlerSeries.postDelayed(this, 10);
                }
                return;

            default:
                // The default branch is reached by kind 5, which PlayBoxCallback uses for series.
                if (activity.progressSeries < 100) {
                    int i = activity.progressSeries + 1;
                    activity.progressSeries = i;
                    activity.pbSeries.setProgress(i);
                    if (activity.progressSeries == 99) {
                        activity.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        activity.pbSeries.setVisibility(View.GONE);
                    }
                    activity.handlerSeries.postDelayed(this, 10);
                }
        }
    }
}
