/*
 * Animates one of the activity's three loading bars (series, movie, live) after a load succeeds.
 * Each run adds 1 to that bar's progress counter, shows it, and posts itself again on the bar's
 * own handler after 10 ms while the counter is below 100. The counters, bars and handlers belong
 * to the activity and are shared with the callbacks, which reset a counter to 0 in onStart and
 * post this runnable from onEnd. Some action values also save the current time under the
 * category's date key on every step and refresh its date view.
 */
package app.handlers2;

import android.view.View;

import com.nexasystems.iptvplayer.R;

import lantevik.streambox.activity.ui.MovieUiActivity;

public final class MovieProgressRunnable implements Runnable {

    public final MovieUiActivity activity;
    /**
     * Picks the bar and the behaviour. 0 (series), 1 (movie) and 2 (live) only animate. 3 (live),
     * 4 (movie) and any other value (series) also save the date on each step.
     */
    public final int action;

    public MovieProgressRunnable(MovieUiActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    // Advances one progress bar by a step and reschedules itself until it is full
    @Override
    public void run() {

        final MovieUiActivity activity = this.activity;

        switch (action) {
            case 0: {
                // Starting from 0, the chain runs 101 times at least 10 ms apart: 100 runs step
                // the counter up to 100, and one more finds the limit and stops posting. The
                // animation therefore lasts roughly a second.
                if (activity.seriesProgress < 100) {
                    activity.seriesProgress += 1;
                    activity.pbSeries.setProgress(activity.seriesProgress);
                    // The bar and its panel are hidden at 99, one step before the counter reaches
                    // 100. Hiding them does not stop the chain.
                    if (activity.seriesProgress == 99) {
                        activity.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        activity.pbSeries.setVisibility(View.GONE);
                    }
                    activity.seriesHandler.postDelayed(this, 10);
                }
                break;
            }
            case 1: {
                if (activity.movieProgress < 100) {
                    activity.movieProgress += 1;
                    activity.pbMovie.setProgress(activity.movieProgress);
                    if (activity.movieProgress == 99) {
                        activity.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        activity.pbMovie.setVisibility(View.GONE);
                    }
                    activity.movieHandler.postDelayed(this, 10);
                }
                break;
            }
            case 2: {
                if (activity.liveProgress < 100) {
                    activity.liveProgress += 1;
                    activity.pbLive.setProgress(activity.liveProgress);
                    if (activity.liveProgress == 99) {
                        activity.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        // A live load hides four panels together with its bar: live TV, EPG,
                        // catch-up and multi-screen.
                        activity.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        activity.pbLive.setVisibility(View.GONE);
                    }
                    activity.liveHandler.postDelayed(this, 10);
                }
                break;
            }
            case 3: {
                if (activity.liveProgress < 100) {
                    activity.liveProgress += 1;
                    activity.pbLive.setProgress(activity.liveProgress);
                    if (activity.liveProgress == 99) {
                        activity.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        activity.pbLive.setVisibility(View.GONE);
                    }
                    // The current time is saved under "date_tv" and the date view redrawn on every
                    // step, so a run from 0 does this 100 times.
                    activity.prefs.saveCurrentTime("date_tv");
                    activity.updateDateView(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", false);
                    activity.liveHandler.postDelayed(this, 10);
                }
                break;
            }
            case 4: {
                if (activity.movieProgress < 100) {
                    activity.movieProgress += 1;
                    activity.pbMovie.setProgress(activity.movieProgress);
                    if (activity.movieProgress == 99) {
                        activity.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        activity.pbMovie.setVisibility(View.GONE);
                    }
                    activity.prefs.saveCurrentTime("date_movies");
                    activity.updateDateView(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", false);
                    activity.movieHandler.postDelayed(this, 10);
                }
                break;
            }
            default: {
                // The default branch serves action 5 and every other unlisted value. It animates
                // the series bar and saves "date_series" on each step.
                if (activity.seriesProgress < 100) {
                    activity.seriesProgress += 1;
                    activity.pbSeries.setProgress(activity.seriesProgress);
                    if (activity.seriesProgress == 99) {
                        activity.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        activity.pbSeries.setVisibility(View.GONE);
                    }
                    activity.prefs.saveCurrentTime("date_series");
                    activity.updateDateView(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", false);
                    activity.seriesHandler.postDelayed(this, 10);
                }
                break;
            }
        }
    }
}
