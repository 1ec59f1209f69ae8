/*
 * Steps one of three loading bars of the activity (TV, movie, series) toward full. Each run adds 1
 * to that bar's counter, shows it and posts itself again on the bar's handler after 10 ms while
 * the counter is below 100. The counters, bars and handlers live on the activity, so a counter
 * already at 100 makes the first run do nothing. Actions that save progress also write the current
 * time under the category's date key and call updateStatus on every step.
 */
package app.handlers2;

import android.view.View;

import com.nexasystems.iptvplayer.R;

import lantevik.streambox.activity.ui.BlackPantherActivity;

public final class ProgressAnimator implements Runnable {

    public final BlackPantherActivity activity;
    /**
     * 0 (TV), 4 (series) and any unlisted value (movie) only animate. 1 (TV), 2 (movie) and 3
     * (series) also save the date and refresh the status on each step.
     */
    public final int action;

    public ProgressAnimator(BlackPantherActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    // Advances one progress bar by a step and reschedules itself until it is full
    @Override
    public void run() {

        final BlackPantherActivity activity = this.activity;

        switch (action) {
            case 0: {
                // From 0, the chain makes 100 increments plus one last run that stops posting,
                // each at least 10 ms apart, so a full animation takes about a second.
                if (activity.tvProgress < 100) {
                    activity.tvProgress += 1;
                    activity.tvBar.setProgress(activity.tvProgress);
                    // At 99, the four TV panels (live, EPG, catch-up, multi-screen) and the bar
                    // are hidden, one step before the counter hits 100. The chain keeps running
                    // until then.
                    if (activity.tvProgress == 99) {
                        activity.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        activity.tvBar.setVisibility(View.GONE);
                    }
                    activity.tvHandler.postDelayed(this, 10);
                }
                break;
            }
            case 1: {
                if (activity.tvProgress < 100) {
                    activity.tvProgress += 1;
                    activity.tvBar.setProgress(activity.tvProgress);
                    if (activity.tvProgress == 99) {
                        activity.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        activity.tvBar.setVisibility(View.GONE);
                    }
                    // Because this happens on every step, a run from 0 writes "date_tv" 100 times
                    // and calls updateStatus as often. The first argument is taken from whether
                    // the stored value is empty.
                    activity.prefs.saveCurrentTime("date_tv");
                    activity.updateStatus(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", false);
                    activity.tvHandler.postDelayed(this, 10);
                }
                break;
            }
            case 2: {
                if (activity.movieProgress < 100) {
                    activity.movieProgress += 1;
                    activity.movieBar.setProgress(activity.movieProgress);
                    if (activity.movieProgress == 99) {
                        activity.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        activity.movieBar.setVisibility(View.GONE);
                    }
                    activity.prefs.saveCurrentTime("date_movies");
                    activity.updateStatus(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", false);
                    activity.movieHandler.postDelayed(this, 10);
                }
                break;
            }
            case 3: {
                if (activity.seriesProgress < 100) {
                    activity.seriesProgress += 1;
                    activity.seriesBar.setProgress(activity.seriesProgress);
                    if (activity.seriesProgress == 99) {
                        activity.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        activity.seriesBar.setVisibility(View.GONE);
                    }
                    activity.prefs.saveCurrentTime("date_series");
                    activity.updateStatus(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", false);
                    activity.seriesHandler.postDelayed(this, 10);
                }
                break;
            }
            case 4: {
                // Series animation like case 3, but without writing "date_series".
                if (activity.seriesProgress < 100) {
                    activity.seriesProgress += 1;
                    activity.seriesBar.setProgress(activity.seriesProgress);
                    if (activity.seriesProgress == 99) {
                        activity.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        activity.seriesBar.setVisibility(View.GONE);
                    }
                    activity.seriesHandler.postDelayed(this, 10);
                }
                break;
            }
            default: {
                // The default branch animates the movie bar like case 2, minus the date write and
                // status refresh.
                if (activity.movieProgress < 100) {
                    activity.movieProgress += 1;
                    activity.movieBar.setProgress(activity.movieProgress);
                    if (activity.movieProgress == 99) {
                        activity.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        activity.movieBar.setVisibility(View.GONE);
                    }
                    activity.movieHandler.postDelayed(this, 10);
                }
                break;
            }
        }
    }
}
